package com.ibm.dltj.builder.xml;

/**
 * Builds a string with all special XML characters escaped.
 */

public class XmlEscapes {

  static String  getCopyright()
    { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }


  /**
   * Each character's index picks the replacement at the same index, so both arrays must stay in
   * the same order. Apostrophes pass through unchanged.
   */
  private static final String  XML_ESCAPE_CHARS = "<>\"&";
  private static final String[] XML_REPLACEMENTS =
      { "&lt;", "&gt;", "&quot;", "&amp;",  };



  // private constructor.
  private XmlEscapes() {}


  /**
   * Escapes a string, returning the new string, or null
   * if the input is null.
   */

  public static String  escape( String input )
  {
    if ( input == null )
      return null;

    final int inlen = input.length();
    StringBuilder sb = new StringBuilder( inlen );
    for (int i=0; i< inlen; i++) {
       char ch = input.charAt(i);
       // For example, "a<b" becomes "a&lt;b".
       int chIdx = XML_ESCAPE_CHARS.indexOf(ch);
       if (chIdx < 0)
          sb.append(ch);
       else
          sb.append( XML_REPLACEMENTS[chIdx]);
    }
    return new String(sb);
  }

}
