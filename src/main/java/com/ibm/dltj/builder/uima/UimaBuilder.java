package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.types.AnnotationType;
import com.ibm.dltj.builder.types.NestedElementInfo;
import com.ibm.dltj.builder.types.TypeInfo;
import com.ibm.dltj.builder.types.TypeInfoManager;
import com.ibm.dltj.builder.util.IndentedPrintWriter;
import com.ibm.dltj.builder.xml.XmlTag;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

//=======================================================================
/**
 * This class is responsible for generating the UIMA type system when
 * requested.
 */
public class
UimaBuilder
{

    private UimaTypeSystem              _typeSystem;
    private NestedElementInfo           _typeSystemEl;
    /**
     * Sorted by type name, so the types section and the capability outputs are always written in
     * name order. Each name may appear only once.
     */
    final private Map<String, UimaTypeData>    _typesMap;
    final private BuildContext          _context;
    final private TypeInfoManager       _typeInfoManager;
    
    private static final int            INDENT = 2;
    private static final String         XMLNS =
            "http://uima.apache.org/resourceSpecifier";
    
    
    
    /**
     * @return The usual copyright string.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n"; //$NON-NLS-1$
    }
    
    
    
    /**
     * Constructor.
     * 
     * @param context The global state and command line options for this
     *      build.
     * @param typeInfoManager The type info manager for the build.
     * 
     */
    public
    UimaBuilder(
            BuildContext context,
            TypeInfoManager typeInfoManager)
    {
        _typeSystem         = null;
        _typeSystemEl       = null;
        _typesMap           = new TreeMap<String, UimaTypeData>();
        _context            = context;
        _typeInfoManager    = typeInfoManager;
    }
    
    
    
    /**
     * @return <code>true</code> if the database contained a UIMA
     *  type system definition.
     */
    boolean
    hasTypeSystem()
    {
        // Stays false until build() has found the dictionary element, and also when build()
        // returned early because no output was requested.
        return (_typeSystem != null);
    }
    
        
    
    /**
     * Generates the XML for the UIMA type system and places it
     * either in the pear file or in the specified type system
     * file.
     * 
     * @param rootElementInfo
     *      The root XML element.
     *      
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     * @throws IOException
     *      Problem reading or writing files.
     */
    public void
    build(NestedElementInfo rootElementInfo)
        throws BuildStopException, IOException
    {
        // With neither a stand-alone type system file nor a pear requested there is nothing to
        // generate, so the tree is not searched at all.
        if (_context.getUimaTypeSystem() == null
                && _context.getUimaPear().getPearStream() == null)
        {
            return;
        }
        
        // Used only for the log message. The stand-alone file path is preferred over the pear path
        // when both are set.
        String typeSystemName = _context.getUimaTypeSystem();
        if (typeSystemName == null) {
            typeSystemName = _context.getUimaPear().getPearFile().getPath();
        }
        
        Log.logMsg("uima.gen",   //$NON-NLS-1$
                   typeSystemName);
                                
        findTypeSystem(rootElementInfo);
        
        // A missing type system is fatal only when a stand-alone file was requested; for pear-only
        // output the pear just gets no type system entry.
        if (_typeSystem == null) {
            if (_context.getUimaTypeSystem() != null ) {
                Log.logError("error.notypesys"); //$NON-NLS-1$
                throw new BuildStopException();
            } else {
                return;
            }
        }
            
        // Order matters: every type must be registered by name before the hierarchy walk, which
        // looks child types up in _typesMap.
        retrieveUimaTypes(_typeSystemEl);
        processTypeHierarchy(_typeSystemEl, null, false);
        buildXML();
    }
    
    
    
    /**
     * Determines whether or not the corpus contained a UIMA type
     * system XML element.
     *  
     * @param elementInfo
     */
    private void
    findTypeSystem(NestedElementInfo elementInfo)
    {
        // Reset so a second call never keeps the result from an earlier tree.
        _typeSystemEl = null;
        _typeSystem = null;
        
        // Only the direct children of the root are examined, and the first one carrying the
        // DICTIONARY annotation is taken.
        for (NestedElementInfo.InfoRef infoRef: elementInfo.getNestedElementInfo().values()) {
            NestedElementInfo childInfo = infoRef.getInfo();
            Map<AnnotationType, TypeInfo> typeInfo =
                    childInfo.getTypeInfo();
            if (typeInfo.containsKey(AnnotationType.DICTIONARY)) {
                TypeInfo tInfo =
                        typeInfo.get(AnnotationType.DICTIONARY);
                _typeSystemEl = childInfo;
                _typeSystem = tInfo.getTypeData().getUimaTypeSystem();
                return;
            }
        }
    }
    
        
    
    /**
     * Walks the database of info and finds all the element tags that
     * represent a UIMA type.
     * 
     * @param elementInfo
     *      A dictionary element.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    retrieveUimaTypes(NestedElementInfo elementInfo)
        throws BuildStopException
    {
        for (NestedElementInfo.InfoRef infoRef: elementInfo.getNestedElementInfo().values()) {
            NestedElementInfo childInfo = infoRef.getInfo();
            retrieveUimaType(childInfo);
            // Depth first over the whole subtree, so types nested at any depth are registered.
            retrieveUimaTypes(childInfo);
        }
    }
    
        
    
    /**
     * Adds the UIMA type on the element if it is a UIMA type.
     * 
     * @param elementInfo
     *      An XML element in the database.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    retrieveUimaType(NestedElementInfo elementInfo)
        throws BuildStopException
    {
        UimaType uimaType = elementInfo.findUimaTypeForElement();
        if (uimaType == null) {
            return;
        }
        
        UimaTypeData uimaTypeData =
                new UimaTypeData(uimaType, elementInfo);
        String key = uimaTypeData.getName();
        // A second element declaring the same type name stops the build rather than replacing the
        // first.
        if (_typesMap.containsKey(key)) { 
            Log.logError("error.duptype", key); //$NON-NLS-1$
            throw new BuildStopException();
        }
        
        _typesMap.put(key, uimaTypeData);
    }
    
        
    
    /**
     * Explores the element hierarchy building up the UIMA type system.
     * This is where the UIMA type features are added to various UIMA
     * types using the relationships of the XML elements in the database.
     * 
     * @param elementInfo
     *      An XML element in the database.
     * @param uimaTypeData
     *      The UIMA type data for the current UIMA type.
     * @param inCollection
     *      <code>true</code> if this XML element lies down the hierarchy
     *      from an XML element that carries the ENTRY_COLLECTION
     *      annotation.  Inside a collection only features from the
     *      subsequent ENTRY_MEMBER elements will be honored; all others
     *      will be ignored.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    processTypeHierarchy(NestedElementInfo elementInfo,
              UimaTypeData uimaTypeData,
              boolean inCollection)
        throws BuildStopException
    {
        for (NestedElementInfo.InfoRef infoRef: elementInfo.getNestedElementInfo().values()) {
            processElementInfo(infoRef, uimaTypeData, inCollection);
        }
    }
    
        
    
    /**
     * Explores the element hierarchy building up the UIMA type system.
     * This is where the UIMA type features are added to various UIMA
     * types using the relationships of the XML elements in the database.
     * 
     * @param infoRef
     *      This points to an XML element in the database along with a flag
     *      that indicates that the element can be repeated in the corpus.
     * @param parentTypeData
     *      The UIMA type data for the current UIMA type.
     * @param inCollection
     *      <code>true</code> if this XML element lies down the hierarchy
     *      from an XML element that carries the ENTRY_COLLECTION
     *      annotation.  Inside a collection only features from the
     *      subsequent ENTRY_MEMBER elements will be honored; all others
     *      will be ignored.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    processElementInfo(NestedElementInfo.InfoRef infoRef,
                       UimaTypeData parentTypeData,
                       boolean inCollection)
        throws BuildStopException
    {
        NestedElementInfo elementInfo = infoRef.getInfo();
        
        if (Log.isTraceEnabled()) { 
            Log.logTrace("trace.uimael",      //$NON-NLS-1$
                    elementInfo.getURI(),
                    Boolean.toString(infoRef.isMultiple()));
        }
        
        // An element without its own UIMA type keeps the nearest typed ancestor, so its data and
        // attributes become features of that type.
        UimaTypeData uimaTypeData = parentTypeData;
        
        //
        //  If the element has a UIMA type then add it as a child to the
        //  current active type.
        //
        
        UimaType uimaType = elementInfo.findUimaTypeForElement();

        if (uimaType != null) {
            UimaTypeData childTypeData =
                    _typesMap.get(uimaType.getName());
            
            // A typed element with no typed ancestor becomes a top-level type and is not added as
            // a feature anywhere.
            if (parentTypeData != null) {
                parentTypeData.addTypeFeature(childTypeData,
                                              infoRef.isMultiple());
            }
            
            uimaTypeData = childTypeData;
         }
        
        //
        //  Handle any UIMA features on the element.
        //
        
        Map<AnnotationType, TypeInfo> typeInfo =
                elementInfo.getTypeInfo();
        
        // These two checks run in this order, so an element carrying both annotations ends up
        // outside the collection.
        if (typeInfo.containsKey(AnnotationType.ENTRY_COLLECTION)) {
            inCollection = true;
        }
        
        if (typeInfo.containsKey(AnnotationType.ENTRY_MEMBER)) {
            inCollection = false;
            // Entry members always pull in the entry definition's features, even when the member
            // itself was reached inside a collection.
            processEntryMember(elementInfo, uimaTypeData);
        }
        
        if (!inCollection) {
            // Without a current type there is no parent to ask, so single is assumed. Any feature
            // found then stops the build in processFeature.
            boolean multiple = (uimaTypeData == null)
                    ? false : uimaTypeData.getChildMultiple(elementInfo);

            processDataAndAttributes(elementInfo, uimaTypeData, multiple);
        }
        
        // inCollection is a local copy, so a change made here reaches only this element's
        // descendants, not its siblings.
        processTypeHierarchy(elementInfo, uimaTypeData, inCollection);
    }
    
        
    
    /**
     *  This adds any UIMA features that were generated from the DATA
     * and ATTRIBUTES annotations on the element.
     *   
     * @param elementInfo 
     * @param parentTypeData
     * @param multiple
     * @throws BuildStopException 
     */
    private void
    processDataAndAttributes(NestedElementInfo elementInfo,
                             UimaTypeData parentTypeData,
                             boolean multiple)
        throws BuildStopException
    {
        Map<AnnotationType, TypeInfo> typeInfo =
                elementInfo.getTypeInfo();

        TypeInfo tinfo;
        
        // The DATA feature is added before the attribute features, which follow in attribute array
        // order.
        if (typeInfo.containsKey(AnnotationType.DATA)) {
            tinfo = typeInfo.get(AnnotationType.DATA);
            
            UimaFeature uimaTypeFeature =
                    tinfo.getTypeData().getUimaFeature();
            processFeature(uimaTypeFeature, parentTypeData, multiple);
        }

        AttributesInfo attributesInfo = elementInfo.getAttributes();
        
        // Elements with no attributes, or an attributes object holding no array, add only the DATA
        // feature.
        if (attributesInfo != null && attributesInfo.getAttributes() != null) {
            AttributeInfo[] attributeInfos = attributesInfo.getAttributes();

            for (int i = 0; i < attributeInfos.length; i++) {
                processFeature(attributeInfos[i].getUimaFeature(),
                               parentTypeData,
                               multiple);
            }
        }                
    }
    
    
    /**
     * Adds a UIMA feature to a UIMA type.
     *  
     * @param uimaFeature
     *      The UIMA feature data.  A feature with value of
     *      <code>null</code> will be ignored.
     * @param parentTypeData
     *      The UIMA type to add the feature to.
     * @param multiple
     *      <code>true</code> if this feature can apprear more than
     *      once on its parent element.
     *      
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    processFeature(UimaFeature uimaFeature, 
                      UimaTypeData  parentTypeData, boolean multiple)
        throws BuildStopException
    {
        // Checked before the parent test, so elements carrying no feature are accepted even
        // outside any UIMA type.
        if (uimaFeature == null) {
            return;
        }

        if (Log.isTraceEnabled()) { 
            Log.logTrace("trace.uimafeature",     //$NON-NLS-1$
                    uimaFeature.getName(),
                    parentTypeData,
                    Boolean.toString(multiple));
        }
        
        if (parentTypeData == null) {
            //
            //  If this data element did not have a UIMA type as a parent
            //  then generate an error message.
            //
            
            Log.logError("error.typesempty", uimaFeature.getName());    //$NON-NLS-1$
            throw new BuildStopException();
        }
            
        parentTypeData.addFeature(uimaFeature,multiple);
    }
    
    
    /**
     * Pulls in the features of the entry definition.  The corpus
     * Url needs to be mapped to the entry definition.
     * 
     * @param elementInfo
     * @param parentTypeData
     * @throws BuildStopException 
     */
    private void
    processEntryMember(NestedElementInfo elementInfo,
            UimaTypeData  parentTypeData)
        throws BuildStopException
    {
        List<NestedElementInfo> collectionAndGroups =
                _typeInfoManager.findEntryCollectionAndGroupsFor(
                        elementInfo.getURI());
        
        if (collectionAndGroups == null || collectionAndGroups.isEmpty()) {
            return;
        }
        
        for (NestedElementInfo entryInfo: collectionAndGroups) {
            // Features from the entry definition are always added as single values.
            processDataAndAttributes(entryInfo, parentTypeData, false);
        }
    }
    
        

        
    /**
     * Generates the final UIMA type system XML file.  The file is either
     * added to a pear or a stand-alone type system file, as indicated by
     * the program parameters.
     * 
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     * @throws IOException
     *      Problem reading or writing files.
     */
    private void
    buildXML()
        throws BuildStopException, IOException
    {
        try {
            // Both outputs may be written in the same build: the stand-alone file first, then the
            // pear entry.
            if (_context.getUimaTypeSystem() != null) {
                OutputStream outputStream =
                        new FileOutputStream(_context.getUimaTypeSystem());
                writeTypesys(outputStream);
                outputStream.close();
            }
            
            OutputStream outputStream =
                _context.getUimaPear().getTypeSystemOutputStream();
            if (outputStream != null) {
                writeTypesys(outputStream);
                // Only the current pear entry is closed; the pear stream itself stays open for
                // further entries.
                _context.getUimaPear().getPearStream().closeEntry();
            }
        } catch (FileNotFoundException ex) {
            Log.logError("error.nofile", ex.getMessage());   //$NON-NLS-1$
            throw new BuildStopException();
        } catch (UnsupportedEncodingException ex) {
            // we should *never* get here.
        }
    }
    
        
    
    /**
     * Generates the final UIMA type system XML file.  The file is either
     * added to a pear or a stand-alone type sytem file, as indicated by
     * the program parameters.
     * 
     * @param outputStream
     *      The stream to write the type system to.
     *      
     * @throws UnsupportedEncodingException
     *      Should never be thrown.
     */
    private void
    writeTypesys(OutputStream outputStream)
        throws UnsupportedEncodingException
    {
        // The UTF-8 used here must match the encoding named in the XML declaration written below.
        OutputStreamWriter os =
                new OutputStreamWriter(outputStream, "utf-8");   //$NON-NLS-1$
        IndentedPrintWriter writer =
                new IndentedPrintWriter(new BufferedWriter(os), INDENT);
        
        writer.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");  //$NON-NLS-1$
        XmlTag tag = new XmlTag(Tags.EL_TYPESYS);
        tag.addAttribute(Tags.ATTR_XMLNS, XMLNS);
        tag.printOpen(writer);
        writer.incIndent();
        writer.println();
        
        // The type system's own tags come before the types element.
        _typeSystem.writeTags(writer);
        writeTypes(writer);
        
        tag.printClose(writer);
        writer.println();
        // Flushed but not closed, so the underlying stream stays with the caller, which closes the
        // file or the pear entry.
        writer.flush();
    }
    
    
    
    /**
     * Writes out the types section of the XML file.
     *  
     * @param writer
     *      The output stream in which to place the generated XML.
     */
    private void
    writeTypes(IndentedPrintWriter writer)
    {
        XmlTag tag = new XmlTag(Tags.EL_TYPES);
        tag.printOpen(writer);
        writer.incIndent();
        writer.println();
                
        for (Iterator<UimaTypeData> itTypes = _typesMap.values().iterator();
             itTypes.hasNext(); ) {
            UimaTypeData typeData = itTypes.next();

            typeData.writeTags(writer);
            
            // The indent is dropped before the final newline so the closing types tag is written
            // at the outer level.
            if (!itTypes.hasNext()) {
                writer.decIndent();
            }
         
            writer.println();
        }

        tag.printClose(writer);
        // Drops the indent added in writeTypesys so the closing type system tag starts at the
        // outermost level.
        writer.decIndent();
        writer.println();
    }

    
    /**
     * Adds any UIMA type outputs to the capability block.
     * 
     * @param document
     *      The DOM structure used in building the document's XML tags.
     * @param outputs
     *      The DOM element root node.
     */
    void
    addTypesOutputs(Document document, Node outputs)
    {
        // Outputs are added in type name order, the iteration order of the TreeMap.
        for (UimaTypeData uimaTypeData: _typesMap.values()) {
            uimaTypeData.addTypeOutputs(document, outputs);
        }        
    }
    

}
//=======================================================================
// End of UimaBuilder.java
//=======================================================================
