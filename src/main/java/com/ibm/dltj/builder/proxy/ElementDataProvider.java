package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.builder.attributes.ElementData;

import java.util.Iterator;

/**
 * Supplies access to ElementData objects.  This functionality underlies the GlossData and 
 * LingData objects as well as the multiple org.xml.sax collapsed XML construct.   
 *
 */
public interface ElementDataProvider {

	/** 
	 * Contained ElementData objects 
	 * @param tag The documentl defined tag name
	 */
	public ElementData get(String tag); 
		
	/** For iteration */
	public Iterator<ElementData> getElementIterator();
	
	/** Collapsed Data Iterator, one per collapsed element */
	public Iterator<? extends ElementDataProvider> getDataListIterator();
    
    /** The copyright statement */
    static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";	
}
