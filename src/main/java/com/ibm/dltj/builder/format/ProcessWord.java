package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.util.Collection;

public class ProcessWord implements FormatProcessor {
	protected final TypeInfoSupport _support;

	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	ProcessWord(TypeInfoSupport support) {
		_support = support;
	}

	/**
	 * Process the current surface form and associated gloss.  Gloss may be a
	 * single gloss or a Collection of glosses.
	 * @param	obj				the gloss for the current surface form
	 * @throws	DLTException	for database problems
	 * @throws	BuildStopException
	 */	
	public void process(Object obj) throws DLTException, BuildStopException {
		if (obj == null) return;
		_support.reverseSurfaceFormIfRequired();
		
		if (obj instanceof Gloss) {
			_support.addGlossToWord((Gloss)obj);
		} else if (obj instanceof Collection) {
            for (Object n : (Collection<?>)obj) {
            	if (n instanceof KeyData) {
					continue;
            	} else if (!(n instanceof Gloss)) {
                    Log.logError("error.stacknotglossforadd", n.toString(), 
                    		_support.getCurrentLineNumber());
                    throw new BuildStopException();
                }
                _support.addGlossToWord((Gloss)n);
            } 
		} else {
            Log.logError("error.notcoll", _support.getCurrentLineNumber());
            throw new BuildStopException();
		}
	}

	public void terminate() throws DLTException {}

}
