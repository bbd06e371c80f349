package com.ibm.dltj.builder.util;

import java.io.Serializable;

/**
 * A value that represents a string constant or keyword like "and".
 * The key String form of the enum value is accessible using toString().
 */

public class KeywordEnumValue
  implements Serializable
{
  public static String getCopyright()
     { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }


  private static final long  serialVersionUID = 1L;


  // _name names the keyword (e.g., "and") and is not serialized;
  // _value is the index assigned by the owning KeywordEnum.
  protected final transient String _name;
  protected final int _value;


  protected KeywordEnumValue( String key, KeywordEnum enumType )
  {
     _name= key;
     _value = enumType.add( this );
  }


  String  getKey()
     { return this._name;}


  /**
   * Returns the keyword's hash code.
   * Currently, we return the index number assigned the keyword.
   * @return  the hashcode.
   */

  public int  hashCode()
  {
    return _value;
  }



  /**
   * Checks if two expressions are equal.
   * @param thatobject the object to compare with this object.
   * @return <code>true</code> if the two objects are the same;
   *     <code>false</code> otherwise.
   */

  public boolean  equals(Object thatobject)
  {
    boolean result = false;
    if ( thatobject instanceof KeywordEnumValue) {
      KeywordEnumValue thatexpr = (KeywordEnumValue) thatobject;
      result = (this._value == thatexpr._value);
    }
    return result;
  }


  /**
   * Converts the enum name to a string.
   */

  public String  toString()
  {
    return  _name;
  }

}
