/*
 * Generates Java source text for a gloss class by printing each member of the generated class to a
 * PrintWriter. The constructor fixes the type code, the generated superclass and the stream,
 * mapper and exception imports, and adds a Comparable implements clause only when comparable is
 * set. writeClassBody then emits the members, constructor, getType, accessors, read, write and
 * child accessors, plus compareTo only for comparable glosses, before handing over to the
 * superclass body. Subclasses fill in the bodies through the abstract hooks and may reuse the
 * default helpers, which emit delegating calls such as super.read_, super.write_ and hashCode_.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/** Common superclass for all the gloss code writers.
 */
abstract class GlossSource extends SourceBase
    implements IGlossSourceWriter
{
  static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }
  
  /**
   * Pasted verbatim as the expression returned by the generated getType, so it must be valid Java
   * source text, such as a constant name or an integer literal.
   */
  private final String _typeCode;
  private final boolean _comparable;
    
  GlossSource(final GlossName glossName, 
             final String typeCode,
             final Class<?> superClazz,
             final boolean comparable)
  {
    super(glossName);
    _typeCode = typeCode;
    _comparable = comparable;
    
    setSuperClass(superClazz);
    
    addImport(DataInputStream.class);
    addImport(DataOutputStream.class);
    addImport(GlossMapper.class);
    addImport(IOException.class);
    addImport(DLTException.class);
    
    // The raw Comparable type is added here, which is why the generated compareTo takes a plain
    // Object.
    if (comparable)
      addImplements(Comparable.class);
  }
    
  public String getTypeCode() { return _typeCode; }

  /**
   * The call order fixes the order of members in the generated class; the superclass body is
   * appended last.
   */
  void writeClassBody(final PrintWriter pw)
  {
    writeMembers(pw);
    writeConstructor(pw);
    writeGetType(pw);
    writeGettersAndSetters(pw);
    writeRead(pw);
    writeWrite(pw);
    writeNumChildren(pw);
    writeGetChild(pw);
    writeSetChild(pw);
  
    if (_comparable)
      writeCompareTo(pw);
    
    super.writeClassBody(pw);
  }
  
  
  abstract void writeMembers(PrintWriter pw);
  abstract void writeGettersAndSetters(PrintWriter pw);

  void writeToStringBody(final PrintWriter pw)
  {
    // Produces a body such as return "Foo"; where Foo is the generated class name.
    pw.println("    return \""+_glossName.getClassName()+"\""+";");
  }


  void writeConstructor(final PrintWriter pw)
  {
    pw.println();
    pw.println("  /**");
    pw.println("   * Constructor");
    pw.println("   */");
    pw.println("  public " + _glossName.getClassName() + "()");
    pw.println("  {");
    pw.println("    super();");
    pw.println("  }");
  }
  
  void writeGetType(final PrintWriter pw)
  {
    pw.println();
    pw.println("  /**");
    pw.println("   * Get the gloss type");
    pw.println("   * @return the type code.");
    pw.println("   */");
    pw.println("  public int getType()");
    pw.println("  {");
    pw.println("    return "+_typeCode+";");
    pw.println("  }");
  }
  
  void writeRead(final PrintWriter pw)
  {
    pw.println();
    pw.println("  /**");
    pw.println("   * Read the Gloss from the data stream.");
    pw.println("   * @param s Input stream.");
    pw.println("   * @param count Element count.");
    pw.println("   * @throws IOException");
    pw.println("   * @throws DLTException");
    pw.println("   */");
    pw.println("  public void read(final DataInputStream s, final int count)");
    pw.println("    throws IOException, DLTException");
    pw.println("  {");
    // Subclass bodies run inside this signature, so they must use the parameter names s and count
    // printed just above.
    writeReadBody(pw);
    pw.println("  }");
  }

  abstract void writeReadBody(PrintWriter pw);
  
  void writeReadBodyDefault(final PrintWriter pw)
  {
    // Relies on the parameter names s and count declared by the signature that writeRead prints.
    pw.println("    super.read_(s, count);");
  }
  
  
  void writeWrite(final PrintWriter pw)
  {
    pw.println();
    pw.println("  /**");
    pw.println("   * Write the Gloss to the data stream.");
    pw.println("   * @param s Output stream.");
    pw.println("   * @param gm Gloss mapper to use.");
    pw.println("   * @throws IOException");
    pw.println("   * @throws DLTException");
    pw.println("   * @see com.ibm.dltj.Gloss#write(java.io.DataOutputStream, com.ibm.dltj.gloss.GlossMapper)");
    pw.println("   */");
    pw.println("  public void write(final DataOutputStream s, final GlossMapper gm)");
    pw.println("    throws IOException, DLTException");
    pw.println("  {");
    writeWriteBody(pw);    
    pw.println("  }");
  }

  abstract void writeWriteBody(PrintWriter pw);
  
  void writeWriteBodyDefault(final PrintWriter pw)
  {
    pw.println("    super.write_(s, gm);");
  }
  
  /**
   * count is inserted as source text, so callers pass an expression valid inside the generated
   * write method. The emitted prefix writes the gloss's own mapper index and then the count, each
   * as a four-byte int.
   */
  void writeWriteBodyStart(final PrintWriter pw, final String count)
  {
    pw.println("    final int selfIndex = gm.getGlossIndex(this);");
    pw.println("    s.writeInt(selfIndex);");
    pw.println("    s.writeInt("+count+");");
  }
  
  
  void writeEqualsBodyDefault(final PrintWriter pw)
  {
    // Returns early on identity before deferring to the superclass equals; the emitted code
    // assumes the enclosing method names its parameter obj.
    pw.println("    if (this == obj)");
    pw.println("      return true;");
    pw.println();
    pw.println("    return super.equals(obj);");
  }

  void writeHashCodeBodyDefault(final PrintWriter pw)
  {
    // Delegates to a hashCode_ helper that the generated class inherits rather than defining its
    // own.
    pw.println("    return hashCode_();");
  }
  

  void writeCompareTo(final PrintWriter pw)
  {
    pw.println();
    pw.println("  /**");
    pw.println("   * Compare objects.");
    pw.println("   * @param obj Object to compare with.");
    pw.println("   * @return test result.");
    pw.println("   */");
    writeOverrideAnnotation(pw);
    pw.println("  public int compareTo(Object obj)");
    pw.println("  {");
    writeCompareToBody(pw);
    pw.println("  }");
  }

  abstract void writeCompareToBody(PrintWriter pw);
  
  abstract void writeNumChildren(PrintWriter pw);
  abstract void writeGetChild(PrintWriter pw);
  abstract void writeSetChild(PrintWriter pw);
}
