package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.types.AnnotationType;
import com.ibm.dltj.builder.types.AnnotationTypeData;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.types.NestedElementInfo;
import com.ibm.dltj.builder.types.TypeInfo;
import com.ibm.dltj.builder.types.TypeInfoManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Assembles all the elements and attributes of an entry
 */
class EntryGlossAssembler
{
  static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }
  
  /**
   * One build record per entry gloss, created as an entry with no UIMA type; assemble() sets the
   * UIMA type before any member is added.
   */
  private final GlossBuildInfo _buildInfo;
  
  EntryGlossAssembler(GlossName glossName)
  {
    _buildInfo = new GlossBuildInfo(glossName, true, null);
  }
  
  /** Assemble the elements and attributes of an entry
   * @param entryInfo Type information for the entry
   * @throws BuildStopException
   */
  void assemble(NestedElementInfo entryInfo) throws BuildStopException
  {
    if (Log.isTraceEnabled())
      Log.logTrace("trace.entryassemble", entryInfo.getURI());    //$NON-NLS-1$
    
    _buildInfo.setUimaType(entryInfo.findUimaTypeForElement());
    // The entry itself is wrapped as a non-multiple reference, so multiplicity starts false and
    // only nested references can turn it on.
    processElementInfo(new NestedElementInfo.InfoRef(entryInfo, false), 
                       false);
  }

  private void processElementInfo(final NestedElementInfo.InfoRef ref,
                                  final boolean multiple)  
    throws BuildStopException
  {
    final NestedElementInfo elementInfo = ref.getInfo();
    
    if (Log.isTraceEnabled())
      Log.logTrace("trace.entryel", elementInfo.getURI(),   //$NON-NLS-1$
                   Boolean.toString(ref.isMultiple()));
    
    // Multiplicity is inherited. Once any enclosing reference is multiple, every member found
    // below it is added as multiple. For example, a single attribute inside a repeated element
    // gives true.
    final boolean nestedMultiple = ref.isMultiple() || multiple;

    final Map typeMap = elementInfo.getTypeInfo();

    // Process the nested element, if any
    if (typeMap.containsKey(AnnotationType.DATA))
      processElement(elementInfo, nestedMultiple);
    
    // Process the attributes
    final AttributesInfo attrs = elementInfo.getAttributes();
    // A missing attributes object and a null array both mean there is nothing to add.
    if (attrs != null  &&  attrs.getAttributes() != null)
    {
      final AttributeInfo[] attrInfos = attrs.getAttributes();
      for (int index = 0; index < attrInfos.length; ++index)
      {
        processAttribute(attrInfos[index], nestedMultiple);
      }
    }

    // Process the type hierarchy
    processTypeHierarchy(elementInfo, nestedMultiple);    
  }

  private void processElement(final NestedElementInfo elementInfo,       
                              final boolean multiple) 
    throws BuildStopException
  {
    // Only called when the type map holds DATA, so the type info is present here.
    final TypeInfo typeInfo = elementInfo.getTypeInfo().get(AnnotationType.DATA);
    final AnnotationTypeData td = typeInfo.getTypeData();
    final GlossName glossName = td.getGlossName();
    if (glossName == null)
    {
      // No gloss of its own: kept as contents of this gloss.
      _buildInfo.addContents(td, multiple);
    }
    else
    {
      // A data element with its own gloss is not flattened into this gloss. Only its gloss name is
      // recorded as a child.
      _buildInfo.addChildGloss(glossName);
    }
  }
  
  private void processAttribute(final AttributeInfo attributeInfo,
                                final boolean multiple)
    throws BuildStopException
  {
    // Attributes without a DATA annotation contribute nothing to the gloss.
    if (!attributeInfo.hasAnnotationType(AnnotationType.DATA))
      return;
    
    final GlossName gn = attributeInfo.getGlossName();
    if (gn == null)
    {
      // This will be a field in the gloss.
      _buildInfo.addField(attributeInfo, multiple);
    }
    else
    {
      // The attribute has its own gloss, referenced as a child gloss.
      _buildInfo.addChildGloss(gn);
    }
    
  }
  
  private void processTypeHierarchy(final NestedElementInfo elementInfo,
                                    final boolean multiple)
    throws BuildStopException
  {
    // Recurses depth-first through every nested element. A field name repeated anywhere in the
    // tree stops the build.
    Iterator elements = elementInfo.getNestedElementInfo().values().iterator();
    while (elements.hasNext())
    {
      NestedElementInfo.InfoRef ref = 
        (NestedElementInfo.InfoRef) elements.next();
      processElementInfo(ref, multiple);
    }
  }

  /** Add collection entry classes and group member classes to the set of 
   * child glosses.
   * @param elementInfo Element info for the entry.
   * @param typeInfoManager Type info manager for accessing group information.
   * @throws BuildStopException
   */
  void addEntryCollectionsAndGroups(final NestedElementInfo elementInfo,
                                    final TypeInfoManager typeInfoManager)
    throws BuildStopException
  {
    List collectionsAndGroups = 
      typeInfoManager.findEntryCollectionAndGroupsFor(elementInfo.getURI());
    
    // An entry with no collections or groups adds no children.
    if (collectionsAndGroups == null  ||  collectionsAndGroups.isEmpty())
      return;
    
    if (Log.isTraceEnabled())
      Log.logTrace("trace.assementrycoll",                         //$NON-NLS-1$
                   elementInfo.getURI());
    
    Iterator groupsAndCollections = collectionsAndGroups.iterator();
    while (groupsAndCollections.hasNext())
    {
      final NestedElementInfo groupOrCollection = 
        (NestedElementInfo) groupsAndCollections.next();
      // Each group or collection starts over as non-multiple, whatever the entry's own references
      // are.
      final NestedElementInfo.InfoRef ref = 
        new NestedElementInfo.InfoRef(groupOrCollection, false);
      this.processElementInfo(ref, false);
    }
  }
  
  /** Create the gloss classes for the entry glosses.
   * @param context Build context.
   * @param support Build support.
   * @return the generated entry class.
   * @throws BuildStopException build should stop now.
   * @throws DLTException 
   */
  Class<?> buildGloss(final BuildContext context, final BuilderSupport support)
    throws BuildStopException, DLTException
  {
    // When a compile is required and nothing was added, this returns null.
    return _buildInfo.buildGloss(context, support);
  }
}
