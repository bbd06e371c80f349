package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.ArabicTransformCodeGloss;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Construct an Arabic Transform Code gloss from a compound RLI word and store 
 * it in the dictionary.
 * <br>
 * Uses a very simple algorithm to select a code to be used
 * when more than one is possible from a given RLI word.
 * <br>
 * <p>
 * 
 */
public class ArabicTransformCodeGlossProxy implements GlossProxy {

	
	/**
	 * Usage count per code. It rises each time selectCode picks the code, so later words favour
	 * codes already chosen.
	 */
	private static class CodeData {
		
		private int _freq;
		
		CodeData() {
			super();
		}
		
		void incFreq() { _freq++; }
		
		int getFreq() { return _freq; }		
	}


	public ArabicTransformCodeGlossProxy() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, BuildStopException {
		
		final ElementData    e          = elementData.get("value");
		if (null == e) {
			Log.logError("error.misselements", "ArabicTransformCodeGloss", proxySupport.getCurrentLineNumber());
			throw new BuildStopException();			
		}
		
		// An element with no value adds no gloss; only a missing element stops the build.
		if (!e.hasValue()) {
			return;
		}
		
		final DictionarySupport   dict     = proxySupport.getDictionarySupport();
		
		final String value   = e.getValue();
		final String surface = proxySupport.getCurrentSurfaceForm();
		final Collection possibleCodes = ArabicTransformCodeGloss.getCodes(surface, value);
		
		// Must run before selectCode, which looks up every candidate in _codeDictionary and
		// expects an entry for each.
		registerCodes(possibleCodes);
				
		final String code = selectCode(possibleCodes);				
						
		glosses.add(dict.addGloss(new ArabicTransformCodeGloss(code)));
	}


	/**
	 * Retrieve the code information for all codes in a set from the dictionary.  Create the code
	 * record if it doesn't exist.  Do this now so that we will be able to select a best
	 * code from the set. 
	 * 
	 * @param codes for register in the code dictionary.
	 */
	private void registerCodes(Collection codes) {
		
		Iterator i = codes.iterator();
		while (i.hasNext()) {

			ArabicTransformCodeGloss.Code code = (ArabicTransformCodeGloss.Code)i.next();
			CodeData codeData = (CodeData)_codeDictionary.get(code.getCode());
			if (null == codeData) {
				codeData = new CodeData();
				_codeDictionary.put(code.getCode(), codeData);
			}
		}
	}


	/**
	 * This is a very simplistic algorithm.  All codes for the word are put into a <key:Code> map with 
	 * with a key of chars present but not in surface form. Duplicate keys are resolved by pushing down
	 * to higher values. 
	 *  
	 *  After the codes have been sorted by key value select the code with the highest frequency.
	 *  If multiple codes have the same highest frequency, or none has been used yet, select the
	 *  one with the fewest chars inserted. 
	 * 
	 * @param transforms
	 * @return
	 */
	private String selectCode(Collection transforms) {
		
		// Build a key-sorted map of all possible codes that can form the word
		final TreeMap keyedCodes = new TreeMap();
		Iterator i = transforms.iterator();
		while (i.hasNext()) {

			final ArabicTransformCodeGloss.Code code = (ArabicTransformCodeGloss.Code)i.next();
			
			int key = code.insertedChars();

			// Codes with equal inserted-char counts move to the next free key, e.g. counts 1, 1, 2
			// become keys 1, 2, 3. Iteration then visits codes with fewer insertions first.
			while (null != keyedCodes.get(new Integer(key))) {
				key += 1;				
			}
			
			keyedCodes.put(new Integer(key), code.getCode());
		}

		//Select best code from frequency
		int highestFreq = 0;
		String selectedCode = null;
		i = keyedCodes.values().iterator();
		while (i.hasNext()) {
			
			String code = (String)i.next();
			CodeData codeData = (CodeData) _codeDictionary.get(code);
						
			// Strict greater-than keeps the earliest, fewest-insertions code when frequencies tie.
			if (codeData.getFreq() > highestFreq) {
				
				highestFreq = codeData.getFreq();
				selectedCode = code;
			}
		}
		
		// No candidate has been used yet, so take the lowest key. This assumes at least one
		// candidate code.
		if (null == selectedCode) {
			i = keyedCodes.values().iterator();
			selectedCode = (String)i.next();
		}
		
		// Once picked, a code has a count above zero and beats unused codes for later words.
		CodeData codeData = (CodeData) _codeDictionary.get(selectedCode);
		codeData.incFreq();
		
		return selectedCode;
	}
	
	
	/**
	 * Shared by every word this instance processes; frequencies build up for the lifetime of the
	 * instance.
	 */
	private final Map _codeDictionary = new TreeMap();
	
	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
