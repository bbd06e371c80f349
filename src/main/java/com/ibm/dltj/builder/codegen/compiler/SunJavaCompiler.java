package com.ibm.dltj.builder.codegen.compiler;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the Sun javac compiler through reflection.
 */
class SunJavaCompiler implements JavaCompiler {
    /** Parameter types of the Sun compiler's compile method */
	private static Class<?>[] COMPILE_ARGS_CLASSES =
			new Class<?>[] {String[].class, PrintWriter.class};

	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	SunJavaCompiler() {
	}
	/**
	 * Compile a Java file.
	 * @param	file	the file to compile
	 * @param	bc	the build context
	 * @return	the error, if any, returned by the javac compile
	 * @throws	BuildStopException	for any problems running the compiler
	 */
	public int compile(String file, BuildContext bc) throws BuildStopException {
		String[] args = new String[]{"-classpath", bc.getClassPath(), file};
		return compile(args);
	}
	/**
	 * Compile Java files using the command line parameters.
	 * @param	args	array of command line arguments
	 * @return	the error, if any, returned by the javac compile
	 * @throws	BuildStopException	for any problems running the compiler
	 */
	public int compile(String[] args) throws BuildStopException {
		// Every path that does not throw overwrites this value, so the initial 1 is never
		// returned.
		int ret = 1;
		try {
			// The compiler class is looked up at run time, so it must be on the class path; when
			// it is absent the build stops with error.nocompiler.
			Class<?> c = Class.forName("com.sun.tools.javac.Main");
			Object o = c.newInstance();
			Method m = c.getMethod("compile", COMPILE_ARGS_CLASSES);
			PrintWriter out = new PrintWriter(System.err);
			// The javac exit status is passed back unchanged, and compiler messages go to standard
			// error.
			ret = ((Integer) m.invoke(o, new Object[]{args, out})).intValue();
		} catch (ClassNotFoundException cnfe) {
			Log.logError("error.nocompiler");
			throw new BuildStopException();
		} catch (InstantiationException iex) {
            Log.logError("error.instex", iex.getMessage());
            throw new BuildStopException();
		} catch (IllegalAccessException ilae) {
			Log.logError("error.illegalacc", ilae.getMessage());
			throw new BuildStopException();
		} catch (SecurityException se) {
			Log.logError("error.security", se.getMessage());
			throw new BuildStopException();
		} catch (NoSuchMethodException nsme) {
			Log.logError("error.nomethod", nsme.getMessage());
			throw new BuildStopException();
		} catch (IllegalArgumentException iae) {
			Log.logError("error.illegalarg", iae.getMessage());
			throw new BuildStopException();
		} catch (InvocationTargetException ite) {
			Log.logError("error.invoke", ite.getMessage());
			throw new BuildStopException();			
		}
		return ret;
	}
}
