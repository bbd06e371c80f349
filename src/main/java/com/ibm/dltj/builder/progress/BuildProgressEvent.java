/*
 * Immutable progress event carrying a single count, fixed at construction and read back unchanged
 * through getCount.
 */
package com.ibm.dltj.builder.progress;

public class BuildProgressEvent {

	private final int _count;
	
	public BuildProgressEvent(int count) {
		super();
		_count = count;
	}
	
	public int getCount() { return _count; }
	

	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
