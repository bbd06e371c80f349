/*
 * Handles entry-group elements inside a collection. On start, it pushes a GROUP entry onto the
 * processing stack and applies the element's attributes. On end, it resolves the data glosses the
 * group contains and then pops the group off the stack. Each start must be matched by an end, or
 * the stack stays unbalanced, which the enclosing collection's end check reports. Groups are not
 * dictionary entries, and they reject every UIMA setting.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStack;
import com.ibm.dltj.builder.ProcessingStackEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class EntryGroupTypeInfo extends BaseTypeInfo implements TypeInfo {

	public static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
	}

	EntryGroupTypeInfo(AnnotationInfo annos) {
		super(annos, annos.getTypeData(AnnotationType.ENTRY_GROUP));
	}

    /**
     * Adds a group entry to the processing stack and processes the
     * attributes.
     */
    @Override
	public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entrygroupstart");
        }
        // The GROUP entry becomes the stack tail, and the attributes processed next belong to it.
        tis.getStack().prepareStack(ProcessingStackEntry.EntryType.GROUP);
        processAttributes(tis, atts);
    }

    /**
     * Processes any contained data glosses and removes the item from the top
     * of the stack.
     */
    @Override
	public void endElement(TypeInfoSupport tis) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entrygroupend");
        }
        ProcessingStack stack = tis.getStack();

        // This runs before removeStackTail, so the group entry is still on the stack while its
        // contained glosses are processed.
        processDataGlossContainment(tis);

        stack.removeStackTail();
    }

    public boolean isDictionaryEntry() {
        // Groups only structure entries and are never counted as dictionary entries themselves.
        return (false);
    }
    
    public void validateUimaData() throws BuildStopException {
		// The same three UIMA checks as for entry collections: any type system, type or feature
		// setting stops the build.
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

	@Override
	public String toString() {
		return AnnotationType.ENTRY_GROUP.toString();
	}
}
