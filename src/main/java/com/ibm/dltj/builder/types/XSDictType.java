package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.BuilderSupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.Resources;
import com.ibm.dltj.builder.attributes.AttributeInfo;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.codegen.AutoGlossManager;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.builder.uima.UimaBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Builds all available type info from an XML schema. 
 */
public class XSDictType implements TypeInfoManager {
    
    static String getCopyright() {
        return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";
    }

    public static XSDictType readSchema(BuildContext bc, BuilderSupport bs, ProxyFactory pf) 
        throws BuildStopException, DLTException, IOException {
        return new XSDictType(bc, bs, pf);
    }

    private final ResourceSet     _resourceSet = new ResourceSetImpl();
    private final Set<String>     _loadedResources = new HashSet<String>();
    private final BuildContext    _context;
    private final ProxyFactory    _proxyFactory;
    /**
     * This is the root holder with null fields. All global elements are added under it.
     */
    private final NestedElementInfo _globalNestedElementInfo = new NestedElementInfo(null, null, null);
    /**
     * Keys are entry member URIs; values are the collection followed by its enclosing groups.
     */
    private final Map<String, List<NestedElementInfo>> _entryMemberToCollectionAndGroups = 
        new TreeMap<String, List<NestedElementInfo>>();
    private final UimaBuilder _uimaBuilder; 


    private XSDictType(BuildContext bc, BuilderSupport bs, ProxyFactory pf) 
       throws BuildStopException, DLTException, IOException {
        _context = bc;
        _proxyFactory = pf;
        
        // The three passes below must run in this order. Nested parsing looks up global elements
        // and entry collections by URI, and every global must be registered before any reference
        // to it is resolved.
        XSDSchema schema = load();
        List<XSDElementDeclaration> elements = schema.getElementDeclarations();
        
        // fill in _entryMemberToCollectionAndGroups
        // which is used during parse of nested elements
        for(XSDElementDeclaration elementG : elements) {
            processEntryCollection(elementG);
        }
        
        // fill in the annotations of global elements
        // these are used to parse references during nested element parsing
        for(XSDElementDeclaration elementG : elements) {
            processGlobalElement(elementG);
        }

        // fill in nested elements
        for(XSDElementDeclaration elementG : elements) {
            processNestedElements(elementG);
        }

        // calculate glosses associated with dict_entry managed data
        processDataGlossContainment();
        
        // do UIMA stuff
        _uimaBuilder = new UimaBuilder(bc, this);
        // The UIMA and gloss builders both read the finished hierarchy, including the gloss
        // containers set above.
        _uimaBuilder.build(_globalNestedElementInfo);

        // do gloss stuff
        AutoGlossManager glossManager = AutoGlossManager.getDefault();
        glossManager.buildGlosses(bc, bs, this);
    }

    public UimaBuilder getUimaBuilder() {
        return _uimaBuilder;
    }
    
    // Finds top level elements with the annotation <dlt:annotation type="entry-collection">
    private void processEntryCollection(XSDElementDeclaration elementG) throws BuildStopException {
        if(elementG.isAbstract()) return;   // dont process abstract elements
        
        AnnotationInfo ai = new AnnotationInfo();
        ai.parseTypeOnly(elementG, _context);
        if(ai.hasAnnotationType(AnnotationType.ENTRY_COLLECTION)) {
            List<NestedElementInfo> entryCollectionAndGroups = new ArrayList<NestedElementInfo>();
            // The collection itself is always the first item, followed by the groups in path order
            // from the root.
            entryCollectionAndGroups.add(TypeInfoFactory.getTypeInfo(elementG, _context, _proxyFactory));
            parseEntryCollectionType(elementG, entryCollectionAndGroups, true);
        }
    }

    private void parseEntryCollectionType(XSDElementDeclaration elementG,
            List<NestedElementInfo> entryCollectionAndGroups, boolean isCollection) 
                throws BuildStopException {
        XSDTypeDefinition type = elementG.getTypeDefinition();
        if(type == null) {
            type = elementG.getAnonymousTypeDefinition();
        }
        if(type instanceof XSDComplexTypeDefinition) {
            parseEntryCollectionComplexType((XSDComplexTypeDefinition) type, entryCollectionAndGroups, isCollection);
        }
    }

