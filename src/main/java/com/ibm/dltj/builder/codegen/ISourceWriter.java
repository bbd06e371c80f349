package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.builder.types.GlossName;

import java.io.Writer;

/** Writes a source code source file.
 *
 */
interface ISourceWriter
{
  public static final String COPYRIGHT = "\n\n(C) Copyright Example Software 2005, 2009.\n\n";
  
  /** Write the source object.
   * @param writer
   */
  void write(Writer writer);
  
  /** The name of the object being written.
   * @return the object being written.
   */
  public GlossName getGlossName();

}
