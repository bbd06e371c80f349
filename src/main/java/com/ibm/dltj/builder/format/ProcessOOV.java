/*
 * Adds each line's glosses to the word just as ProcessWord does, with the build context's reverse
 * flag set at construction. On terminate it runs an OOV pass over the dictionary built so far.
 */
package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.oov.OOVProcessor;
import com.ibm.dltj.builder.oov.OOVTransformation;
import com.ibm.dltj.builder.oov.OOVTraverse;
import com.ibm.dltj.builder.types.TypeInfoSupport;

class ProcessOOV extends ProcessWord implements FormatProcessor {
	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	
	ProcessOOV(TypeInfoSupport support) {
		super(support);
		support.getBuildContext().setReverse(true);
	}
	/**
	 * Terminate the processing.
	 * @throws	DLTException	for database problems
	 */
	public void terminate() throws DLTException {
		Log.logMsg("msg.oov");
		OOVProcessor oovp = null;
		// The transformation processor is used when the dictionary support allows it; otherwise
		// the traverse processor runs, through the same process call.
		if (OOVTransformation.isSupported(_support.getDictionarySupport())) {
			oovp = new OOVTransformation(_support.getDictionarySupport());
		} else {
			oovp = new OOVTraverse(_support.getDictionarySupport());
		}
		oovp.process();
	}
}
