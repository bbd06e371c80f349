package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.types.TypeInfoSupport;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;

import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared helpers for test processors. Successes and failures are counted in _successes and _fails.
 */
class TestBase {
	final TypeInfoSupport _support;
	final BuildContext _context;

	int _successes;
	int _fails;

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	
	public TestBase(TypeInfoSupport support) {
		_support = support;
		_context = support.getBuildContext();
	}
	/**
	 * Convert the Gloss or GlossCollection Object into a GlossCollection
	 * @param obj     the Gloss or GlossCollection
	 * @return	the glosses as a GlossCollection
	 * @throws BuildStopException
	 */
	GlossCollection getGlossCollection(Object obj) 
		throws BuildStopException {
		
		// KeyData entries are skipped, so a collection holding only KeyData yields an empty
		// collection rather than an error. Null falls through to error.notcoll.
		GlossCollection gloss = new GlossCollection();
		
		if (obj instanceof Gloss) {
			gloss.add(obj);
		} else if (obj instanceof Collection) {
            for(Object n : (Collection<?>)obj) {
                if (n instanceof KeyData) {
                    continue;
                } else if (n instanceof Gloss) {
                	gloss.add((Gloss)n);
                } else {
	                Log.logError("error.stacknotglossforadd", n.toString(), 
	                		_support.getCurrentLineNumber());
	                throw new BuildStopException();
                }
            }
		} else {
        	Log.logError("error.notcoll", _support.getCurrentLineNumber());
            throw new BuildStopException();
		}
		return gloss;
	}
	
	/**
	 * Determines whether two GlossCollections are at least partially equal.
	 * This is needed because gloss collections might not be in the same order.
	 * 
	 * All glosses in actual have to be contained in expected.
	 * 
	 * WARNING: this is not symmetric.
	 * 
	 * @param actual the glosses produced during the test run
	 * @param expected the glosses expected to be produced
	 * @return true the glosses produced during the test run are all expected, false
	 * if a single gloss produced during the test run is not expected.
	 */
	static boolean glossCollectionContained(GlossCollection actual, GlossCollection expected) {
		// A null argument gives false. An empty actual collection gives true.
		if (actual == null || expected == null) return false;
		for (Iterator i1 = actual.iterator(); i1.hasNext(); ) {
			Gloss gloss = (Gloss)i1.next();
			boolean b = false;
			// The search stops at the first match, so repeated glosses in actual each need only
			// one equal gloss in expected.
			for (Iterator i2 = expected.iterator(); !b && i2.hasNext(); ) {
				if (gloss.equals((Gloss)i2.next())) b = true;
			}
			if (!b) return false;
		}
		return true;
	}
	
	/**
	 * Every MidGloss with a lemma generator must produce a non-empty lemma from the whole surface
	 * form (0 to length). Glosses without a generator are skipped, and an empty collection passes.
	 */
	boolean checkLemmaGen(GlossCollection glossColl, String surfaceForm) {
		int surfaceFormLength = surfaceForm.length();
		for(Iterator i = glossColl.iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (!(o instanceof MidGloss)) continue;
			LemmaGenerator lemGen = ((MidGloss) o).getLemmaGloss();
			if (lemGen == null) continue;
			String cp = null;
			try {
				cp = lemGen.getLemma(new StringCharacterIterator(surfaceForm), 0, 
						surfaceFormLength);
				if (cp == null) {
					if (_context.isReport()) Log.logTrace("trace.nullcutpaste", surfaceForm);
					return false;
				} else if (cp.length() == 0) {
					if (_context.isReport()) Log.logTrace("trace.zerocutpaste", surfaceForm);
					return false;
				} else {
					// Successful CP
				}
			} catch(DLTException dltje) {
				// A generator exception counts as a failed check instead of being thrown.
				if (_context.isReport()) Log.logTrace("trace.badcutpastelen", surfaceForm);
				return false;
			}				
		}
		return true;
	}
	
	/**
	 * Logged at message level for each failed word, with its actual and expected collections.
	 */
	static void traceFailWords(Iterator<Map.Entry<String,FailData>> i) {
		while (i.hasNext()) {
			Map.Entry<String,FailData> me = i.next();
			String s = me.getKey();
			FailData fd = me.getValue();
			Log.logMsg("trace.badglosscollection", s);
			Log.logMsg("trace.glosscollectionactual", fd.getActual());
			Log.logMsg("trace.glosscollectionexpected", fd.getExpected());
		}
	}
	
	/**
	 * Class to hold symbols which did not have a successful test run.
	 */
	protected static class FailData {
		private final GlossCollection _actual;
		private final GlossCollection _expected;
		
		public FailData(GlossCollection actual, GlossCollection expected) {
			_actual = actual;
			_expected = expected;
		}
		GlossCollection getActual() { return _actual; }
		GlossCollection getExpected() { return _expected; }
	}

}