    private void parseEntryCollectionComplexType(XSDComplexTypeDefinition complexType,
            List<NestedElementInfo> entryCollectionAndGroups, boolean isCollection) 
                throws BuildStopException {
        XSDComplexTypeContent content = complexType.getContent();
        if(content instanceof XSDParticle) {
            parseEntryCollectionParticle((XSDParticle) content, entryCollectionAndGroups, isCollection);
        }
    }

    private void parseEntryCollectionParticle(XSDParticle p,
            List<NestedElementInfo> entryCollectionAndGroups, boolean isCollection) 
                throws BuildStopException {
        if(p == null) return;
        XSDTerm term = p.getTerm();
        if(term instanceof XSDModelGroup) {
            parseEntryCollectionModelGroup((XSDModelGroup) term, entryCollectionAndGroups, isCollection);
        } else if(term instanceof XSDElementDeclaration)  {
            parseEntryCollectionElementDeclaration((XSDElementDeclaration) term, entryCollectionAndGroups, isCollection);
        } else {
            // Besides a model group or an element, the only XSD term is a wildcard, so an xs:any
            // inside an entry collection stops the build.
            Log.logError("error.badtermtype", term);    // $NON-NLS-1$
            throw new BuildStopException();
        }
    }

    private void parseEntryCollectionModelGroup(XSDModelGroup term,
            List<NestedElementInfo> entryCollectionAndGroups, boolean isCollection) throws BuildStopException {
        EList<XSDParticle> particles = term.getParticles();
        if(particles == null) return;
        for( XSDParticle p: particles ) {
            parseEntryCollectionParticle(p, entryCollectionAndGroups, isCollection);
        }
    }

    private void parseEntryCollectionElementDeclaration(XSDElementDeclaration term,
            List<NestedElementInfo> entryCollectionAndGroups, boolean isCollection) 
                throws BuildStopException {
        AnnotationInfo ai = new AnnotationInfo();
        ai.parseTypeOnly(term, _context);
        List<NestedElementInfo> nestedCollectionAndGroups = entryCollectionAndGroups;
        if(ai.hasAnnotationType(AnnotationType.ENTRY_GROUP)) {
            // when we get to an entry group, we create a new instance of entryCollectionAndGroups
            // containing all of the parents that we parsed *plus* this group
            nestedCollectionAndGroups = new ArrayList<NestedElementInfo>(entryCollectionAndGroups);
            nestedCollectionAndGroups.add(TypeInfoFactory.getTypeInfo(term, _context, _proxyFactory));
        } else if( ai.hasAnnotationType(AnnotationType.ENTRY_MEMBER)) {
            // when we get to an entry member, we stop collecting AND we map this entry members 
            // URI to the entry collection and groups that embody it
            if(_entryMemberToCollectionAndGroups.containsKey(term.getURI())) {
               Log.logError("error.dupentrymem", term.getURI());
               throw new BuildStopException();
            }
            // The list is stored by reference, not copied. Elements that sibling particles add to
            // it later through the isCollection branch also appear under this member.
            _entryMemberToCollectionAndGroups.put(term.getURI(), entryCollectionAndGroups);
            // Elements below an entry member are no longer appended to the collection list. Entry
            // groups below it still get their own copied list.
            isCollection = false;
        } else if(isCollection){
            // otherwise we use assume we're building a collection of groups, so just add to it
            entryCollectionAndGroups.add(TypeInfoFactory.getTypeInfo(term, _context, _proxyFactory));
        }
        parseEntryCollectionType(term, nestedCollectionAndGroups, isCollection);
    }

