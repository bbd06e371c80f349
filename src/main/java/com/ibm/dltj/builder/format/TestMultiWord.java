/*
 * Test variant of multi-word processing. Glosses go into a separate TestDictionarySupport instead
 * of the build dictionary, and terminate compares that against the real dictionary, then logs the
 * success and failure counts.
 */
package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.namedentity.TestDictionarySupport;
import com.ibm.dltj.builder.types.TypeInfoSupport;

class TestMultiWord extends ProcessMultiWord {
	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	TestMultiWord(TypeInfoSupport support) throws DLTException {
		super(support, new TestDictionarySupport());
	}
	
	/**
	 * Terminate the processing.
	 * @throws	DLTException	for database problems
	 */
	public void terminate() throws DLTException {
		// The cast holds because the constructor always passes a TestDictionarySupport.
		TestDictionarySupport tds = (TestDictionarySupport)_dictionarySupport;
		tds.compare(_support.getDictionarySupport().getDictionary());
		Log.logMsg("msg.testne", tds.getSuccess(), tds.getFail());
	}

}
