package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.types.GlossData;
import com.ibm.dltj.builder.types.GlossName;

import java.util.List;

/**
 * Contains all Gloss objects chosen to apply to a surface form. 
 * Additionally, Proxies must be able to place references to lower level gloss
 * data in the gloss container.  The nature of this data has not been explicitly
 * defined within the scope of the GlossData, though can be in the future.  
 * Additionally data resident in the GlossesContainer must be fetched from the 
 * GlossesContainer by calling the derived proxy Class, so that lower level data
 * is ignored or recognized by the ultimate container proxy class. 
 * <p>
 *
 */
public interface GlossesContainer extends Iterable<Object> {

	/**
	 * Add gloss to container.
	 * 
	 * @param gloss
	 */
	public void add(Gloss gloss);
	
	/**
	 * Extract the Reference data from the lower level proxy.  The chosen data
	 * objects are being defined as a List of data class objects until it is 
	 * determined how to manage them.
	 * 
	 * @param proxyName label of <gloss /> in XML
	 * @return
	 */
	public List<GlossData> getElementDataProviderList(GlossName proxyName);

    /** The copyright statement */
    static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";	
}
