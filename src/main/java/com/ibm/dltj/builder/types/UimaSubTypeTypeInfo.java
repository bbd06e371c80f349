package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Type information of an element annotated with a UIMA type. It only holds
 * the type for the UIMA and gloss generation; parsing does nothing.
 */
@SuppressWarnings("nls")
class UimaSubTypeTypeInfo extends BaseTypeInfo implements TypeInfo {

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    UimaSubTypeTypeInfo(AnnotationInfo annos) {
        super(annos, annos.getTypeData(AnnotationType.UIMA_SUBTYPE));
    }

    public boolean isDictionaryEntry() {
        return false;
    }

    public void validateUimaData() throws BuildStopException {
        if (_typeData.getUimaTypeSystem() != null) {
            Log.logError("error.uimatypesyspos");
            throw new BuildStopException();
        }
        if (_typeData.getUimaFeature() != null) {
            Log.logError("error.uimafeaturepos");
            throw new BuildStopException();
        }
    }

    @Override
    public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        // Nothing is needed here.
    }

    @Override
    public void endElement(TypeInfoSupport tis) throws SAXException {
        // Nothing is needed here.
    }

    @Override
    public String toString() {
        return AnnotationType.UIMA_SUBTYPE.toString();
    }
}
