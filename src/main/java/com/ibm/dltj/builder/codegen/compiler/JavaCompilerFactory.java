package com.ibm.dltj.builder.codegen.compiler;

public class JavaCompilerFactory {
	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	private JavaCompilerFactory() {
		
	}
	/**
	 * Get an instance of the Java compiler.
	 * @return	the Java compiler
	 */
	public static JavaCompiler getCompiler() {
		return new SunJavaCompiler();
	}
}
