/*
 * Builds a CatName gloss from the entry's "category_name" element and adds it to the glosses
 * container. A missing element logs the current line number and stops the build. An element
 * without a value returns quietly and adds nothing. Otherwise the CatNameGloss class is registered
 * as type 19.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;

/**
 * Construct a CatName gloss and store it in the dictionary.
 * <br>
 * <p>
 * 
 */
public class CatNameGlossProxy implements GlossProxy {

	public CatNameGlossProxy() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, BuildStopException {
		
		final ElementData    e          = elementData.get("category_name");
		if (null == e) {
			Log.logError("error.misselements", "CatNameGloss", proxySupport.getCurrentLineNumber());
			throw new BuildStopException();			
		}
		
		if (!e.hasValue()) {
			return;
		}
		
		final DictionarySupport   dict     = proxySupport.getDictionarySupport();

		dict.registerGloss(19, com.ibm.dltj.gloss.CatNameGloss.class);
		
		// The element value goes to addCatNameGloss with a fixed second argument of 0, and the
		// returned gloss is collected.
		glosses.add(dict.getDictionary().addCatNameGloss(e.getValue(), 0));
	}

	
	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
