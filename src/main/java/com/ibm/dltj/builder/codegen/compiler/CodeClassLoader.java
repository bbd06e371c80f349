package com.ibm.dltj.builder.codegen.compiler;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ClassLoader to communicate a generated engine.
 */
public class CodeClassLoader
    extends ClassLoader {
	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	/**
	 * Constructor
	 * @param	parent		the parent classloader
	 */
	public CodeClassLoader(ClassLoader parent) {
		super(parent);
	}
	/**
	 * Load the specified class.
	 * @param	name	name of the class to load
	 * @param	b	array of bytes for the class
	 * @return	the defined and resolved class
	 */
	public Class<?> loadClass(String name, byte b[]) {
		Class c = defineClass(name, b, 0, b.length);
		resolveClass(c);
		return c;
	}
	/**
	 * Load the compiled code.
	 * @param	f	the File containing the generated code
	 * @return	the bytes of the file
	 * @throws	BuildStopException
	 */
	public static byte[] getClassData(File f) throws BuildStopException {
		byte[] buff = null;
		try {
			InputStream stream = new FileInputStream(f);
			buff = getClassData(stream, f.length());
		} catch (IOException ioe) {
			Log.logError("error.ioe", ioe.getMessage());
			throw new BuildStopException();
		}
		return buff;
	}
	/**
	 * Read the compiled code.
	 * @param	stream	the stream to read
	 * @param	length	the length of the data
	 * @return	the bytes read
	 * @throws	IOException	for problems reading the file
	 */
	private static byte[] getClassData(InputStream stream, long length) 
		throws IOException {
		byte[] b = new byte[(int)length];
		DataInputStream in = new DataInputStream(stream);
		try {
			in.readFully(b);
		} finally {
			in.close();
		}
		return b;
	}
	/**
	 * Read the compiled code.
	 * @param	stream		the stream to read
	 * @return	the bytes read
	 * @throws	IOException	for problems reading the file
	 */
	public static byte[] getClassData(InputStream stream) throws IOException {
		byte[] b = new byte[4096];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len;
		while ((len = stream.read(b)) >= 0) {
			out.write(b, 0, len);
		}
		return out.toByteArray();
	}
}