    // Collects top level elements that will have NestedElementInfo added to in future steps
    // these elements can be referred to from inner elements and so we also need to resolve
    // annotations of each element here ..
    private void processGlobalElement(XSDElementDeclaration elementG) throws BuildStopException {
        if(elementG.isAbstract()) return;   // dont process abstract elements
        NestedElementInfo nei = TypeInfoFactory.getTypeInfo(elementG, _context, _proxyFactory);
        // Every global starts as single. Its multiplicity toward a parent is recorded again each
        // time a reference nests it with parent.add.
        _globalNestedElementInfo.add(nei, false);  // add global NEI as single.. it may not stay this way
    }
    
    private void processNestedElements(XSDElementDeclaration elementG) throws BuildStopException, DLTException {
        if(elementG.isAbstract()) return;   // dont process abstract elements
        // The global pass registered every non-abstract element, so a miss here stops the build.
        NestedElementInfo nei = _globalNestedElementInfo.find(elementG.getURI());
        if(nei == null) {
            Log.logError("error.noglobalinfo", elementG.getName()); // $NON-NLS-1$
            throw new BuildStopException();
        }
        parseElementType(elementG, nei, false);
    }

    private void parseElementType( XSDElementDeclaration elementG, NestedElementInfo nei, boolean multiple) 
        throws BuildStopException, DLTException {
        XSDTypeDefinition type = elementG.getTypeDefinition();
        if(type == null) {
            type = elementG.getAnonymousTypeDefinition();
        }
        if(type instanceof XSDComplexTypeDefinition) {
            parseElementComplexType((XSDComplexTypeDefinition)type, nei, multiple);
        }
    }

    private void parseElementComplexType(XSDComplexTypeDefinition complexType, NestedElementInfo nei, boolean multiple) 
        throws BuildStopException, DLTException {
        XSDComplexTypeContent content = complexType.getContent();
        if(content instanceof XSDParticle) {
            parseElementParticle((XSDParticle) content, nei, multiple);
        }
    }

    /**
     * Resolve child dlt annotations and nest under the given parent.
     * @param p
     * @param nei parent
     * @param multiple boolean indicating if current model group is multiple or single
     * @throws BuildStopException
     * @throws DLTException 
     */
    private void parseElementParticle(XSDParticle p, NestedElementInfo nei, boolean multiple) 
        throws BuildStopException, DLTException {
        if(p == null) return;
        if(p.isSetMaxOccurs()) {
            int maxOccurs = p.getMaxOccurs();
            // Multiplicity only accumulates. A particle with maxOccurs above 1 or UNBOUNDED makes
            // everything beneath it multiple, even children with maxOccurs of 1. For example, a
            // sequence with maxOccurs="unbounded" holding a single element marks that element
            // multiple. When maxOccurs is not set, the inherited value is kept.
            multiple = multiple || maxOccurs > 1 || maxOccurs == XSDParticle.UNBOUNDED;   // a particle of a repeated group repeats too
        }
        
        XSDParticleContent particleContent = p.getContent();
        if(particleContent == null) {
            return;
        } 
        
        if(particleContent instanceof XSDModelGroup) {
            parseElementModelGroup((XSDModelGroup) particleContent, nei, multiple);
        } else if(particleContent instanceof XSDElementDeclaration)  {
            parseInnerElement((XSDElementDeclaration) particleContent, nei, multiple);
        } else {
            // A wildcard particle (xs:any) in element content stops the build.
            Log.logError("error.badtermtype", particleContent);    // $NON-NLS-1$
            throw new BuildStopException();
        }
    }

    private void parseInnerElement(XSDElementDeclaration elementG, NestedElementInfo parent, boolean multiple) 
        throws BuildStopException, DLTException {
        if(elementG.isAbstract()) return;   // dont process abstract elements
        
        // A reference reuses the global NestedElementInfo and is not parsed again here. Its
        // children come from its own run of processNestedElements, so the same info object may sit
        // under several parents.
        if(elementG.isElementDeclarationReference()) {
            elementG = elementG.getResolvedElementDeclaration();
            NestedElementInfo nei = _globalNestedElementInfo.find(elementG.getURI());
            if(nei == null) {
                Log.logError("error.noglobalinfo", elementG.getName()); // $NON-NLS-1$
                throw new BuildStopException();
            }
            // nest the element already annotated globally under the parent
            parent.add(nei, multiple);  
        } else {
            NestedElementInfo nei = TypeInfoFactory.getTypeInfo(elementG, _context, _proxyFactory);
            parent.add(nei, multiple);
            // Multiplicity is relative to the direct parent, so each element's own content starts
            // again at false.
            parseElementType(elementG, nei, false);
        }
    }

