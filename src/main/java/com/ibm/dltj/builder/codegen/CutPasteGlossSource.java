package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.annotate.Annotate;
import com.ibm.dltj.annotate.AnnotateContext;
import com.ibm.dltj.annotate.AnnotateException;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.uima.UimaFeature;
import com.ibm.dltj.builder.uima.UimaType;
import com.ibm.dltj.gloss.CutPasteGloss;

import java.io.PrintWriter;

/**
 * This class generates the source of a CutPasteGloss subclass that also implements
 * Annotate, setting the lemma derived from the current surface form.
 */
class CutPasteGlossSource extends GlossSource
{
  private final GlossBuildInfo _buildInfo;
  
  /**
   * @return the copyright message for this module
   */
  public static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n";
  }

  public CutPasteGlossSource(final GlossBuildInfo buildInfo)
  {
    super(GLOSSNAME, GlossNumberManager.nextGlossNumber(), CutPasteGloss.class, true);
    
    _buildInfo = buildInfo;
    
    addImplements(Annotate.class);

    addImport(AnnotateContext.class);
    addImport(AnnotateException.class);
  }
  
  /**
   * Write the class comment.
   * 
   * @param out
   */
  @Override
  void writeClassComment(final PrintWriter out)
  {
    out.println("/**");
    out.println(" * CutPasteGloss with Annotate");
    out.println(" */");
  }
  
  /**
   * Write the body of the class.
   * 
   * @param out
   */
  @Override
  void writeClassBody(final PrintWriter out)
  {
    super.writeClassBody(out);
    
    writeAnnotator(out);
  }
  
  /**
   * Write the annotate() method
   * 
   * @param out
   */
  private void writeAnnotator(final PrintWriter out)
  {
    out.println();
    out.println("  /**");
    out.println("   * Do gloss annotation.");
    out.println("   * @param context The annotation context.");
    out.println("   * @throws AnnotateException");
    out.println("   * @see com.ibm.dltj.annotate.Annotate#annotate(com.ibm.dltj.annotate.AnnotateContext)");
    out.println("   */");
    writeOverrideAnnotation(out);
    out.println("  public void annotate(final AnnotateContext context)");
    out.println("    throws AnnotateException");
    out.println("  {");
    writeAnnotatorBody(out);
    out.println("  }");
  }
  
  /**
   * Write the body of the annotate() method
   * 
   * @param out
   */
  private void writeAnnotatorBody(final PrintWriter out)
  {
    final UimaType uimaType = _buildInfo.getUimaType();
    
    // Create a new FS for a UIMA type, otherwise use the current one.
    if (uimaType != null)
      out.println("    final int fs = context.createFS(\"" + uimaType.getName() + "\");");
    else
      out.println("    final int fs = context.getCurrentFS();");
    
    out.println();
    out.println("    try");
    out.println("     {");
    out.println("       final String lemma = toString(context.getCurrentSurfaceForm());");
    out.println();
    
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())    
      writeAnnotatorMember(memberInfo, out);
    
    for (final MemberInfo memberInfo : _buildInfo.getContents().values())    
      writeAnnotatorMember(memberInfo, out);
    
    if (uimaType != null)
    {
      out.println();
      
      if (_buildInfo.isEntry())
        out.println("       context.addFS(fs);");
      else
        out.println("       context.addChildFS(fs, \"" + uimaType.getFeatureName() + "\");");
    }
    
    out.println("     }");
    out.println("    catch (AnnotateException e)");
    out.println("     {");
    out.println("       throw e;");
    out.println("     }");
    out.println("    catch (DLTException e)");
    out.println("     {");
    out.println("       throw new AnnotateException(e.getMessage());");
    out.println("     }");
  }
  
  /**
   * Write the annotator code that sets a member. 
   * 
   * @param memberInfo
   * @param out
   */
  private void writeAnnotatorMember(final MemberInfo memberInfo, final PrintWriter out)
  {
    final UimaFeature uimaFeature = memberInfo.getUimaFeature();
    
    if (uimaFeature != null)
    {
      out.println("       context.set" + uimaFeature.getShortRangeType() + "(fs, \"" + uimaFeature.getName() + "\", lemma);");
    }
  }
  
  /**
   * Write the body of the compareTo() method
   * 
   * @param out
   */
  @Override
  void writeCompareToBody(final PrintWriter out)
  {
    out.println("    if (this == obj)");
    out.println("      return 0;");
    out.println();
    out.println("    final " + _glossName.getClassName() + " comp = (" + _glossName.getClassName() + ")obj;");
    out.println();
    out.println("    return super.compareTo(comp);");
  }
  
  //  These getChild type methods are not needed.
  @Override
  void writeNumChildren(final PrintWriter out) {}
  @Override
  void writeGetChild(final PrintWriter out) {}
  @Override
  void writeSetChild(final PrintWriter out) {}
  
  /**
   * Write a setter for each field and contents member.  The setter
   * calculates the cut/paste method from the surface form and the lemma.
   * 
   * @param out
   */
  @Override
  void writeGettersAndSetters(final PrintWriter out)
  {
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())
    {
      writeSetter(memberInfo, out);
    }
    
    for (final MemberInfo memberInfo : _buildInfo.getContents().values())
    {
      writeSetter(memberInfo, out);
    }
  }
  
  /**
   * Write the setter method for a field or contents member
   * 
   * @param memberInfo
   * @param out
   */
  private void writeSetter(final MemberInfo memberInfo, final PrintWriter out)
  {
    final String methodName = getSetOrGetName(memberInfo, "set");
    
    out.println();
    out.println("  /**");
    out.println("   * Set the lemma value");
    out.println("   * @param lemma The lemma value");
    out.println("   * @param word The surface form");
    out.println("   */");
    out.println("  public void " + methodName + "(final String lemma, final String word)");
    out.println("  {");
    out.println("    calcBestMethod(word, lemma);");
    out.println("  }");
  }

  //  The member declarations and serialization methods are not needed.
  @Override
  void writeMembers(final PrintWriter out) { }
  @Override
  void writeRead(final PrintWriter out) { }
  @Override
  void writeReadBody(final PrintWriter out) { }
  @Override
  void writeWrite(final PrintWriter out) { }
  @Override
  void writeWriteBody(final PrintWriter out) { }
  
  /**
   * Write the body of the equals() method
   * 
   * @param out
   */
  @Override
  void writeEqualsBody(final PrintWriter out)
  {
    out.println("    if (this == obj)");
    out.println("      return true;");
    out.println();
    out.println("    if (!(obj instanceof " + _glossName.getClassName() + "))");
    out.println("      return false;");
    out.println();            
    out.println("    return super.equals(obj);");
  }
  
  /**
   * Write the body of the hashCode() method
   * 
   * @param out
   */
  @Override
  void writeHashCodeBody(final PrintWriter out)
  {
    out.println("    return super.hashCode();");
  }
  
  /**
   * Write the body of the toString() method.
   * 
   * @param out
   */
  @Override
  void writeToStringBody(final PrintWriter out)
  {
    out.println("    return \"Annotate\" + super.toString();");
  }
  
  private static final GlossName GLOSSNAME = new GlossName("com.ibm.dltj.gloss.user", "CutPasteGlossAnnotate");
}
