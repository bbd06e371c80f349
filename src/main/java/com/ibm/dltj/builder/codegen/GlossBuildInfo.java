package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Constants;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.types.AnnotationTypeData;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.uima.UimaType;
import com.ibm.dltj.gloss.MidGloss;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Container for all the information known about a gloss.
 */
class GlossBuildInfo
{
  static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }
  
  private final GlossName _glossName;
  // Use of a TreeMap guarantees the members are ordered for the read and write
  // operations, thus insuring the glosses are symmetrical
  private final Map<String, MemberInfo> _fields =
    new TreeMap<String, MemberInfo>();
  /**
   * Ordered by name for the same reason as the fields.
   */
  private final Map<String, MemberInfo> _contents =
    new TreeMap<String, MemberInfo>();

  /**
   * The TreeSet orders child glosses and drops duplicates. It needs GlossName to be Comparable,
   * since no comparator is given.
   */
  private final Set<GlossName> _childGlosses = new TreeSet<GlossName>();
  private final boolean _entry;

  private UimaType _uimaType;
  
  GlossBuildInfo(final GlossName glossName, 
                 final boolean isEntry,
                 final UimaType uimaType)
  {
    _glossName = glossName;
    _entry = isEntry;
    _uimaType = uimaType;
  }
  
  GlossName getGlossName() { return _glossName; }

  IGlossSourceWriter getSourceWriter() throws BuildStopException
  {
    if (_glossName.equals(Constants.GLOSS_CUTPASTE))
      return new CutPasteGlossSource(this);
    else
      return new AutoGlossTypeSource(this);
  }

  
  void addField(final AttributeInfo attributeInfo,
                final boolean multiple)
    throws BuildStopException
  {
    if (Log.isTraceEnabled())
      Log.logTrace("trace.addfield",                        //$NON-NLS-1$
                   attributeInfo.getElName(),
                   attributeInfo.getFieldName());
    
    final String fieldName = attributeInfo.getFieldName();
    // Fields and contents share one namespace. A name already in either map stops the build, even
    // when the earlier one was the other kind of member.
    if (_fields.containsKey(fieldName)
        ||  _contents.containsKey(fieldName))
    {
      Log.logError("error.dupfield", fieldName,             //$NON-NLS-1$
                   _glossName);
      throw new BuildStopException();
    }
    MemberInfo field = new AutoGlossBuilder.AttributeMemberInfo(attributeInfo,
                                                                multiple);
    _fields.put(fieldName,field);
  }
  
  void addContents(final AnnotationTypeData typeData,
                   final boolean multiple)
    throws BuildStopException
  {
    if (Log.isTraceEnabled())
      Log.logTrace("trace.addcontent",                      //$NON-NLS-1$
                   typeData.getElName(),
                   typeData.getFieldName());
    
    final String fieldName = typeData.getFieldName();
    if (_fields.containsKey(fieldName)
        ||  _contents.containsKey(fieldName))
    {
      Log.logError("error.dupfield", fieldName,             //$NON-NLS-1$
                   _glossName);
      throw new BuildStopException();
    }
    MemberInfo contents = new AutoGlossBuilder.ElementInfo(typeData,multiple);
    _contents.put(fieldName, contents);
  }
  
  void addChildGloss(final GlossName childGloss)
  {
    if (Log.isTraceEnabled())
      Log.logTrace("trace.addchild", childGloss);          //$NON-NLS-1$
    // Adding the same child twice has no effect.
    _childGlosses.add(childGloss);
  }

  Class<?> buildGloss(final BuildContext context,
                   final BuilderSupport support)
    throws BuildStopException, DLTException
  {
    // When a compile is required, an empty gloss yields null rather than a class.
    if (context.isCompileRequired())
    {
      // Nothing to build for a gloss without fields, contents or children
      if (_fields.isEmpty()  &&  _contents.isEmpty()  
          &&  _childGlosses.isEmpty())
        return null;
      
      AutoGlossBuilder glossBuilder = new AutoGlossBuilder();
      return glossBuilder.compileGloss(this, context, support);
    }
    else
    {
      // Without a compile, the class is looked up by the gloss name its source writer reports.
      return support.findGlossClass(getSourceWriter().getGlossName().getName());
    }
    
  }
  
  /** Determine if there are children glosses.
   * @return true if there are child glosses.
   */
  boolean hasChildGlosses() 
  { 
    return !_childGlosses.isEmpty(); 
  }
  
  /** The superclass of the gloss.  If there are children glosses, the class
   * is MidGloss.  If this is a user gloss, it subclasses Gloss.  Otherwise,
   * it sub-classes the brand names gloss.  
   * @return the class to use as the superclass.
   * @throws BuildStopException
   */
  Class<?> getSuperClass() throws BuildStopException
  {
    // Children take priority. Any child gloss makes the superclass MidGloss, even for a standard
    // gloss name.
    if (hasChildGlosses())
    {
      return MidGloss.class;
    }
    // This is at the last level of the hierarchy
    if (!_glossName.isStandardGloss())
    {
      // This is a user gloss, and has no children.  We rely on the
      // generated code to handle elements and attributes.
      return Gloss.class;
    }
    else
    {
      // The brand name gloss is used as the superclass.
      try
      {
        // A standard gloss name must be a loadable class name. If it is not, the error is logged
        // and the build stops.
        return Class.forName(_glossName.getName());
      }
      catch (ClassNotFoundException ex)
      {
        Log.logError("error.class", _glossName.getName());  //$NON-NLS-1$
        throw new BuildStopException();
      }
    }
  }

  Map<String, MemberInfo> getContents() { return _contents; }
  Map<String, MemberInfo> getFields() { return _fields; }


  UimaType getUimaType()
  {
    return _uimaType;
  }


  void setUimaType(final UimaType uimaType)
  {
    _uimaType = uimaType;
  }

  boolean isEntry() { return _entry; }
}