    /**
     * Recursive parse of all of the content beneath this model group
     * 
     * @param term is the model group whose particles are parsed
     * @param nei parent
     * @param multiple boolean indicating if current model group is multiple or single
     * @throws BuildStopException 
     * @throws DLTException 
     */
    private void parseElementModelGroup(XSDModelGroup term, NestedElementInfo nei, boolean multiple) 
        throws BuildStopException, DLTException {
        EList<XSDParticle> particles = term.getParticles();
        if(particles == null) {
            return;
        }
        for( XSDParticle p: particles ) {
            parseElementParticle(p, nei, multiple);
        }
    }
    
    /**
     * Calculate glosses associated with dict_entry managed data.  We do this separate
     * from parsing the element heirarchy for two reasons: 1) the glossName is contained
     * in the dlt:data annotation and we don't parse these until TypeInfoFactory.getTypeInfo(..)
     * 2) dict_entrys may get populated as children of global elements
     * 
     * @throws BuildStopException
     * @throws DLTException 
     */
    private void processDataGlossContainment() throws BuildStopException, DLTException {
        // A schema without a dictionary entry element cannot be built.
        NestedElementInfo dict_entry = _globalNestedElementInfo.findDictionary();
        if(dict_entry == null) {
            Log.logError("error.nodict");    // $NON-NLS-1$
            throw new BuildStopException();
        }
        // The set collected for dict_entry itself is not kept after this call.
        processDataGlossTypeHierarchy(dict_entry, false, new TreeSet<GlossName>());
    }

    private void processDataGlossTypeHierarchy(NestedElementInfo parent, boolean multiple, Set<GlossName> parentGlosses) 
        throws BuildStopException, DLTException {
        for(NestedElementInfo.InfoRef infoRef : parent.getNestedElementInfo().values()) {
            processDataGlossElementInfo(infoRef, multiple, parentGlosses);
        }
    }

    /**
     * Recursively process the given element to collect the dlt-aware data glosses and
     * containment of these glosses in some element on the path from the root.  If multiplicity
     * is the case, the glosses are set as the multipleDataGlossesContainer in the element's
     * NestedElementInfo.
     * @param elementRef with info reference containing element ref meta
     * @param multiple currently known multiplicity
     * @param parentGlosses to add to
     * @throws BuildStopException
     * @throws DLTException 
     */
    private void processDataGlossElementInfo(NestedElementInfo.InfoRef elementRef, boolean multiple, Set<GlossName> parentGlosses) 
        throws BuildStopException, DLTException {
        if(Log.isTraceEnabled()) {
            Log.logTrace("trace.dataglossel", elementRef.getInfo().getElName());    // $NON-NLS-1$
        }
        NestedElementInfo nei = elementRef.getInfo();
        
        // if we haven't determined multiplicity against a parent, check the current element
        if(elementRef.isMultiple()) multiple = true;
        // This set is fresh for each element. A TreeSet keeps only one of any glosses that compare
        // equal, so a gloss named by both the element and an attribute is held once.
        Set<GlossName> glossSet = new TreeSet<GlossName>();
        
        // If this element is marked as a data element, get gloss containment
        if( nei.getTypeInfo().containsKey(AnnotationType.DATA)) {
            processElementForData(nei, glossSet);
        }

        // add glosses to set for any attributes with names
        AttributesInfo attrInfo = nei.getAttributes();
        if(attrInfo != null && attrInfo.getAttributes() != null) {
            AttributeInfo[] attributes = attrInfo.getAttributes();
            for(int i = 0; i<attributes.length; i++) {
                processAttributeForData(attributes[i], glossSet);
            }
        }
        
        // Children fill glossSet first, so it holds this element's glosses plus those of all
        // non-multiple descendants.
        processDataGlossTypeHierarchy(nei, multiple, glossSet); // recurse
        
        // finished recurse.. now if we are multiple wrt our parent, set our glosses set as this element's
        // container for multiple glosses that we should not consider in doc schema
        if(elementRef.isMultiple()) { 
            if(!glossSet.isEmpty()) {
                nei.setMultipleDataGlossContainer(glossSet);
            }
        } else {
            // otherwise add our list to our parent
            parentGlosses.addAll(glossSet);
        }
    }

