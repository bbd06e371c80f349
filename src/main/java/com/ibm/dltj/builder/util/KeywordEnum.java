package com.ibm.dltj.builder.util;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A collection of enum values.
 */

public class KeywordEnum
{
  static String getCopyright()
     { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }



  private final SortedMap<String, KeywordEnumValue> _keys;
  private final List<KeywordEnumValue> _list;

 
  public KeywordEnum()
  {
    _keys = new TreeMap<String, KeywordEnumValue>();
    _list = new ArrayList<KeywordEnumValue>();
  }

  
 /**

   * Add a new keyword.
   * @param  value  the keyword
   * @return  the index number
   */

  int add( KeywordEnumValue value )
  {
    int index = _list.size();
    _list.add( value );
    _keys.put(value.getKey(), value);
    return index;
  }



 /**
  * Adds additional keys to this enum
  * (for parsing only, not printing).
  * Additional keys are mapped to this object, but the key
  * returned to the caller is the primary key (the one
  * assigned at construction time). Multiple keys may
  * cause ambiguities during printing.
  * @param  names  the names
  * @param value  the enum value
  * @see #add(KeywordEnumValue)
  */
 
 public void addExtraKeys(String[] names, KeywordEnumValue value)
 {
   if (names == null)
     return;
  
   for (int i = 0; i < names.length; i++) {
     _keys.put(names[i], value);
   }
 }



  /**
   * Returns the enum value at the specified index position.
   * @param i  the index for the value
   * @return  the enum value.
   * @see #add(KeywordEnumValue)
   */

  public Object get( int i )
  {
    return _list.get(i);
  }


  /**
   * Maps a string to an enum value
   * (based on the key given to the value or added as an extra key).
   * @param str  - a string to look for
   * @return  the enum value, or null if the string does not
   *   represent a value in the enum.
   * @see #add(KeywordEnumValue)
   */

  public Object find( String str )
  {
    if (str == null)
       return null;
    else 
       return _keys.get(str);
  }


  /**
    * Returns an array of the names.
    */

  public String[] getNames()
  {
    String[] names = new String[_list.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = _list.get(i)._name;
    }
    return names;
  }

}
