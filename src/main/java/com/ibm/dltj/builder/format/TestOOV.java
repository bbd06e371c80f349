/*
 * Checks, in test builds, that an OOV lookup of each surface form returns the glosses listed for
 * it. process gathers the line's glosses, and processSF compares them with the lookup result,
 * counting successes and failures. Because a form may span several lines, mismatches are held in
 * _failWords and re-checked as more glosses arrive. terminate counts the held mismatches as
 * failures, logs the totals, and stops the build if any failed.
 */
package com.ibm.dltj.builder.format;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class TestOOV
	extends TestBase
	implements FormatProcessor {

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	/** Map of words which failed */
	private final Map<String,FailData> _failWords = new TreeMap<String,FailData>();
	/** Set of words which suceeded */
	private final Set<String> _successWords = new TreeSet<String>();
	
	TestOOV(TypeInfoSupport support) {
		super(support);
	}

	public void terminate() throws BuildStopException {
		_successWords.clear();
		// Mismatches that no later line resolved are counted as failures only here.
		_fails += _failWords.size();
		if (_context.isReport()) {
			traceFailWords(_failWords.entrySet().iterator());
		}
		_failWords.clear();
		Log.logMsg("msg.testoov", new Integer(_successes), new Integer(_fails));
		if (_fails > 0) {
			throw new BuildStopException();
		}
	}

	public void process(Object obj) throws BuildStopException {
		if (obj == null) return;
		GlossCollection gc = getGlossCollection(obj);
		String surfaceForm = _support.getCurrentSurfaceForm();
		processSF(gc, surfaceForm);
	}

	private void processSF(GlossCollection glosses, String surfaceForm) {
		// Glosses from earlier mismatching lines for this form are merged in, so a form spread
		// over several lines is compared as a whole.
		FailData failData = _failWords.remove(surfaceForm);
    	if (failData != null) {
    		GlossCollection ofailed = failData.getActual();
    		ofailed.addAll(glosses);
    		glosses = ofailed;
    	}

    	CharacterIterator ci = new StringCharacterIterator(surfaceForm);
    	ci.setIndex(ci.getEndIndex());
    	
        Object gv = _support.getDictionarySupport().getDictionary().oovLookup(
          	ci, surfaceForm.length());
    	if (gv instanceof GlossCollection) {
			if (glosses.equals((GlossCollection)gv)) {
	    		if (checkLemmaGen(glosses, surfaceForm)) {
	    			_successes++;
	    			_successWords.add(surfaceForm);
	    		} else {
	    			_fails++;
	    		}
			} else {			
				// A mismatch after an earlier success for the same form still counts as a success
				// if every held gloss is among the looked-up ones. Otherwise it is held for a
				// later re-check and is not yet counted.
				boolean matched = false;
	        	if (_successWords.contains(surfaceForm)) {
	        		matched = glossCollectionContained(glosses, (GlossCollection)gv);
	        	}
	        	if (matched) _successes++;
	        	else _failWords.put(surfaceForm, new FailData(glosses, (GlossCollection)gv));
			}
    	} else {
	    	// A lookup result that is not a GlossCollection fails at once and is never re-checked.
	    	_fails++;
	    	if (_context.isReport()) {
	        	Log.logMsg("trace.noglosscoll", surfaceForm);
	    	}
		}
	}
}