    private void processElementForData(NestedElementInfo nei, Set<GlossName> parentGlosses) 
    {
        GlossName glossName = nei.getTypeInfo().get(AnnotationType.DATA).getTypeData().getGlossName();
        // Null glosses and glosses that are not user glosses are ignored.
        if(glossName != null && glossName.isUserGloss()) {
            parentGlosses.add(glossName);
        }
    }

    private void processAttributeForData(AttributeInfo info, Set<GlossName> parentGlosses) 
    {
        GlossName glossName = info.getGlossName();
        if(glossName != null && glossName.isUserGloss()) {
            parentGlosses.add(glossName);
        }
    }
    
    private XSDSchema load() {
        // Register the XSD Schema resource factory for all *.xsd files
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(
                "xsd", //$NON-NLS-1$
                new XSDResourceFactoryImpl());

        // enable location tracking while loading
        _resourceSet.getLoadOptions().put(XSDResourceImpl.XSD_TRACK_LOCATION, Boolean.TRUE);
        // This converter must be in place before getResource so that includes and imports of
        // internal schemas are served from bundled resources.
        _resourceSet.setURIConverter(new XSURIConverter());
        URI uri = URI.createURI(_context.getSchema().toString());
        XSDResourceImpl schemaRes = (XSDResourceImpl)_resourceSet.getResource(uri, true);
        return schemaRes.getSchema();
    }

    private class XSURIConverter extends URIConverterImpl {
        
        XSURIConverter() {
            super();
        }

        @Override
        public URI normalize(URI uri) {
            String name = uri.lastSegment();
            // The internal schema is loaded into the resource set under its bare name before that
            // bare name is returned. EMF then finds the resource already present and does not
            // resolve a path relative to the main schema.
            if(Resources.isInternalResource(name)) {
                loadInternalResource(name);
                return URI.createURI(name);
            }
            return super.normalize(uri);
        }
    }

    void loadInternalResource(String name) {
        try {
            // normalize can be called many times for the same name, and this guard keeps the
            // resource from being created twice.
            if(_loadedResources.contains(name)) return;
            InputStream is = Resources.getResourceAsStream(name);
            try {
                // The URI must equal the one normalize returns, or EMF will not match it to this
                // resource.
                XSDResourceImpl res = (XSDResourceImpl) _resourceSet.createResource(URI.createURI(name));
                res.load(is, _resourceSet.getLoadOptions());
            } finally {
                is.close();
            }
            // The name is recorded only after a successful load. A failed load is logged, not
            // rethrown, and will be tried again on the next lookup.
            _loadedResources.add(name);
        } catch (IOException e) {
            Log.logError("error.intschemaload", e.getMessage());     // $NON-NLS-1$
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.types.TypeInfoManager#getGlobalNestedElementInfo()
     */
    public NestedElementInfo getGlobalNestedElementInfo() {
        return _globalNestedElementInfo;
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.types.TypeInfoManager#findGlobalNestedElementInfo(java.lang.String, java.lang.String)
     */
    public NestedElementInfo findGlobalNestedElementInfo(String namespaceUri, String localName) {
        return _globalNestedElementInfo.find(namespaceUri, localName); 
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.types.TypeInfoManager#findEntryCollectionAndGroupsFor(java.lang.String)
     */
    public List<NestedElementInfo> findEntryCollectionAndGroupsFor(String elementURI) {
        // This returns null for any URI that was not marked as an entry member.
        return _entryMemberToCollectionAndGroups.get(elementURI);
    }

}
