package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;

/**
 * Interface class for the handling of the various build formats.
 */
public interface FormatProcessor {
	String COPYRIGHT = "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";

	/**
	 * Process the current surface form and associated gloss
	 * @param	gloss	the gloss for the current surface form
	 * @throws	DLTException	for database problems
	 * @throws	BuildStopException
	 */
	void process(Object gloss) throws DLTException, BuildStopException;
	/**
	 * Terminate the processing.
	 * @throws	DLTException	for database problems
	 * @throws	BuildStopException
	 */
	void terminate() throws DLTException, BuildStopException; 
}
