package com.ibm.dltj.builder.codegen;

/** Provides a generator of gloss numbers.
 */
public class GlossNumberManager
{
  static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }
  
  private GlossNumberManager() {}
  
  private static int s_glossNumber = 128;
  
  /** Reset the gloss number back to its starting value of 128.
   */
  public static void reset() { s_glossNumber = 128; }
  
  /** Return the next available gloss number and increment to the next.
   * @return the gloss number as a string.
   */
  static String nextGlossNumber()
  {
    final String result = Integer.toString(s_glossNumber);
    ++s_glossNumber;
    return result;
  }
}
