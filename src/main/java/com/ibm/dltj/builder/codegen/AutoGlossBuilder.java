package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Constants;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.codegen.compiler.CodeClassLoader;
import com.ibm.dltj.builder.codegen.compiler.JavaCompilerFactory;
import com.ibm.dltj.builder.types.AnnotationTypeData;
import com.ibm.dltj.builder.uima.UimaFeature;
import com.ibm.dltj.builder.util.JarUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarOutputStream;

/**
 * Gloss builder.
 */
class AutoGlossBuilder
{

  /**
   * Shared by every compileGloss call on this builder and never cleared, so a variable name
   * repeated in a later gloss is also rejected.
   */
  private final Set<String> _variableNames = new TreeSet<String>();

  private final CodeClassLoader _classLoader;

  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Inc. 2005, 2009.\n\n";
  }

  AutoGlossBuilder()
  {
    // Parented to this class's loader so that loaded gloss classes can resolve builder types.
    _classLoader = new CodeClassLoader(this.getClass().getClassLoader());
  }

  /**
   * Check a {@link GlossBuildInfo}. Checks for duplicate variable names.
   * 
   * @param gbi gloss build information
   * @throws BuildStopException
   */
  private void checkGlossInfo(GlossBuildInfo gbi) throws BuildStopException
  {
    /*
     * Check the fields for name duplications
     */
    for (MemberInfo mi : gbi.getFields().values()) {
      // Fields and contents are checked against the same set, so a field and a content member with
      // the same name also count as a duplicate.
      checkVariableName(mi);
    }

    /*
     * Check the contents for name duplications
     */
    for (MemberInfo mi : gbi.getContents().values()) {
      checkVariableName(mi);
    }
  }

  /**
   * Check a specific member for a duplicate variable name.
   * 
   * @param info
   * @throws BuildStopException
   */
  private void checkVariableName(MemberInfo info) throws BuildStopException
  {
    String varname = info.getVariableName();
    // The first occurrence is recorded and the second stops the build.
    if (_variableNames.contains(varname)) {
      Log.logError("error.dupvarname", varname);
      throw new BuildStopException();
    } else {
      _variableNames.add(varname);
    }
  }

  /**
   * Compile a gloss.
   * 
   * @param info build information
   * @param context
   * @return generated gloss
   * @throws BuildStopException
   */
  public Class<?> compileGloss(GlossBuildInfo info, BuildContext context, BuilderSupport support)
      throws BuildStopException, DLTException
  {
    // Runs before anything is written, so a duplicate name leaves no source file behind.
    checkGlossInfo(info);

    final IGlossSourceWriter sourceWriter = info.getSourceWriter();

    // log the current gloss, if desired.
    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.compilegloss", sourceWriter.getGlossName()); //$NON-NLS-1$
    }

    // get the build directory
    final File dir = context.getSourceDir();

    // Put the class name together
    final String classname = sourceWriter.getGlossName().getClassName();

    // create a file name for the source
    final File sourceFile = new File(dir, classname + ".java"); //$NON-NLS-1$

    // write the source file, and return the type code
    final int typeCode = writeGloss(sourceWriter, sourceFile, context);

    // compile the source, and get the class
    int rc = JavaCompilerFactory.getCompiler().compile(sourceFile.getPath(), context);

    if (rc != 0) {
      // there was an error compiling the gloss.
      Log.logError("error.compile"); //$NON-NLS-1$
      throw new BuildStopException();
    } else {
      // everything compiled okay.
      // load the class file,
      File classFile = new File(dir, classname + ".class"); //$NON-NLS-1$
      // Reads the class file from the source directory, so the compiler must write its output
      // beside the source.
      byte[] classBytes = CodeClassLoader.getClassData(classFile);

      // Add the class to the build jarfile
      addToJar(context, classname, classBytes);

      // load the class itself
      Class<?> glossClass = _classLoader.loadClass(
          sourceWriter.getGlossName().getName(), classBytes);

      // also register the gloss with the Builder Support object
      if (context.isDictionaryInGenJar()) {
        // When the dictionary goes into the generated JAR, no class bytes are passed here.
        support.registerGloss(typeCode, glossClass, null);
      } else {
        support.registerGloss(typeCode, glossClass, classBytes);
      }

      return glossClass;
    }
  }

  private void addToJar(BuildContext context, String classname, byte[] classBytes)
      throws BuildStopException
  {
    try {
      // if there's a JAR file being generated, then add the class.
      JarOutputStream jarOutputStream = context.getGenJarStream();
      if (jarOutputStream != null) {
        // Both streams are optional, and each one present gets the same entry path.
        JarUtil.addToJar(classBytes, jarOutputStream, Constants.JAR_PATH + classname
            + ".class"); //$NON-NLS-1$
      }

      // if there's a PEAR gloss JAR file being generated, then add the class.
      jarOutputStream = context.getUimaPear().getPearGlossJarStream();
      if (jarOutputStream != null) {
        JarUtil.addToJar(classBytes, jarOutputStream, Constants.JAR_PATH + classname
            + ".class"); //$NON-NLS-1$
      }
    } catch (IOException e) {
      Log.logError("error.ioe", e.getMessage()); //$NON-NLS-1$
      throw new BuildStopException();
    }
  }

  private int writeGloss(IGlossSourceWriter glossWriter, File sourceFile, BuildContext context)
      throws BuildStopException
  {
    try {
      Writer writer = null;
      try {
        // The source goes to the file and to both JAR streams together, named by the gloss class
        // name.
        writer = new JarAndFileWriter(new FileWriter(sourceFile), context.getGenJarStream(), context
            .getUimaPear().getPearStream(), glossWriter.getGlossName().getClassName());

        glossWriter.write(writer);
      } finally {
        // Closed even when writing fails, so the source file is released before any build stop.
        if (writer != null)
          writer.close();
      }
      // The type code must be decimal integer text.
      return Integer.parseInt(glossWriter.getTypeCode());
    } catch (IOException e) {
      Log.logError("error.ioe", e.getMessage()); //$NON-NLS-1$
      throw new BuildStopException();
    }
  }

  /**
   * Given an element name, return a class name.
   * 
   * @param elname element name
   * @return class name
   */
  public static String getGlossClassName(String elname)
  {
    // is this a standard gloss name
    if (elname.startsWith("com.ibm.dltj.gloss.user")) { //$NON-NLS-1$
      // Drops the prefix and the following separator, e.g. "com.ibm.dltj.gloss.user.Foo" gives
      // "Foo".
      return elname.substring("com.ibm.dltj.gloss.user".length() + 1); //$NON-NLS-1$
    }

    StringBuilder buf = new StringBuilder(elname.length() + "Gloss".length()); //$NON-NLS-1$
    int firstchar = 0;
    // One leading underscore is skipped, e.g. "_token" gives "TokenGloss" and "word" gives
    // "WordGloss". An empty name, or a bare "_", throws StringIndexOutOfBoundsException.
    if (elname.charAt(0) == '_')
      firstchar = 1;
    buf.append(Character.toUpperCase(elname.charAt(firstchar)));
    buf.append(elname.substring(firstchar + 1));
    buf.append("Gloss"); //$NON-NLS-1$
    return buf.toString();
  }

  static class ElementInfo extends BaseInfo
  {
    private final AnnotationTypeData _typeData;

    ElementInfo(AnnotationTypeData typeData, boolean multiple)
    {
      super(multiple);
      _typeData = typeData;
    }

    public MemberType getMemberType()
    {
      return _typeData.getMemberType();
    }

    public UimaFeature getUimaFeature()
    {
      return _typeData.getUimaFeature();
    }

    public String getVariableName()
    {
      // The field name wins over the element name, and an underscore is prepended, e.g. "pos"
      // gives "_pos".
      String name = _typeData.getFieldName() != null ? _typeData.getFieldName() : _typeData
          .getElName();
      StringBuilder buf = new StringBuilder(1 + name.length());
      buf.append('_').append(name);
      return buf.toString();
    }

  }

  static class AttributeMemberInfo extends BaseInfo
  {

    private final AttributeInfo _attr;

    AttributeMemberInfo(AttributeInfo attr, boolean multiple)
    {
      super(multiple);
      _attr = attr;
    }

    public MemberType getMemberType()
    {
      return _attr.getMemberType();
    }

    public UimaFeature getUimaFeature()
    {
      return _attr.getUimaFeature();
    }

    public String getVariableName()
    {
      String name = _attr.getFieldName() != null ? _attr.getFieldName() : _attr.getElName();
      StringBuilder buf = new StringBuilder(1 + name.length());
      buf.append('_').append(name);
      return buf.toString();
    }

  }

  private static abstract class BaseInfo implements MemberInfo
  {
    private final boolean _multiple;

    BaseInfo(boolean multiple)
    {
      super();
      _multiple = multiple;
    }

    public boolean isMultiple()
    {
      return _multiple;
    }
  }

}
