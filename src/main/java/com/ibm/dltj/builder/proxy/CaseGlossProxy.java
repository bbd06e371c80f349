/*
 * Builds a Case gloss from the entry's "Case" element and appends it to the glosses container. If
 * the element is missing, the current line number is logged and the build stops. The gloss class
 * is registered as type 28 before the dictionary's addGloss receives that same type number with
 * the new gloss.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;

/**
 * Construct a Case gloss and store it in the dictionary.
 * <br>
 * <p>
 * 
 */
public class CaseGlossProxy implements GlossProxy {

	public CaseGlossProxy() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, BuildStopException {
		
		final ElementData    e          = elementData.get("Case");
		if (null == e) {
			Log.logError("error.misselements", "CaseGloss", proxySupport.getCurrentLineNumber());
			throw new BuildStopException();			
		}
		
		// A Case element that is present but has no value is not an error: the entry simply gets
		// no Case gloss and nothing is registered.
		if (!e.hasValue()) {
			return;
		}
		
		final DictionarySupport   dict     = proxySupport.getDictionarySupport();

		dict.registerGloss(28, com.ibm.dltj.gloss.CaseGloss.class);
		
		// Both this call and registerGloss use type 28.
		glosses.add(dict.getDictionary().addGloss(28, new com.ibm.dltj.gloss.CaseGloss(e.getValue())));
	}


	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
