/*
 * Walks the element tree below the dictionary element, depth first, and for each element marked as
 * an entry or entry member either generates its gloss class or looks it up by name. The class goes
 * into the caller's map and onto the element's type info. Elements and attributes that carry user
 * data glosses, and cut-paste elements with a UIMA feature, are collected into a
 * DataGlossBuildMap. buildDataGlosses then turns that collection into classes, so it only has
 * something to build after assembleGlossData has run. Two values travel down the recursion: the
 * multiple flag, which stays true below any repeated element, and the UIMA type, which a UIMA
 * subtype element replaces for its whole subtree.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Constants;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.types.AnnotationType;
import com.ibm.dltj.builder.types.AnnotationTypeData;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.types.NestedElementInfo;
import com.ibm.dltj.builder.types.TypeInfo;
import com.ibm.dltj.builder.types.TypeInfoManager;
import com.ibm.dltj.builder.uima.UimaType;

import java.util.Iterator;
import java.util.Map;

/** Assembles the data-glosses and the auto-entry-glosses
 */
class GlossAssembler
{
  static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }

  private final BuildContext _context;
  private final BuilderSupport _support;
  private final TypeInfoManager _typeInfoManager;
  /**
   * Shared with the caller, who receives both entry and data gloss classes through it. An entry's
   * value can be null when its generated gloss had no fields, contents or child glosses to build.
   */
  private final Map<GlossName, Class<?>> _glossClassMap; // return param
  private final DataGlossBuildMap _dataGlossInfoMap = new DataGlossBuildMap();

  GlossAssembler(final BuildContext context,
                 final BuilderSupport support,
                 final TypeInfoManager typeInfoManager,
                 final Map<GlossName, Class<?>> theGlossClassMap)
  {
    _context = context;
    _support   = support;
    _typeInfoManager = typeInfoManager;

    _glossClassMap = theGlossClassMap;
  }  

  /** Assemble the data glosses.
   * @throws BuildStopException
   * @throws DLTException 
   */
  void assembleGlossData() throws BuildStopException, DLTException
  {
    if (Log.isTraceEnabled())
      Log.logTrace("trace.dataassemble");                   //$NON-NLS-1$
    
    final NestedElementInfo dictionaryElementInfo =
      _typeInfoManager.getGlobalNestedElementInfo().findDictionary();
    // Without a dictionary element nothing is collected, and the build is stopped after logging
    // the error.
    if (dictionaryElementInfo == null)
    {
      Log.logError("error.nodict");                         //$NON-NLS-1$
      throw new BuildStopException();
    }

    // Process the dictionary
    processTypeHierarchy(dictionaryElementInfo, 
                         false,                             // multiple
                         null);                             // uima type
  }

  /**
   * Only the children of the given element are visited, so the dictionary element's own
   * annotations are never processed.
   */
  private void processTypeHierarchy(final NestedElementInfo elementInfo,
                                    final boolean multiple,
                                    final UimaType uimaType) 
    throws BuildStopException, DLTException
  {
    Iterator elements = elementInfo.getNestedElementInfo().values().iterator();
    while (elements.hasNext())
    {
      NestedElementInfo.InfoRef ref = 
        (NestedElementInfo.InfoRef) elements.next();
      processElementInfo(ref, multiple, uimaType);
    }
  }
  
  private void processElementInfo(final NestedElementInfo.InfoRef ref,
                                  final boolean multiple,
                                  final UimaType uimaType)
    throws BuildStopException, DLTException
  {
    final NestedElementInfo elementInfo = ref.getInfo();

    if (Log.isTraceEnabled())
      Log.logTrace("trace.datael", elementInfo.getURI(),    //$NON-NLS-1$
                   Boolean.toString(ref.isMultiple()));
    
    // Once an ancestor is repeated, every descendant counts as multiple: a parent passing true and
    // a child ref reporting false still gives true.
    final boolean nestedMultiple = ref.isMultiple() || multiple;

    // Starts as the inherited UIMA type and changes only when this element declares a UIMA
    // subtype.
    UimaType nestedType = uimaType; // The UIMA type to pass on
    final Map typeMap = elementInfo.getTypeInfo();

    // Process an entry element
    if (typeMap.containsKey(AnnotationType.ENTRY))
      processElementForEntry(elementInfo);
    // The entry and entry-member checks are independent, so an element carrying both annotations
    // is handled by both methods.
    if (typeMap.containsKey(AnnotationType.ENTRY_MEMBER))
      processElementForEntryMember(elementInfo);

    // Note the new UIMA type
    if (typeMap.containsKey(AnnotationType.UIMA_SUBTYPE))
    {
      // The cast is needed because the type map is used here as a raw Map.
      final TypeInfo typeInfo = (TypeInfo)
        typeMap.get(AnnotationType.UIMA_SUBTYPE);
      final AnnotationTypeData uimaTypeData = typeInfo.getTypeData();
      nestedType = uimaTypeData.getUimaType();
    }
    
    // Process data glosses for elements
    if (typeMap.containsKey(AnnotationType.DATA))
      processElementForData(elementInfo, nestedMultiple, nestedType);
    
    // Process data glosses for attributes
    final AttributesInfo attrs = elementInfo.getAttributes();
    // A missing attributes holder and a null attribute array are both treated as having no
    // attributes.
    if (attrs != null  &&  attrs.getAttributes() != null)
    {
      final AttributeInfo[] attrInfos = attrs.getAttributes();
      for (int index = 0; index < attrInfos.length; ++index)
      {
        processAttributeForData(attrInfos[index],nestedMultiple,nestedType);
      }
    }

    // Process the type hierarchy
    processTypeHierarchy(elementInfo, nestedMultiple, nestedType);
  }

  private void processElementForEntry(final NestedElementInfo elementInfo) 
    throws BuildStopException, DLTException
  {
    final TypeInfo typeInfo = elementInfo.getTypeInfo().get(AnnotationType.ENTRY);
    final AnnotationTypeData td = typeInfo.getTypeData();
    final GlossName glossName = getElementGlossName(elementInfo, td);
    // Entry classes are produced only for user glosses; for any other gloss nothing is recorded in
    // the map or the type info.
    if (!glossName.isUserGloss())
      return;
    
    Class entryClass = null;
    // When no compile is required, the class is found by its gloss name through the support object
    // instead of being regenerated.
    if (_context.isCompileRequired())
    {
      EntryGlossAssembler entryAssembler = 
        new EntryGlossAssembler(glossName);
      entryAssembler.assemble(elementInfo);
      entryClass = entryAssembler.buildGloss(_context, _support);
    }
    else
    {
      entryClass = _support.findGlossClass(glossName.getName());
    }

    // Put the gloss class in the return map
    _glossClassMap.put(glossName, entryClass);
    
    // Put the class name in the type data
    AutoGlossClassContainer autoGlossData = (AutoGlossClassContainer) typeInfo;
    // This cast assumes the ENTRY type info implements AutoGlossClassContainer; any other type
    // info would raise a ClassCastException.
    autoGlossData.setAutoGlossClass(entryClass);
  }
  
  private void processElementForEntryMember(final NestedElementInfo elementInfo)
    throws BuildStopException, DLTException
  {
    final TypeInfo typeInfo = elementInfo.getTypeInfo().get(AnnotationType.ENTRY_MEMBER);
    final AnnotationTypeData td = typeInfo.getTypeData();
    final GlossName glossName = getElementGlossName(elementInfo, td);
    if (!glossName.isUserGloss())
      return;
    
    Class entryMemberClass = null;
    if (_context.isCompileRequired())
    {
      EntryGlossAssembler entryAssembler =
        new EntryGlossAssembler(glossName);
      entryAssembler.assemble(elementInfo);
      // Unlike a plain entry, an entry member also takes the entry collections and groups found
      // for its URI as child glosses before its class is built.
      entryAssembler.addEntryCollectionsAndGroups(elementInfo, 
                                                  _typeInfoManager);
      entryMemberClass = entryAssembler.buildGloss(_context, _support);
    }
    else
    {
      entryMemberClass = _support.findGlossClass(glossName.getName());
    }

    // Put the gloss class in the return map
    _glossClassMap.put(glossName, entryMemberClass);
    
    // Put the class name in the type data
    AutoGlossClassContainer autoGlossData = (AutoGlossClassContainer) typeInfo;
    autoGlossData.setAutoGlossClass(entryMemberClass);
  }
  
  /**
   * Uses the gloss name from the annotation if there is one; otherwise it derives a class name
   * from the element name and places it in the com.ibm.dltj.gloss.user package.
   */
  private GlossName getElementGlossName(final NestedElementInfo elementInfo,
                                        final AnnotationTypeData typeData)
  {
    GlossName glossName = typeData.getGlossName();
    if (glossName == null)
    {
      final String glossClassName = 
        AutoGlossBuilder.getGlossClassName(elementInfo.getElName());
      glossName = new GlossName("com.ibm.dltj.gloss.user", glossClassName);
    }
    return glossName;
  }
  
  
  private void processElementForData(NestedElementInfo elementInfo,
                                     boolean multiple, UimaType uimaType) 
    throws BuildStopException
  {
    final TypeInfo typeInfo = elementInfo.getTypeInfo().get(AnnotationType.DATA);
    final AnnotationTypeData td = typeInfo.getTypeData();
    final GlossName glossName = td.getGlossName();
    // Elements with no gloss name are left out of the collection here.
    if (glossName == null)
    {
      // This is a POJO.  These data glosses are autogenerated.
      return;
    }
    // User glosses are always collected; a cut-paste gloss is collected only when it maps to a
    // UIMA feature, and any other standard gloss is ignored.
    if (glossName.isUserGloss())
    {
      _dataGlossInfoMap.addElement(td, multiple, uimaType);     
    }
    else if (glossName.equals(Constants.GLOSS_CUTPASTE)
             &&  td.getUimaFeature() != null)
    {
      // Cut-paste data is collected only when it is a UIMA annotation.
      _dataGlossInfoMap.addElement(td, multiple, uimaType);
    }
  }

  private void processAttributeForData(final AttributeInfo attributeInfo,
                                       final boolean multiple,
                                       final UimaType uimaType) throws BuildStopException
  {
    final GlossName gn = attributeInfo.getGlossName();
    if (gn == null)
    {
      // This is a POJO.  These data glosses are autogenerated.
      return;
    }
    // Attributes have no cut-paste case: only user glosses are collected, with the same multiple
    // flag and UIMA type as their element.
    if (gn.isUserGloss())
    {
      _dataGlossInfoMap.addAttribute(attributeInfo, multiple,uimaType);
    }
  }


  /** Create the gloss classes for the data glosses.
   * 
   * @throws BuildStopException build should stop now.
   * @throws DLTException 
   */
  void buildDataGlosses() throws BuildStopException, DLTException
  {
    // Builds every collected data gloss and adds the resulting classes to the same map that
    // already holds the entry classes.
    _dataGlossInfoMap.buildGlosses(_context, _support, _glossClassMap);
  }
}
