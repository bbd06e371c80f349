package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.types.AnnotationTypeData;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.uima.UimaType;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to build new automatic glosses
 */
class DataGlossBuildMap
{
  /**
   * @return the copyright message for this module
   */
  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n";
  }

  void addAttribute(final AttributeInfo fieldInfo, final boolean multiple, final UimaType uimaType)
    throws BuildStopException
  {
    // Attributes become fields and elements become contents of the gloss that shares their gloss
    // name.
    getGlossBuildInfo(fieldInfo.getGlossName(), multiple, uimaType).addField(fieldInfo, false);
  }
  
  void addElement(final AnnotationTypeData elementInfo, final boolean multiple, final UimaType uimaType)
    throws BuildStopException
  {
    getGlossBuildInfo(elementInfo.getGlossName(), multiple, uimaType).addContents(elementInfo, false);
  }
  
  private GlossBuildInfo getGlossBuildInfo(final GlossName glossName, final boolean multiple, final UimaType uimaType)
    throws BuildStopException
  {
    // The first use of a gloss name fixes its "multiple" flag and UIMA type. Every later use must
    // agree, or the build stops.
    GlossBuildInfoRef buildInfoRef = _glossBuildInfoMap.get(glossName);
    
    if (buildInfoRef == null)
    {
      final GlossBuildInfo buildInfo = new GlossBuildInfo(glossName, false, uimaType);
      
      buildInfoRef = new GlossBuildInfoRef(buildInfo, multiple);
      _glossBuildInfoMap.put(glossName, buildInfoRef);
    }
    else if (multiple != buildInfoRef.isMultiple())
    {
      Log.logError("error.multconflict", glossName);
      throw new BuildStopException();
    }
    else if (uimaType != buildInfoRef.getBuildInfo().getUimaType())
    {
      Log.logError("error.uimatypeconflict", glossName);
      throw new BuildStopException();
    }
      
    return buildInfoRef.getBuildInfo();
  }
  
  
  void buildGlosses(final BuildContext buildContext, final BuilderSupport support, final Map<GlossName, Class<?>> glossClassMap)
    throws BuildStopException, DLTException
  {
    // The TreeMap builds glosses in GlossName order. GlossName must be Comparable, or the map's
    // put throws ClassCastException.
    for (final Iterator<GlossBuildInfoRef> buildInfoRefItr = _glossBuildInfoMap.values().iterator(); buildInfoRefItr.hasNext();)
    {
      final GlossBuildInfoRef buildInfoRef = buildInfoRefItr.next();
      final GlossBuildInfo buildInfo = buildInfoRef.getBuildInfo();
      
      final Class<?> glossClass = buildInfo.buildGloss(buildContext, support);
      
      // If glossClassMap already has an entry for this name, it is replaced.
      glossClassMap.put(buildInfo.getGlossName(), glossClass);
    }
  }
  
  //  There could be more than one field or elements that use the same gloss name.  As
  //  we find those, save their information here, as we gather them all before actually
  //  creating the gloss.
  private final Map<GlossName,GlossBuildInfoRef> _glossBuildInfoMap = new TreeMap<GlossName,GlossBuildInfoRef>();
  
  /**
   * Holds the build info of a gloss together with whether it is used as a multiple member.
   */
  private static class GlossBuildInfoRef
  {
    GlossBuildInfoRef(final GlossBuildInfo buildInfo, final boolean multiple)
    {
      _buildInfo = buildInfo;
      _multiple = multiple;
    }
    
    GlossBuildInfo getBuildInfo() { return _buildInfo; }
    /**
     * In this class the flag is used only to detect conflicting uses of the same gloss name.
     */
    boolean isMultiple() { return _multiple; }
    
    private final GlossBuildInfo _buildInfo;
    private final boolean _multiple;
  }
}
