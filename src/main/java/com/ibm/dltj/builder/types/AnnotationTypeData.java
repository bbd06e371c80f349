package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.codegen.MemberType;
import com.ibm.dltj.builder.uima.UimaFeature;
import com.ibm.dltj.builder.uima.UimaType;
import com.ibm.dltj.builder.uima.UimaTypeSystem;

import org.w3c.dom.Element;

/**
 * Type data read from an annotation element: gloss name, field name, default
 * value and UIMA information.
 */
public class AnnotationTypeData {
    private final String _elName;
    private GlossName _glossName;
    private String _fieldName;
    private final String _defaultValue;
    private final UimaTypeSystem _uimaTypeSystem;
    private UimaType _uimaType;
    private final UimaFeature _uimaFeature;
    private MemberType _memType;

    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    AnnotationTypeData(Element incomingAnnotation, String localName) throws BuildStopException {
        _elName = localName;
        parseGlossAttribute(incomingAnnotation.getAttribute("gloss"));
        parseFieldAttribute(incomingAnnotation.getAttribute("field"));
        _defaultValue = incomingAnnotation.getAttribute("default");
        _uimaTypeSystem = UimaTypeSystem.getTypeSystem(incomingAnnotation);
        _uimaType = UimaType.getType(incomingAnnotation);
        _uimaFeature = UimaFeature.getFeature(incomingAnnotation);
    }

    /**
     * Records the member type assocated with this annotation.
     * @param memType
     */
    void setMemberType(MemberType memType) {
        _memType = memType;
        if (_uimaFeature != null) {
            _uimaFeature.setRangeType(memType);
        }
    }

    /**
     * Gets the member type associated with this annotation.
     * @return The member type
     */
    public MemberType getMemberType() {
        return _memType;
    }

    private void parseGlossAttribute(String glossAttr) throws BuildStopException {
        if ((glossAttr == null) || (glossAttr.length() == 0)) {
            return;
        }
        _glossName = new GlossName(glossAttr);
    }

    private void parseFieldAttribute(String fieldAttr) {
        if ((fieldAttr == null) || (fieldAttr.length() == 0)) {
            return;
        }
        _fieldName = fieldAttr;
    }

    /**
     * Packages up the current information for this element in an {@link
     * ElementData} and adds it to the supplied stack entry.  If the gathered
     * character data are empty, the default value is used.
     * @param stackEntry entry to add the {@code ElementData} to
     * @param typeInfoSupport current type information instance
     */
    public void addElementToStack(ProcessingStackEntry stackEntry, TypeInfoSupport typeInfoSupport) {
        StringBuffer sbField = typeInfoSupport.getCharacters();
        String finalData;
        if (sbField.length() > 0) {
            sbField.trimToSize();
            finalData = sbField.toString();
        } else {
            finalData = _defaultValue;
        }
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.stackeldata", typeInfoSupport.getCurrentElementLocalName(),
                         _fieldName, _glossName);
        }
        ElementData elementData = new ElementData(typeInfoSupport.getCurrentElementLocalName(),
                                                  _fieldName, finalData, _glossName);
        stackEntry.add(elementData);
    }

    public GlossName getGlossName() {
        return _glossName;
    }
    
    /**
     * Overrides gloss name defined in this annotation's attributes.
     * @param gname
     */
    public void setGlossName(GlossName gname) {
        _glossName = gname;
    }

    public String getElName() {
        return _elName;
    }

    /**
     * Get the field name, which defaults to the element name if not specifically
     * provided. 
     */
    public String getFieldName() {
        return ((_fieldName != null) ? _fieldName : _elName);
    }
    
    public UimaFeature getUimaFeature() {
    	return _uimaFeature;
    }
    
    public UimaType getUimaType() {
    	return _uimaType;
    }
    
    public void setUimaType(UimaType uType) {
    	_uimaType = uType;
    }
    
    public UimaTypeSystem getUimaTypeSystem() {
    	return _uimaTypeSystem;
    }

}
