/*
 * Builds a Feature Set gloss from ten required elements of the current entry: part of speech, four
 * decomposition flags, determiner, stopword, correctly-spelt, suggestion and compositional. It
 * checks that each element is present and rejects the compositional flag for older release
 * targets. The four decomposition booleans are packed into one bit mask, and the part-of-speech
 * value is resolved. The gloss is then registered as type 15 and stored.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ReleaseCompatibility;
import com.ibm.dltj.builder.attributes.ElementData;

/**
 * Construct a Feature Set gloss and store it in the dictionary.
 * <br>
 * <p>
 * 
 */
public class FeatureSetGlossProxy implements GlossProxy {

	public FeatureSetGlossProxy() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, BuildStopException {
		
		final ElementData    pos        = elementData.get("POSName");
		final ElementData    decompAlone = elementData.get("DECOMP_FLAG_ALONE");
		final ElementData    decompBeginning = elementData.get("DECOMP_FLAG_BEGINNING");
		final ElementData    decompMiddle = elementData.get("DECOMP_FLAG_MIDDLE");
		final ElementData    decompEnd  = elementData.get("DECOMP_FLAG_END");
		final ElementData    det        = elementData.get("DETERMINER");
		final ElementData    sw         = elementData.get("STOPWORD");
		final ElementData    cs         = elementData.get("CORRECTLYSPELT");
		final ElementData    sugg       = elementData.get("SUGGESTION");
		final ElementData    comp       = elementData.get("COMPOSITIONAL");
		
		// Each of the ten elements must exist, even though some values are read with a fallback.
		// If any is absent, the current line number is logged and the build stops.
		if (	null == pos 
				|| null == det 
				|| null == sw 
				|| null == cs 
				|| null == sugg 
				|| null == decompAlone 
				|| null == decompBeginning
				|| null == decompEnd
				|| null == decompMiddle
				|| null == comp) {
			
			Log.logError("error.misselements", "FeatureSetGloss", proxySupport.getCurrentLineNumber());
			throw new BuildStopException();			
		}
		
		boolean compositional = comp.getBoolValue(false);		
		// A compositional entry is only allowed when the target release compatibility is at least
		// V61. Otherwise an error is logged and the build stops.
		if (compositional && proxySupport.getReleaseCompatibility().getCompatibility() < ReleaseCompatibility.V61.getCompatibility()) { 
			Log.logError("error.relcompat.compositional");
			throw(new  BuildStopException());
		}
		
		// Each decomposition position sets its own bit: alone 1, beginning 2, middle 4, end 8. For
		// example, beginning plus end gives 2 | 8 = 10, and all four give 15.
		int decompData = 0;           // Default is not part of decomposition
		decompData |= (decompAlone.getBoolValue(false) ? 1 : 0);
		decompData |= (decompBeginning.getBoolValue(false) ? 2 : 0);
		decompData |= (decompMiddle.getBoolValue(false) ? 4 : 0);
		decompData |= (decompEnd.getBoolValue(false) ? 8 : 0);
		
		Integer posInt = PosUtil.getPosValue(pos.getValue(), proxySupport);
		
		// A true determiner flag replaces whatever POSName resolved to with the value 10.
		if ( det.getBoolValue(false) ) {
		    posInt = Integer.valueOf(10);
		}
				
		final DictionarySupport   dict     = proxySupport.getDictionarySupport();

		dict.registerGloss(15, com.ibm.dltj.gloss.FeatureSetGloss.class);
			
		// The third argument is always false. getBoolValue is given false for stopword and true
		// for correctly-spelt and suggestion.
		glosses.add(dict.getDictionary().addFeatureSetGloss(
				posInt, 
				decompData, 
				false, 
				sw.getBoolValue(false), 
				cs.getBoolValue(true),
				sugg.getBoolValue(true), 
				compositional));
	}

	
	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
