package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class DictionaryTypeInfo extends BaseTypeInfo implements TypeInfo {
    private final BuildContext _context;
	
    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    @SuppressWarnings("hiding")
    DictionaryTypeInfo(AnnotationInfo annos, BuildContext context) {
        // The type data is looked up under the DICTIONARY annotation type; validateUimaData later
        // reads it through the inherited _typeData.
        super(annos, annos.getTypeData(AnnotationType.DICTIONARY));
        _context = context;
    }

    public boolean isDictionaryEntry() {
        // The dictionary element reports itself as a dictionary entry, unlike the entry collection
        // and entry group types.
        return (true);
    }
    
    public void validateUimaData() throws BuildStopException {
		// Only the UIMA type and feature are rejected here; a UIMA type system setting passes for
		// the dictionary element.
		if (_typeData.getUimaType() != null) {
			Log.logError("error.uimatypepos");
			throw new BuildStopException();
		}
		if (_typeData.getUimaFeature() != null) {
			Log.logError("error.uimafeaturepos");
			throw new BuildStopException();
		}
    }
    
    @Override
    public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        try {
            String copyright = atts.getValue("copyright");
            // A missing attribute leaves the context's existing value untouched.
            if (copyright != null) {
                _context.setCopyright(copyright);
            }
            String version = atts.getValue("version");
            if (version != null) {
                _context.setVersion(version);
            }
            // The metadata is applied before the open, so it is already set even if the open
            // fails.
            tis.getDictionarySupport().openDictionary();
        } catch (DLTException dlte) {
            Log.logError("error.dlt", dlte.getMessage(), tis.getCurrentLineNumber());
            throw new BuildStopException();
        }
    }

    @Override
    public void endElement(TypeInfoSupport tis) {
        // Nothing is really needed here.
    }

    @Override
    public String toString() {
        return AnnotationType.DICTIONARY.toString();
    }
}
