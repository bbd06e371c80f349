package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.text.StringCharacterIterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tests that the glosses of each word are found in the dictionary.
 */
class TestWord
	extends TestBase
	implements FormatProcessor {

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	/** Map of words which failed */
	private final Map<String,FailData> _failWords = new TreeMap<String,FailData>();

	TestWord(TypeInfoSupport support) {
		super(support);
	}

	public void terminate() throws BuildStopException {
		if (_context.isReport()) {
			traceFailWords(_failWords.entrySet().iterator());
		}
		_failWords.clear();
		Log.logMsg("msg.testword", new Integer(_successes), new Integer(_fails));
		if (_fails > 0) {
			throw new BuildStopException();
		}
	}

	/**
	 * Looks the current surface form up in the dictionary and checks that
	 * it has all the glosses of the entry.
	 * @param	obj				the gloss or glosses of the current surface form
	 * @throws	DLTException	if the lookup fails
	 * @throws	BuildStopException
	 */
	public void process(Object obj) throws DLTException, BuildStopException {
		if (obj == null) return;
		_support.reverseSurfaceFormIfRequired();
		GlossCollection glosses = getGlossCollection(obj);
		String surfaceForm = _support.getCurrentSurfaceForm();
		GlossCollection gv = _support.getDictionarySupport().get(
				new StringCharacterIterator(surfaceForm), 0);
		if (glossCollectionContained(glosses, gv) && checkLemmaGen(glosses, surfaceForm)) {
			_successes++;
		} else {
			_fails++;
			_failWords.put(surfaceForm, new FailData(glosses, gv));
		}
	}
}
