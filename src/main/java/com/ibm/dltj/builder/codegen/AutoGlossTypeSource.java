package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.AutoGlossSupport;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.annotate.Annotate;
import com.ibm.dltj.annotate.AnnotateContext;
import com.ibm.dltj.annotate.AnnotateException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.uima.UimaFeature;
import com.ibm.dltj.builder.uima.UimaType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to generate the source of a gloss that contains fields and/or
 * contents members, and optionally child glosses.
 */
class AutoGlossTypeSource extends GlossSource
{
  private final GlossBuildInfo _buildInfo;

  /**
   * @return the copyright message for this module
   */
  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n";
  }

  AutoGlossTypeSource(final GlossBuildInfo buildInfo)
    throws BuildStopException
  {
    // The last flag passed to the base class is true only when this gloss has no child glosses.
    super(buildInfo.getGlossName(), GlossNumberManager.nextGlossNumber(), buildInfo.getSuperClass(), ! buildInfo.hasChildGlosses());

    // This must be assigned before isAnnotatorRequired() is called below, because that method
    // reads _buildInfo.
    _buildInfo = buildInfo;
    
    //  Add imports
    addImport(List.class);
    addImport(ArrayList.class);
    addImport(AutoGlossSupport.class);
    addImport(StringBuffer.class);
    
    // The annotate() method and its imports are emitted only when there is a UIMA type, child
    // glosses, or at least one member with a UIMA feature.
    if (isAnnotatorRequired())
    {
      addImplements(Annotate.class);
      addImport(AnnotateContext.class);
      addImport(AnnotateException.class);
    }
    
    // Gloss is needed only for the "Gloss [] children" parameter of the extra constructor.
    if (buildInfo.hasChildGlosses())
      addImport(Gloss.class);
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
    out.println(" * Automatic gloss");
    out.println(" */");
  }
  
  /**
   * Write the constructor.
   * 
   * @param out
   */
  @Override
  void writeConstructor(final PrintWriter out)
  {
    super.writeConstructor(out);
    
    // Glosses with children get a second constructor that hands the child array to the base class.
    if (_buildInfo.hasChildGlosses())
    {
      out.println();
      out.println("  /**");
      out.println("   * Constructor");
      out.println("   * @param children Child glosses");
      out.println("   */");
      out.println("  public " + _glossName.getClassName() + "(final Gloss [] children)");
      out.println("   throws DLTException");
      out.println("  {");
      out.println("    super(children);");
      out.println("  }");
    }
  }
  
  /**
   * Write the body code for the gloss. 
   * 
   * @param out
   */
  @Override
  void writeClassBody(final PrintWriter out)
  {
    super.writeClassBody(out);
    
    if (isAnnotatorRequired())
    {
      // annotate() can be required without a UIMA type (children or features alone), so
      // getUimaType() is emitted only when a type exists.
      if (_buildInfo.getUimaType() != null)
        writeGetUimaType(out);
      
      writeAnnotator(out);
    }
  }
  
  /**
   * Write the getUimaType() method
   * 
   * @param out
   */
  private void writeGetUimaType(final PrintWriter out)
  {
    out.println();
    out.println("  /**");
    out.println("   * Get the UIMA type");
    out.println("   * @return the UIMA type.");
    out.println("   */");
    out.println("  public String getUimaType()");
    out.println("  {");
    out.println("    return \"" + _buildInfo.getUimaType().getName() + "\"" + ";");
    out.println("  }");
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
    // With a UIMA type, a new FS is created and only registered after all members are set on it.
    // Without a type, members are written into the context's current FS and nothing is added.
    final UimaType uimaType = _buildInfo.getUimaType();
    
    // Create a new FS for a UIMA type, otherwise use the current one.
    if (uimaType != null)
      out.println("    final int fs = context.createFS(\"" + uimaType.getName() + "\");");
    else
      out.println("    final int fs = context.getCurrentFS();");
    
    out.println();
            
    // Fields come before contents here and in every other generated method.
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())    
      writeAnnotatorMember(memberInfo, out);
    
    for (final MemberInfo memberInfo : _buildInfo.getContents().values())    
      writeAnnotatorMember(memberInfo, out);
    
    if (_buildInfo.hasChildGlosses())
      out.println("    context.addChildGlosses(fs, element);");
    
    if (uimaType != null)
    {
      out.println();
      
      // An entry gloss adds its FS at the top level. Any other gloss attaches it to the parent
      // under the type's feature name.
      if (_buildInfo.isEntry())
        out.println("    context.addFS(fs);");
      else
        out.println("    context.addChildFS(fs, \"" + uimaType.getFeatureName() + "\");");
    }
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
    
    // Members without a UIMA feature are skipped. The setter name comes from the short range type,
    // so a type "X" yields context.setX(fs, "name", var).
    if (uimaFeature != null)
    {
      out.println("    context.set" + uimaFeature.getShortRangeType() + "(fs, \"" + uimaFeature.getName() + "\", " + memberInfo.getVariableName() + ");");
    }
  }
  
  /**
   * Does this gloss have an annotate() method?
   * 
   * @return true if this gloss has an annotate() method
   */
  private boolean isAnnotatorRequired()
  {
    // These checks must match what writeAnnotatorBody acts on. If they do not, annotate() is
    // either missing or emitted empty.
    if (_buildInfo.getUimaType() != null)
      return true;
    
    if (_buildInfo.hasChildGlosses())
      return true;
    
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())    
    {
      if (memberInfo.getUimaFeature() != null)
        return true;
    }

    for (final MemberInfo memberInfo : _buildInfo.getContents().values())    
    {
      if (memberInfo.getUimaFeature() != null)
        return true;
    }
    
    return false;
  }
  
  /**
   * Write all of the instance variables for the gloss.  These would be fields and/or contents. 
   * 
   * @param out
   */
  @Override
  void writeMembers(final PrintWriter out)
  {
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())    
      writeMemberDeclare(memberInfo, out);
    
    for (final MemberInfo memberInfo : _buildInfo.getContents().values())    
      writeMemberDeclare(memberInfo, out);
  }
  
  /**
   * Write the java code that declares the instance variable
   * 
   * @param memberInfo
   * @param out
   */
  private void writeMemberDeclare(final MemberInfo memberInfo, final PrintWriter out)
  {
    // List members start as an empty raw ArrayList, so they are never null. Single members start
    // at the type's default expression.
    if (memberInfo.isMultiple())
    {
      out.print(DECL_PRIVATE_LIST);
      out.print(memberInfo.getVariableName());
      out.println(EQUAL_NEW_ARRAY_LIST);
    }
    else
    {
      final MemberType memberType = memberInfo.getMemberType();
      
      out.print("  private " + memberType.getJavaType() + " " + memberInfo.getVariableName() + " = " + memberType.getDefaultString());
      out.println(";");
    }
  }
  
  /**
   * Write the getNumChildren() method…not done for these glosses
   * 
   * @param out
   */
  @Override
  void writeNumChildren(final PrintWriter out)
  {
    //  Nothing...  Let the runtime use the base gloss version.
  }

  /**
   * Write the getChild() method…not done for these glosses
   * 
   * @param out
   */
  @Override
  void writeGetChild(final PrintWriter out)
  {
    //  Nothing...  Let the runtime use the base gloss version.
  }

  /**
   * Write the setChild() method…not done for these glosses
   * 
   * @param out
   */
  @Override
  void writeSetChild(final PrintWriter out)
  {
    //  Nothing...  Let the runtime use the base gloss version.
  }
  
  /**
   * Write all of the setters and getters for this gloss.  These would be for fields and/or contents.
   * 
   * @param out
   */
  @Override
  void writeGettersAndSetters(final PrintWriter out)
  {
    for (final MemberInfo memberInfo : _buildInfo.getFields().values())
    {
      writeSetter(memberInfo, out);
      writeGetter(memberInfo, out);
    }
    
    for (final MemberInfo memberInfo : _buildInfo.getContents().values())
    {
      writeSetter(memberInfo, out);
      writeGetter(memberInfo, out);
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
    final String variableName = memberInfo.getVariableName();

    out.println();
    out.println("  /**");
    out.println("   * Set the " + variableName + " value");
    out.println("   * @param value the new value.");
    out.println("   */");
    // Every setter takes a String. The member type's conversion expression turns "value" into the
    // member's Java type.
    out.println("  public void " + methodName + "(final String value)");
    out.println("  {");
    
    final MemberType memberType = memberInfo.getMemberType();

    // For list members the setter appends rather than replaces. A null value appends the default,
    // so each call adds exactly one element.
    if (memberInfo.isMultiple())
    {
      out.println("    if (value != null)");
      out.println("      " + variableName + ".add(" + memberType.getConversion() + ")" + ";");
      out.println("    else");
      out.println("      " + variableName + ".add(" + memberType.getDefaultString() + ")" + ";");
    }
    else
    {
      out.println("    if (value != null)");
      out.println("      " + variableName + " = " + memberType.getConversion() + ";");
      out.println("    else");
      // For single members, a null value resets the member to its default.
      out.println("      " + variableName + " = " + memberType.getDefaultString() + ";");
    }
    out.println("  }");
  }

  /**
   * Write the getter method for a field or contents member.
   * 
   * @param memberInfo
   * @param out
   */
  private void writeGetter(final MemberInfo memberInfo, final PrintWriter out)
  {
    final String methodName = getSetOrGetName(memberInfo, "get");
      
    out.println();
    out.println("  /**");
    out.println("   * Get the " + memberInfo.getVariableName() + " value");
    out.println("   * @return the value.");
    out.println("   */");
    if (memberInfo.isMultiple())
      out.println("  public List " + methodName + "()");
    else
      out.println("  public " + memberInfo.getMemberType().getJavaType() + " " + methodName + "()");
    out.println("  {");
    // The getter returns the member itself, so a list member is returned as the live list.
    out.println("    return " + memberInfo.getVariableName() + ";");
    out.println("  }");
  }
  
  /**
   * Write the read_() method.  This is custom for this gloss.
   * 
   * @param out
   */
  @Override
  void writeReadBody(final PrintWriter out)
  {
    if (_buildInfo.hasChildGlosses())
    {
      // With children, the base class reads its part first. Member reads must follow in the same
      // order that writeWriteBody writes them.
      out.println("    super.read_(s, count);");
    }
    
    writeReadBodyMembers(_buildInfo.getFields().values(), out);
    
    writeReadBodyMembers(_buildInfo.getContents().values(), out);
  }
  
  /**
   * Write read statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeReadBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    for (final MemberInfo memberInfo : members)    
    {
      final String variableName = memberInfo.getVariableName();
      final String javaType = memberInfo.getMemberType().getJavaType();
      
      // A list is filled in place, while a single value is assigned. For example, type "String"
      // emits readStringList(s, var) or var = readString(s).
      if (memberInfo.isMultiple())
        out.println("    AutoGlossSupport.read" + javaType + "List(s, " + variableName + ");");
      else
        out.println("    " + variableName + " = " + "AutoGlossSupport.read" + javaType + "(s);");
    }
  }
  
  /**
   * Write the write_() method.  This is custom for this gloss. 
   * 
   * @param out
   */
  @Override
  void writeWriteBody(final PrintWriter out)
  {
    if (_buildInfo.hasChildGlosses())
    {
      // With children, the base class writes its part. Otherwise a start record is written with
      // the argument "0".
      out.println("    super.write_(s, gm);");
    }
    else
    {
      writeWriteBodyStart(out, "0");
    }
    
    writeWriteBodyMembers(_buildInfo.getFields().values(), out);
    writeWriteBodyMembers(_buildInfo.getContents().values(), out);
  }
  
  /**
   * Write write statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeWriteBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    for (final MemberInfo memberInfo : members)
    {
      final String variableName = memberInfo.getVariableName();
      final String javaType = memberInfo.getMemberType().getJavaType();
      
      if (memberInfo.isMultiple())
        out.println("    AutoGlossSupport.write" + javaType + "List(s, " + variableName + ");");
      else
        out.println("    AutoGlossSupport.write" + javaType + "(s, " + variableName + ");");
    }
  }
  
  /**
   * Write the body of the equals() method. 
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
    
    // The cast to "comp" is emitted only when there are members to compare, so no unused local
    // appears.
    if ( ! _buildInfo.getFields().isEmpty() || ! _buildInfo.getContents().isEmpty())
    {
      out.println("    final " + _glossName.getClassName() + " comp = (" + _glossName.getClassName() + ")obj;");
      out.println();
      
      writeEqualsBodyMembers(_buildInfo.getFields().values(), out);
      writeEqualsBodyMembers(_buildInfo.getContents().values(), out);
      
      out.println();
    }
    
    // With children, the final answer after the member checks comes from the base class.
    if (_buildInfo.hasChildGlosses())
      out.println("    return super.equals(obj);");
    else
      out.println("    return true;");
  }
  
  /**
   * Write equals test statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeEqualsBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    for (final MemberInfo memberInfo : members)
    {
      final String variableName = memberInfo.getVariableName();
      // This relies on every member being non-null, since equals() is called on the member
      // directly.
      out.println("    if (!" + variableName + ".equals(comp." + variableName + "))");
      out.println("      return false;");
    }
  }
  
  /**
   * Write the compareTo() method body.
   * 
   * @param out
   */
  @Override
  void writeCompareToBody(final PrintWriter out)
  {
    out.println("    if (this == obj)");
    out.println("      return 0;");
    out.println();
    // Members are compared fields first, then contents, and the first non-zero difference is
    // returned. Children are not part of this ordering.
    out.println("    final " + _glossName.getClassName() + " comp = (" + _glossName.getClassName() + ")obj;");
    out.println();
    out.println("    int diff;");
    out.println();
            
    writeCompareToBodyMembers(_buildInfo.getFields().values(), out);
    writeCompareToBodyMembers(_buildInfo.getContents().values(), out);
    
    out.println();
    out.println("    return 0;");
  }
  
  /**
   * Write compareTo() statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeCompareToBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    for (final MemberInfo memberInfo : members)
    {
      final String variableName = memberInfo.getVariableName();
      
      if (memberInfo.isMultiple())
      {
        out.println("    diff = AutoGlossSupport.compareList(" + variableName + ", comp." + variableName + ");");
      }
      else
      {
        // Single boolean members go through AutoGlossSupport.compareBoolean instead of calling
        // compareTo on the member.
        if (memberInfo.getMemberType() == MemberType.BOOLEAN)
        {
          out.println("    diff = AutoGlossSupport.compareBoolean(" + variableName + ", comp." + variableName + ");");
        }
        else
        {
          out.println("    diff = " + variableName + ".compareTo(comp." + variableName + ");");
        }
      }
      
      out.println("    if (diff != 0)");
      out.println("      return diff;");
    }
  }
  
  /**
   * Write the body of the hashCode() method.
   * 
   * @param out
   */
  @Override
  void writeHashCodeBody(final PrintWriter out)
  {
    // Each member folds in as hash * 37 + h. For example, one member with hash 5 gives 17 * 37 + 5
    // = 634.
    out.println("    int hash = 17;");
    
    writeHashCodeBodyMembers(_buildInfo.getFields().values(), out);
    writeHashCodeBodyMembers(_buildInfo.getContents().values(), out);
    
    // The children's hash is folded in last, after all members.
    if (_buildInfo.hasChildGlosses())
      out.println("    hash = (hash * 37) + super.hashCode_();");

    out.println("    return hash;");
  }
  
  /**
   * Write hashCode() statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeHashCodeBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    for (final MemberInfo memberInfo : members)
    {
      final String variableName = memberInfo.getVariableName();
    
      if (memberInfo.isMultiple())
        out.println("    hash = (hash * 37) + AutoGlossSupport.getHashCode(" + variableName + ");");
      else
        out.println("    hash = (hash * 37) + " + variableName + ".hashCode();");
    }
  }
  
  /**
   * Write the body of the toString() method.
   * 
   * @param out
   */
  @Override
  void writeToStringBody(final PrintWriter out)
  {
    out.println("    final StringBuffer buff = new StringBuffer();");
    out.println("    buff.append(\"" + _glossName.getClassName() + "(\");");
    
    writeToStringBodyMembers(_buildInfo.getFields().values(), out);
    
    // A separator goes between the field group and the contents group only when both are
    // non-empty.
    if ( ! _buildInfo.getFields().isEmpty() && ! _buildInfo.getContents().isEmpty())
      out.println("    buff.append(\",\");");
        
    writeToStringBodyMembers(_buildInfo.getContents().values(), out);
    
    if (_buildInfo.hasChildGlosses())
    {
      writeToStringChildren(out);
    }
    
    out.println("    buff.append(')');");
    out.println("    return buff.toString();");
  }
  
  private void writeToStringChildren(final PrintWriter out)
  {
    // Each child is followed by ';'. For example, one field "a" and two children give
    // "Name(a,c1;c2;)".
    if ( ! _buildInfo.getFields().isEmpty() || ! _buildInfo.getContents().isEmpty())
      out.println("    buff.append(\",\");");
        
    out.println("    for (int i = 0; i < element.length; i++) {");
    out.println("      buff.append(element[i].toString());");
    out.println("      buff.append(';');");
    out.println("    }");
  }
  
  /**
   * Write toString() statements a list of members. 
   * 
   * @param members
   * @param out
   */
  private void writeToStringBodyMembers(final Collection<MemberInfo> members, final PrintWriter out)
  {
    // An iterator is used so hasNext() can suppress the comma after the last member.
    for (final Iterator<MemberInfo> memberItr = members.iterator(); memberItr.hasNext();)
    {
      final String variableName = memberItr.next().getVariableName();
      out.println("    buff.append(" + variableName + ");");
      
      if (memberItr.hasNext())
        out.println("    buff.append(\",\");");
    }
  }
  
  /**
   * Together with DECL_PRIVATE_LIST this emits, for example, "  private List name = new
   * ArrayList();".
   */
  private static final String EQUAL_NEW_ARRAY_LIST = " = new ArrayList();";
  private static final String DECL_PRIVATE_LIST = "  private List ";
}
