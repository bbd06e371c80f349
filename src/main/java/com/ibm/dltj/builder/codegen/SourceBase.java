/*
 * Generates the Java source text of a class from collected metadata, with subclasses supplying the
 * class comment and the bodies of equals, hashCode and toString. Callers first record the
 * superclass, interfaces and imports, then call write, which emits package, sorted imports, class
 * header, the three methods and the closing brace in that fixed order. The import set and the
 * superclass and interface lists are shared state that the header and import sections read back.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.builder.types.GlossName;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

abstract class SourceBase
  implements  ISourceWriter
{

  static String getCopyright() {
    return "\n\n(C) Copyright Acme Widgets 2005, 2009.\n\n";
  }

  /**
   * Builds an accessor name by dropping one leading underscore and capitalizing the next
   * character, so "_count" with prefix "get" gives "getCount". The name needs at least one
   * character after that underscore, or charAt fails.
   */
  static String getSetOrGetName(MemberInfo member, String prefix) {
    String name = member.getVariableName();
    StringBuffer buf = new StringBuffer(prefix.length() + name.length());
    buf.append(prefix);
    int cx = 0;
    if (name.charAt(0) == '_') {
      cx++;
    }
    buf.append(Character.toUpperCase(name.charAt(cx)));
    buf.append(name.substring(cx + 1));
    
    return buf.toString();
  }

  final GlossName _glossName;
  private String _superClassName;
  private List<String> _implements;
  /**
   * TreeSet keeps imports sorted and drops duplicates, so adding the same class twice prints one
   * import line.
   */
  private final Set<String> _imports = new TreeSet<String>();
  
  private static final boolean s_overrideAnnotations = false;
  
  protected static final String CLASS_INDENT     = "  ";
  protected static final String BODY_INDENT      = "    ";
  protected static final String IF_INDENT        = "      ";
  protected static final String JAVADOC_OPEN     = "  /**";
  /**
   * Three spaces put the closing star under the first star of JAVADOC_OPEN.
   */
  protected static final String JAVADOC_CLOSE    = "   */";
  protected static final String METHOD_BLOCK_OPEN = CLASS_INDENT + '{';
  protected static final String METHOD_BLOCK_CLOSE= CLASS_INDENT + '}';
  protected static final String SEMICOLON        = ";";

  SourceBase(GlossName glossName) 
  {
    _glossName = glossName;
  }
  
  public GlossName getGlossName()
  {
    return _glossName;
  }

  void   addImport(Class<?> clazz) {
    addImport(clazz.getName());
  }

  void addImport(String clazz) {
    _imports.add(clazz);
  }
  void setSuperClass(Class<?> clazz) {
    // Only the simple name is printed after "extends", so the import added next is what lets the
    // generated code resolve it.
    _superClassName = getBaseClassName(clazz);
    addImport(clazz);
  }
  void addImplements(Class<?> clazz) {
    if (_implements == null) { _implements = new ArrayList<String>();}
    // Interfaces are kept by full name, so the implements clause prints qualified names while the
    // imports are still recorded.
    _implements.add(clazz.getName());
    addImport(clazz);
  }

  String getBaseClassName(Class<?> clazz) {
    return getBaseClassName(clazz.getName());
  }
  /**
   * Returns the part after the last dot, e.g. "a.b.C" gives "C"; a name with no dot is returned
   * unchanged.
   */
  String getBaseClassName(String className) {
    int p = className.lastIndexOf('.');
    if (p >= 0) {
      className = className.substring(p+1);
    }
    return className;
  }

  String getPackageName(String className) {
    int p = className.lastIndexOf('.');
    // A name with no dot, or with its only dot first, yields null instead of an empty package;
    // "a.b.C" yields "a.b".
    if (p <= 0) { return null; }
    return className.substring(0, p);
  }
  

  public void write(Writer out)
  {
    PrintWriter pw = new PrintWriter(out);
    
    writePackage(pw);
    writeImports(pw);
    writeClassOpen(pw);
    writeClassBody(pw);
    writeClassClose(pw);
    // The PrintWriter is flushed but not closed, leaving the caller's Writer open.
    pw.flush();
  }
  
  void writeOverrideAnnotation(PrintWriter pw) {
    if (s_overrideAnnotations) {
      pw.println("  @Override");
    }
  }

  void writePackage(PrintWriter pw) {
    pw.println();
    pw.print("package ");
    pw.print(_glossName.getPackage());
    pw.println(";");
  }

  void writeImports(PrintWriter pw) {
    pw.println();
    for (String importName : _imports) {
      pw.print("import ");
      pw.print(importName);
      pw.println(";");
    }
    pw.println();
  }

  void writeClassOpen(PrintWriter pw) {
    writeClassComment(pw);
    pw.print("public class ");
    pw.print(_glossName.getClassName());
    if (_superClassName != null) {
      // println ends the header line here, so an implements clause then starts on the following
      // line; without a superclass it follows the class name directly.
      pw.println(" extends " + _superClassName);
    }
    if (_implements != null && !_implements.isEmpty()) {
      writeImplements(pw);
    }
    pw.println("{");
  }

  abstract void writeClassComment(PrintWriter pw);
  
  private void writeImplements( PrintWriter pw)
  {
    pw.print(" implements ");
    Iterator<String> iter = _implements.iterator();
    while (iter.hasNext()) {
      pw.print(iter.next());
      // Writes a separator only between entries, so there is no trailing comma.
      if (iter.hasNext()) { pw.print(", "); }
    }
    pw.println();
  }


  void writeClassClose(PrintWriter pw) {
    pw.println("}");
  }

  void writeClassBody(PrintWriter pw) {
    // Equals, hashCode and toString appear in the generated class in this order.
    writeEquals(pw);
    writeHashCode(pw);
    writeToString(pw);
  }

  abstract void writeToStringBody(PrintWriter pw);

  void writeToString(PrintWriter pw) {
    pw.println();
    pw.println(JAVADOC_OPEN);
    pw.println("   * Get a string representation of the value");
    pw.println("   * @return the string.");
    pw.println(JAVADOC_CLOSE);
    writeOverrideAnnotation(pw);
    pw.println(CLASS_INDENT + "public String toString()");
    pw.println(METHOD_BLOCK_OPEN);
    writeToStringBody(pw);
    pw.println(METHOD_BLOCK_CLOSE);
  }

  abstract void writeHashCodeBody(PrintWriter pw);
  void writeHashCode(PrintWriter pw) {
    pw.println();
    pw.println(JAVADOC_OPEN);
    pw.println("   * Get the object hash code.");
    pw.println("   * @return the hash code.");
    pw.println(JAVADOC_CLOSE);
    writeOverrideAnnotation(pw);
    pw.println(CLASS_INDENT + "public int hashCode()");
    pw.println(METHOD_BLOCK_OPEN);
    writeHashCodeBody(pw);
    pw.println(METHOD_BLOCK_CLOSE);
  }


  abstract void writeEqualsBody(PrintWriter pw);
  void writeEquals(PrintWriter pw) {
    pw.println();
    pw.println(JAVADOC_OPEN);
    pw.println("   * Test for equality.");
    pw.println("   * @param obj Object to compare with.");
    pw.println("   * @return test result.");
    pw.println(JAVADOC_CLOSE);
    writeOverrideAnnotation(pw);
    pw.println(CLASS_INDENT + "public boolean equals(Object obj)");
    pw.println(METHOD_BLOCK_OPEN);
    writeEqualsBody(pw);
    pw.println(METHOD_BLOCK_CLOSE);
  }
}
