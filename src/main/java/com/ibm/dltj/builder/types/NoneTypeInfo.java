package com.ibm.dltj.builder.types;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Type information of an element without annotation. Only its attributes
 * are processed.
 */
class NoneTypeInfo extends BaseTypeInfo implements TypeInfo {

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /** There is no type data for an element without annotation. */
    NoneTypeInfo(AnnotationInfo annos) {
        super(annos, null);
    }

    public boolean isDictionaryEntry() {
        return false;
    }

    public void validateUimaData() {
        // no annotation, so no UIMA data
    }

    @Override
    public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        processAttributes(tis, atts);
    }

    @Override
    public void endElement(TypeInfoSupport tis) throws SAXException {
        // Nothing is needed here.
    }

    @Override
    public String toString() {
        return AnnotationType.NONE.toString();
    }
}
