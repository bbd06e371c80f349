/*
 * Handles the entry-collection element. On start, it resets the whole processing stack and applies
 * the element's attributes through the inherited processAttributes. On end, it drops the stack
 * tail, processes the collected entries, and requires the stack to be empty afterwards, otherwise
 * it logs the line number and stops the build. The two calls must come in start-then-end order,
 * because end works on the stack state that start and any nested elements left behind. UIMA type
 * system, type and feature settings are all rejected for this element.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class EntryCollectionTypeInfo extends BaseTypeInfo implements TypeInfo {

	public static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
	}

	EntryCollectionTypeInfo(AnnotationInfo annos) {
		super(annos, annos.getTypeData(AnnotationType.ENTRY_COLLECTION));
	}

    /**
     * Resets the entire processing stack in collection mode and processes the
     * attributes.
     */
    @Override
	public void startElement(TypeInfoSupport tis, Attributes attrs) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entrycollstart");
        }
        ProcessingStack stack = tis.getStack();
        // Resetting here discards any stack state left from earlier elements, so each collection
        // starts fresh.
        stack.resetStack(true);
        processAttributes(tis, attrs);
    }

    /**
     * Removes the item from the stack and processes the entry collection.
     */
    @Override
	public void endElement(TypeInfoSupport tis) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entrycollend");
        }
        ProcessingStack stack = tis.getStack();
        // The tail is removed before the collection is processed, so processEntryCollection sees
        // the stack without it.
        stack.removeStackTail();
        stack.processEntryCollection(tis);
        // Anything still on the stack after processing means the nesting did not unwind, which is
        // fatal.
        if (!stack.isStackEmpty()) {
            Log.logError("bad.stacknotempty", tis.getCurrentLineNumber());
            throw new BuildStopException();
        }
    }

    public boolean isDictionaryEntry() {
        return (false);
    }

    public void validateUimaData() throws BuildStopException {
		// The checks run in a fixed order, so only the first offending setting is reported before
		// the build stops.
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
		return AnnotationType.ENTRY_COLLECTION.toString();
	}
}
