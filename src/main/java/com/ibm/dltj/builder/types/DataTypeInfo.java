package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStack;
import com.ibm.dltj.builder.ProcessingStackEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class DataTypeInfo extends BaseTypeInfo implements TypeInfo {

	public static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
	}

	DataTypeInfo(AnnotationInfo annos) {
		super(annos, annos.getTypeData(AnnotationType.DATA));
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
	}

    /**
     * Adds a normal entry to the processing stack and processes its
     * attributes.
     */
    @Override
	public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.datastart");
        }
        tis.getStack().prepareStack(ProcessingStackEntry.EntryType.NORMAL);
        processAttributes(tis, atts);
    }

    /**
     * Completes data processing if it is final, processes any contained
     * glosses, and removes the item from the top of the processing stack,
     * adding its contents to the new stack tail.
     */
    @Override
	public void endElement(TypeInfoSupport tis) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.dataend");
        }
        ProcessingStack stack = tis.getStack();
        // At this point, if we didn't have element content, we should already
        // have in the stack what we need.
        if (!_annotations.isComplexContent()) {
            _typeData.addElementToStack(stack.getStackTail(), tis);
        }
        processDataGlossContainment(tis);

        ProcessingStackEntry poppedEntry = stack.removeStackTail();
        stack.getStackTail().addAll(poppedEntry);
    }

    @Override
    public String toString() {
        return AnnotationType.DATA.toString();
    }

}
