package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;

/**
 * Construct a CutPaste gloss and store it in the dictionary.
 * <br>
 * <p>
 * 
 */
public class CutPasteGlossProxy implements GlossProxy {

	public CutPasteGlossProxy() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, BuildStopException {
		
		final ElementData    e          = elementData.get("Lemma");
		if (null == e) {
			Log.logError("error.misselements", "CutPasteGloss", proxySupport.getCurrentLineNumber());
			throw new BuildStopException();			
		}
		
		// An element with no value adds no gloss; only a missing element stops the build.
		if (!e.hasValue()) {
			return;
		}
		
		final DictionarySupport   dict     = proxySupport.getDictionarySupport();	
		
		// Multiple word surface form is treated as Type 11
		final Gloss gloss;
		// A single space anywhere in the surface form is enough to treat the entry as multi-word.
		if ( proxySupport.getCurrentSurfaceForm().indexOf(' ') != -1 ) {
			
			dict.registerGloss(11, com.ibm.dltj.gloss.LemmaGloss.class);
			
			gloss = dict.getDictionary().addLemmaGloss(e.getValue());	
			
		} else {
		
			// single word cut and paste lemma designated as Type 12
			dict.registerGloss(12, com.ibm.dltj.gloss.CutPasteGloss.class);		
			// The surface form and the lemma are both passed. The 12 here must match the type
			// registered just above.
			gloss = dict.getDictionary().addCutPasteGloss(
					proxySupport.getCurrentSurfaceForm(), 
					e.getValue(), 
					12, 
					0);
			
		}
		glosses.add(gloss);
	}


	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
