package com.ibm.dltj.builder.xml;

import java.io.PrintWriter;

/**
 * The class data members and methods for representing "name=value" pairs
 * XML tag elements.
 */

class XmlTagAttribute
 {
  static String  getCopyright()
    { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n";}

  // Data Members:
  /** The attribute name. */
  private final String  _name;
  /** The attribute value with XML escape sequences. */
  private final String  _escValue;

  // Constants used to write the XML to the output stream:
  static private final char QUOTE='"';
  static private final String EQUAL_QUOTE="=\"";
  static private final char SPACE=' ';


  XmlTagAttribute( String aname, String avalue )
  {
    _name=aname;
    _escValue = XmlEscapes.escape( avalue );
  }


  /**
   * Return the name of the XML attribute.
   *  @return the attribute's name
   */

  public String  getName()
     { return _name;}

  /**
   * Return the value of the attribute.
   *  @return the String attribute value (escaped for XML).
   */

  public String  getEscValue()
     { return _escValue;}


  /**
   * Writes the tag attribute and its value to the
   * supplied {@link PrintWriter} (with preceding space).
   */

  void  print( PrintWriter out )
  {
     out.print(SPACE);
     out.print(_name);
     out.print(EQUAL_QUOTE);
     out.print(_escValue);
     out.print(QUOTE);
  }

}
