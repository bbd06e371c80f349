package com.ibm.dltj.builder.codegen.compiler;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;

public interface JavaCompiler {
	String COPYRIGHT = "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";

	/**
	 * Compile a Java file.
	 * @param	file	the file to compile
	 * @param	context	the build context
	 * @return	the error, if any, returned by the javac compile
	 * @throws	BuildStopException	for any problems running the compiler
	 */
	public abstract int compile(String file, BuildContext context)
		throws BuildStopException;
	/**
	 * Compile Java files using the command line parameters.
	 * @param	args	array of command line arguments
	 * @return	the error, if any, returned by the javac compile
	 * @throws	BuildStopException	for any problems running the compiler
	 */
	public abstract int compile(String[] args) throws BuildStopException;

}
