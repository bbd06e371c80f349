package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;

import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one annotation type of one schema element while the source is
 * parsed. The parser calls {@link #startElement} in {@link AnnotationType#ORDER}
 * order and {@link #endElement} in the reverse order.
 */
public interface TypeInfo {

    static final String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";

    void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException;

    void endElement(TypeInfoSupport tis) throws SAXException;

    /** Returns true if the element is the dictionary element. */
    boolean isDictionaryEntry();

    void validateUimaData() throws BuildStopException;

    AnnotationTypeData getTypeData();

    /** Sets the data glosses held by this element when it is repeated. */
    void setMultipleDataGlossContainerSet(Set<GlossName> dataSet);
}
