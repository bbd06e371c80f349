package com.ibm.dltj.builder.progress;

import java.util.ArrayList;
import java.util.List;

public class BuildProgressListeners {

	private final List<BuildProgressListener> _progressListeners = new ArrayList<BuildProgressListener>();

	/** The copyright statement */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	

	public void addListener(BuildProgressListener listener) {
		// Duplicates are ignored, so a listener added twice still receives each event once.
		if ( ! _progressListeners.contains(listener) ) {
			_progressListeners.add(listener);
		}
	}

	public void removeListener(BuildProgressListener listener) {
		_progressListeners.remove(listener);
	}

	
    /**
     * Boolean test to allow short-circuiting of any downstream processing 
     *    
     * @return whether there are any listeners waiting for events.
     */
    public boolean hasListeners() {
    	return ! _progressListeners.isEmpty();
    }
    
	public void fireListeners(BuildProgressEvent e) {
		
		// Listeners are notified in the order they were added; one that throws stops delivery to
		// the rest.
		for (BuildProgressListener l: _progressListeners) {
			l.progress(e);
		}
	}

}
