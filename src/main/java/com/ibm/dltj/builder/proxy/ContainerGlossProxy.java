package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;

/**
 * Proxy used to construct a Gloss from another glossproxy object.  The gloss object is passed as an 
 * object back to so it may be typed as the ResultGloss object when returning.
 *  
 * 
 */
public interface ContainerGlossProxy {

	/**
	 * 
	 * @param proxySupport Objects to be used in processing (e.g. ModelBuilder)
	 * @param glosses Containment object where constructd elements should be placed, unless derived proxy holds them internally
	 * @return The constructed Gloss object
	 */
	public Object processGlossContainer(ProxySupport proxySupport, GlossesContainer glosses) throws BuildStopException, DLTException;

	
    /** The copyright statement */
    static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
}
