/*
 * Copies generated Java source text to a file writer and, when given, into an entry of one or two
 * jar output streams, encoding the characters as UTF-8 for the zip side. The constructor opens an
 * entry named after the class in each non-null stream. Each write goes to the file writer first
 * and then, as the same encoded bytes, to each stream. close() closes the file writer but only the
 * current entry of each jar stream, so the streams stay open for further entries and must be
 * closed by their owner.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.builder.Constants;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Helper class to allow generating the UIMA type class and the Jar in a single pass
 * Acts as a filter - passing the call to the underlying writers.
 */
class JarAndFileWriter extends Writer
{
  static String getCopyright() {
    return "\n\n(C) Copyright Acme Widgets 2005, 2009.\n\n";
  }

  private final Writer _fileWriter;
  private final JarOutputStream _jarStream;
  private final JarOutputStream _pearStream;
  /**
   * One encoder serves every write call, so an instance should not be written to from several
   * threads at once.
   */
  private final CharsetEncoder _encoder = Charset.forName("utf-8").newEncoder();

  
  public JarAndFileWriter(Writer fileWriter, 
                          JarOutputStream jarStream, JarOutputStream pearStream, 
                          String classname) throws IOException
  {
    _fileWriter = fileWriter;
    _jarStream = jarStream;
    _pearStream = pearStream;
    if (_jarStream != null) {
	    // Gives a name such as JAR_SRC_PATH + "Foo.java" for classname "Foo"; putNextEntry closes
	    // any entry still open on that stream first.
	    ZipEntry jarEntry = new ZipEntry(Constants.JAR_SRC_PATH + classname + ".java");
	    _jarStream.putNextEntry(jarEntry);
    }
    if (_pearStream != null) {
      ZipEntry pearEntry = new ZipEntry(com.ibm.dltj.builder.Constants.JAR_SRC_PATH + classname + ".java");
      _pearStream.putNextEntry(pearEntry);
    }
  }
  
  @Override
  public void write(char[] cbuf, int off, int len) throws IOException
  {
    _fileWriter.write(cbuf, off, len);
    if (_jarStream != null || _pearStream != null) {
      // The convenience encode resets the encoder on each call, and with default settings it
      // throws CharacterCodingException on malformed input such as an unpaired surrogate, by which
      // time the file writer already holds the text.
      ByteBuffer bytes = _encoder.encode(CharBuffer.wrap(cbuf, off, len));
      if (_jarStream != null) {
        // encode returns a buffer positioned at zero, so limit() is the byte count.
        _jarStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
      if (_pearStream != null) {
        _pearStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
    } 
  }

  @Override
  public void write(String str, int off, int len) throws IOException
  {
    _fileWriter.write(str, off, len);
    if (_jarStream != null || _pearStream != null) {
      ByteBuffer bytes = _encoder.encode(CharBuffer.wrap(str, off, len));
      if (_jarStream != null) {
        _jarStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
      if (_pearStream != null) {
        _pearStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
    }
  }

  @Override
  public void write(String str) throws IOException
  {
    _fileWriter.write(str);
    if (_jarStream != null || _pearStream != null) {
      ByteBuffer bytes = _encoder.encode(CharBuffer.wrap(str));
      if (_jarStream != null) {
        _jarStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
      if (_pearStream != null) {
        _pearStream.write(bytes.array(), bytes.arrayOffset(), bytes.limit());
      }
    }
  }

  @Override
  public void flush() throws IOException
  {
    _fileWriter.flush();
    if (_jarStream != null)  { _jarStream.flush();}
    if (_pearStream != null) {_pearStream.flush();}
  }

  @Override
  public void close() throws IOException
  {
    // The jar streams are not closed here, only their entries.
    _fileWriter.close();
    if (_jarStream != null) { _jarStream.closeEntry(); }
    if (_pearStream != null) { _pearStream.closeEntry(); }
  }

 
}
