package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.AttributesInfo;
import com.ibm.dltj.builder.uima.UimaType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.xsd.XSDElementDeclaration;

/**
 * The information of one element declaration: its type information, its
 * attributes and the elements that may be nested in it. A global element is
 * shared by every element that refers to it.
 */
public class NestedElementInfo {
    private final String _uri;
    private final String _elName;
    private final Map<AnnotationType, TypeInfo> _typeInfo;
    private final AttributesInfo _attributes;
    /** Nested elements keyed by their URI, in schema order. */
    private final Map<String, InfoRef> _nested = new LinkedHashMap<String, InfoRef>();

    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /**
     * Points to an element along with a flag that indicates that the element
     * can be repeated.
     */
    public static class InfoRef {
        private final NestedElementInfo _info;
        private final boolean _multiple;

        public InfoRef(NestedElementInfo info, boolean multiple) {
            _info = info;
            _multiple = multiple;
        }

        public NestedElementInfo getInfo() {
            return _info;
        }

        public boolean isMultiple() {
            return _multiple;
        }
    }

    /**
     * @param elemDecl the element declaration, null for the root of the global elements
     * @param typeInfo type information keyed by annotation type
     * @param attributes information about the element's attributes
     */
    NestedElementInfo(XSDElementDeclaration elemDecl, Map<AnnotationType, TypeInfo> typeInfo,
            AttributesInfo attributes) {
        _uri = (elemDecl == null) ? null : elemDecl.getURI();
        _elName = (elemDecl == null) ? null : elemDecl.getName();
        _typeInfo = typeInfo;
        _attributes = attributes;
    }

    /** Returns the element's URI: <i>namespace</i>#<i>name</i>. */
    public String getURI() {
        return _uri;
    }

    public String getElName() {
        return _elName;
    }

    public Map<AnnotationType, TypeInfo> getTypeInfo() {
        return _typeInfo;
    }

    public AttributesInfo getAttributes() {
        return _attributes;
    }

    public Map<String, InfoRef> getNestedElementInfo() {
        return _nested;
    }

    /**
     * Nests an element; an element that is nested twice can be repeated.
     * @param child the nested element
     * @param multiple whether the element can be repeated
     */
    void add(NestedElementInfo child, boolean multiple) {
        _nested.put(child.getURI(), new InfoRef(child, multiple || _nested.containsKey(child.getURI())));
    }

    /** Finds a nested element by URI; returns null if not found. */
    public NestedElementInfo find(String xsdUri) {
        InfoRef ref = _nested.get(xsdUri);
        return (ref == null) ? null : ref.getInfo();
    }

    /** Finds a nested element by namespace and local name; returns null if not found. */
    public NestedElementInfo find(String namespaceUri, String localName) {
        return find(((namespaceUri == null) ? "" : namespaceUri) + '#' + localName);
    }

    /** Finds the nested element annotated as the dictionary; returns null if not found. */
    public NestedElementInfo findDictionary() {
        for (InfoRef ref : _nested.values()) {
            if (ref.getInfo().getTypeInfo().containsKey(AnnotationType.DICTIONARY)) {
                return ref.getInfo();
            }
        }
        return null;
    }

    /** Returns the UIMA type of this element, or null if it has none. */
    public UimaType findUimaTypeForElement() {
        for (TypeInfo ti : _typeInfo.values()) {
            if (ti.getTypeData() != null && ti.getTypeData().getUimaType() != null) {
                return ti.getTypeData().getUimaType();
            }
        }
        return null;
    }

    /**
     * Returns whether a nested element can be repeated in this element.
     * @throws BuildStopException if the element is not nested in this one
     */
    public boolean getChildMultiple(NestedElementInfo child) throws BuildStopException {
        if (child == this) {
            return false; // the typed element's own data and attributes
        }
        for (InfoRef ref : _nested.values()) {
            if (ref.getInfo() == child) {
                return ref.isMultiple();
            }
        }
        Log.logError("error.nochild", child.getElName(), _elName);
        throw new BuildStopException();
    }

    /** Sets the data glosses held by this repeated element. */
    void setMultipleDataGlossContainer(Set<GlossName> glossSet) {
        for (TypeInfo ti : _typeInfo.values()) {
            ti.setMultipleDataGlossContainerSet(glossSet);
        }
    }
}
