/*
 * Callback interface with one method, progress, that accepts a BuildProgressEvent.
 */
package com.ibm.dltj.builder.progress;

public interface BuildProgressListener {

	public void progress(BuildProgressEvent e); 
	
	/** The copyright statement */
	static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";	
}
