package com.ibm.dltj.builder.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stores file contents into a JAR archive rather than leaving them
 * as individual files on the operating system file system.
 *
 */
public class JarUtil
{
  static String getCopyright()
     { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }
  
  
  // Static methods only: prevent instantiation.
  private JarUtil() {}


  
 /** 
   * Constructs an entry with the specified file name, compresses the
   * output using the ZLIB compression method, and specifies the size 
   * expected uncompressed data.
   * @param source        the source of input
   * @param jarOut        the jar output stream
   * @param fileName      the file name for the zip entry
   */

  public static void addFileToJar(File source ,
                                  ZipOutputStream jarOut,
                                  String fileName)
    throws IOException
  {
    ZipEntry fileEntry = new ZipEntry(fileName);
    // DEFLATED entries may carry a declared size; closeEntry compares it with the bytes actually
    // written and throws ZipException if they differ.
    fileEntry.setMethod(ZipEntry.DEFLATED);
    // The length is read before the file is, so a file that changes in between makes closeEntry
    // fail.
    fileEntry.setSize(source.length());
    jarOut.putNextEntry(fileEntry);

    InputStream is= null;
    try{
      is = new BufferedInputStream(new FileInputStream(source));
      // The buffered wrapper is only flushed, never closed, because closing it would also close
      // jarOut and end the whole archive.
      addStreamToJar(is, new BufferedOutputStream(jarOut));
    } finally {
      if (is!=null)
         is.close();
    }
    // Required to finish the entry.
    jarOut.closeEntry();
  }

  
  // Helper to reduce duplicate code.
  private static void addStreamToJar( InputStream is, OutputStream os)
    throws IOException
  {
    int readAmount= 0;
    byte[] buffer = new byte[4096];
    // read returns -1 only at end of stream; a zero-byte read writes nothing and the loop goes on.
    while ( (readAmount = is.read(buffer)) >= 0)
      os.write(buffer, 0, readAmount);
    // Buffered bytes must reach jarOut before the caller calls closeEntry, or the entry ends
    // short.
    os.flush();
  }



  
  /**
   * Constructs an entry with the specified file name, compresses the
   * output using the ZLIB compression method, and specifies the
   * expected uncompressed data size.
   * @param source        the source of input.
   * @param aSize        the size of the input stream.
   * @param jarOut        the jar output stream.
   * @param fileName      the file name for the zip entry
   */

  public static void addStreamToJar( InputStream source, long aSize,
                                  ZipOutputStream jarOut,
                                  String fileName)
    throws IOException
  {
    ZipEntry fileEntry = new ZipEntry(fileName);
    fileEntry.setMethod(ZipEntry.DEFLATED);
    // A size of zero or less leaves the size unset, so closeEntry takes it from the bytes written
    // and an empty stream is not checked.
    if (aSize > 0)
      fileEntry.setSize(aSize);
    jarOut.putNextEntry(fileEntry);

    // The source stream is left open; the caller owns and closes it.
    addStreamToJar(source, jarOut);
    
    // Required to finish the entry.
    jarOut.closeEntry();
  }



   /** 
    * Constructs a JAR entry with the specified file name, compresses the
    * output using the ZLIB compression method, and includes the
    * the array of bytes.
    * @param source        the array of bytes
    * @param jarOut        the jar output stream
    * @param fileName      the file name for the zip Entry
    */

  public static void addToJar(byte[] source ,
                              ZipOutputStream jarOut,
                              String fileName)
    throws IOException
  {
    ZipEntry fileEntry = new ZipEntry(fileName);
    fileEntry.setMethod(ZipEntry.DEFLATED);
    fileEntry.setSize(source.length);
    jarOut.putNextEntry(fileEntry);
    jarOut.write(source);

    // Required to finish the entry.
    jarOut.closeEntry();
  }



  /**
   * Writes the manifest to a JAR file.
   */

  public static void addManifest(Manifest manifest, 
                                 ZipOutputStream jarOut)
    throws IOException
  {
    // JarInputStream looks for the manifest only among the first entries, so call this before
    // adding other files.
    jarOut.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
    manifest.write(new BufferedOutputStream(jarOut));

    // Required to finish the entry.
    jarOut.closeEntry();
  }


  /**
   * Updates the manifest file with LanguageWare attributes.
   */
  
  public static void
  addDictionaryToJarManifest( String fileName, Manifest manifest )
   {
    // putValue replaces any earlier value, so the manifest holds only the last dictionary name
    // passed in.
    String typeName = "LanguageWare-Dictionary-Std";
    manifest.getMainAttributes().putValue(typeName, fileName);
    return;
  }

}
