package com.ibm.dltj.builder.codegen;

/** Writes source for Gloss objects.
 *
 */
interface IGlossSourceWriter extends ISourceWriter
{
  public static final String COPYRIGHT = "\n\n(C) Copyright Example Software 2005, 2009.\n\n";
  
  /** The type code for the gloss source.
   * @return the gloss type code.
   */
  public String getTypeCode();
}
