package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;

import org.xml.sax.SAXException;

/**
 * A class wich implements one of these methods is called to construct a Gloss from proxyElementData and 
 * store it in the dictionary.
 * <br>
 * Note: It may be worth to consider storing multiple gloss objects for the glosses present.
 * The ProxySupport object give access to this here, but we will need containers, based on 
 * Gloss type, if we want to return the multiple objects.
 * <p>
 *
 */
public interface GlossProxy {

	/**
	 * 
	 * @param proxySupport Objects to be used in processing (e.g. ModelBuilder)
	 * @param glosses Containment object where constructd elements should be placed, unless derived proxy holds them internally
	 * @param elementData The data from which the gloss is constructed
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData) throws DLTException, SAXException;
	
    /** The copyright statement */
    static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
}
