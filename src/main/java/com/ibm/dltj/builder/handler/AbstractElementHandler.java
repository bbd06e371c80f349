package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.ElementHandler;
import com.ibm.dltj.builder.HandlerSupport;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Super class for Element Handlers which contains useful methods and fields,
 * but does not implement startElement.
 */
public abstract class AbstractElementHandler
        implements ElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  /**
   * Handle the Element end/close.  The default implementation does nothing.
   *
   * @param elemSupport the current support object.
   * @param childList the values collected for this element.
   *
   * @return null.
   *
   * @throws DLTException
   * @see ElementHandler#endElement(HandlerSupport, List)
   */
  public Object endElement(HandlerSupport elemSupport, List childList)
         throws DLTException {
    // Handlers that produce a value for their parent must override this.
    return null;
  }

  /**
   * Get an integer attribute from the attributes.  Defaults to 0.
   *
   * @param attrs   the attributes
   * @param attrName the name of the attribute to get
   * @return  the value of the attribute radix 10.
   */
  public static int getIntAttribute(Attributes attrs, String attrName) {
    return getIntAttribute(attrs, attrName, 10);
  }

  /**
   * Get an integer attribute from the attributes.  Defaults to 0.
   *
   * @param attrs   the attributes
   * @param attrName the name of the attribute to get
   *
   * @return the value of the attribute radix specified.
   */
  public static int getIntAttribute(Attributes attrs, String attrName, int radix) {
    String attrValue = attrs.getValue(attrName);
    if (attrValue == null)  {
      return 0;
    }
    // Only a missing attribute defaults to 0; a present but malformed value throws
    // NumberFormatException.
    return Integer.parseInt(attrValue, radix);
  }

  /**
   * Get a short attribute from the attributes.  Defaults to 0. Radix of 10 is used.
   *
   * @param attrs   the attributes
   * @param attrName the name of the attribute to get
   *
   * @return the value of the attribute.
   */
  public static short getShortAttribute(Attributes attrs, String attrName) {
    return getShortAttribute(attrs, attrName, 10);
  }

  /**
   * Get a short attribute from the attributes.  Defaults to 0.
   *
   * @param attrs   the attributes
   * @param attrName the name of the attribute to get
   *
   * @return the value of the attribute.
   */
  public static short getShortAttribute(Attributes attrs, String attrName, int radix) {
    String attrValue = attrs.getValue(attrName);
    if (attrValue == null)  {
      return 0;
    }
    // A value outside the short range, such as "40000", throws NumberFormatException rather than
    // wrapping.
    return Short.parseShort(attrValue, radix);
  }

  /**
   * Get a boolean attribute from the attributes.  Defaults to false.
   * <ul>
   *   <li>Supports true/false as per boolean class</li>
   *   <li>Supports 0/1</li>
   * </ul>
   *
   * @param attrs   the attributes
   * @param attrName the name of the attribute to get
   *
   * @return the boolean value of the attribute.
   */
  public static boolean getBoolAttribute(Attributes attrs, String attrName) {
    String attrValue = attrs.getValue(attrName);
    if (attrValue == null)  {
      return false;
    }
    else if (attrValue.equals("0")) {
      return false;
    } else if (attrValue.equals("1")){
      return true;
    } else {
      // Boolean.valueOf ignores case, so "TRUE" is true while "yes" or "2" is false.
      return Boolean.valueOf(attrValue).booleanValue();
    }
  }

  /**
   * Indexed directly by char value, so lookups need no range check for ordinary characters; any
   * entry not set below stays 0, so a non-hex character decodes as digit 0.
   */
  private static final int[] HEX_VALUE = new int[0xFFFF];
  static {
    Arrays.fill(HEX_VALUE, 0);
    HEX_VALUE['0'] = 0;
    HEX_VALUE['1'] = 0x1;
    HEX_VALUE['2'] = 0x2;
    HEX_VALUE['3'] = 0x3;
    HEX_VALUE['4'] = 0x4;
    HEX_VALUE['5'] = 0x5;
    HEX_VALUE['6'] = 0x6;
    HEX_VALUE['7'] = 0x7;
    HEX_VALUE['8'] = 0x8;
    HEX_VALUE['9'] = 0x9;
    HEX_VALUE['A'] = 0xA;
    HEX_VALUE['B'] = 0xB;
    HEX_VALUE['C'] = 0xC;
    HEX_VALUE['D'] = 0xD;
    HEX_VALUE['E'] = 0xE;
    HEX_VALUE['F'] = 0xF;
    HEX_VALUE['a'] = 0xA;
    HEX_VALUE['b'] = 0xB;
    HEX_VALUE['c'] = 0xC;
    HEX_VALUE['d'] = 0xD;
    HEX_VALUE['e'] = 0xE;
    HEX_VALUE['f'] = 0xF;
  }

  /**
   * Get a hex binary byte array attribute from the attributes.  Defaults to null.
   * (Each pair of hexadecimal digits supplied gives one byte.)
   *
   * @param attrs   the attributes
   * @param attrName  the name of the attribute to get
   *
   * @return the value of the attribute.
   */
  public static byte[] getHexBinaryAttribute(Attributes attrs, String attrName) {
    String attrValue = attrs.getValue(attrName);
    if (attrValue == null)  {
      return null;
    }
    // Odd lengths round down, so "abc" yields one byte, 0xAB.
    byte[] attrBytes = new byte[attrValue.length() / 2];
    int i = 0;
    int j = 0;
    while (i + 1 < attrValue.length()) {   // a last digit without its pair gives no byte
      // First digit of each pair is the high nibble: "4F" gives 0x4F, and "0aFf" gives {0x0A,
      // (byte) 0xFF}, the latter being -1 as a signed byte.
      attrBytes[j] = (byte)
           ((HEX_VALUE[attrValue.charAt(i)] << 4) | HEX_VALUE[attrValue.charAt(i+1)]);
      i += 2;
      j++;
    }
    return attrBytes;
  }
}
