package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.KeyData;

import org.eclipse.xsd.XSDTypeDefinition;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Type information of an element whose text is the key (surface form) of
 * the entry.
 */
@SuppressWarnings("nls")
class KeyTypeInfo extends BaseTypeInfo implements TypeInfo {

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /**
     * @param annos parent context
     * @param typeDef type of the key element, which must have simple content
     * @throws BuildStopException if the key element has element content
     */
    KeyTypeInfo(AnnotationInfo annos, XSDTypeDefinition typeDef) throws BuildStopException {
        super(annos, annos.getTypeData(AnnotationType.KEY));
        if (AnnotationParser.isComplexContent(typeDef)) {
            Log.logError("error.keycontent", _typeData.getElName());
            throw new BuildStopException();
        }
    }

    public boolean isDictionaryEntry() {
        return false;
    }

    public void validateUimaData() throws BuildStopException {
        if (_typeData.getUimaTypeSystem() != null) {
            Log.logError("error.uimatypesyspos");
            throw new BuildStopException();
        }
        if (_typeData.getUimaType() != null) {
            Log.logError("error.uimatypepos");
            throw new BuildStopException();
        }
        if (_typeData.getUimaFeature() != null) {
            Log.logError("error.uimafeaturepos");
            throw new BuildStopException();
        }
    }

    /**
     * Processes the attributes.
     */
    @Override
    public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        processAttributes(tis, atts);
    }

    /**
     * Adds the element text as {@link KeyData} to the stack tail.
     */
    @Override
    public void endElement(TypeInfoSupport tis) throws SAXException {
        String key = tis.getCharacters().toString();
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.stackkeydata", key);
        }
        tis.getStack().getStackTail().add(new KeyData(key));
    }

    @Override
    public String toString() {
        return AnnotationType.KEY.toString();
    }
}
