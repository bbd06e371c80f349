/*
 * Defines a fixed set of member value types, each pairing a keyword with a Java wrapper type, a
 * default value and a string-to-value conversion as Java source snippets, and a UIMA type name.
 * All instances register in one private keyword registry, so find() maps a keyword, or an extra
 * alias, back to its constant. Equality, hashing and ordering all go by the inherited _value, and
 * readResolve maps deserialized copies back through the same registry.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.builder.uima.UimaConstants;
import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

public class MemberType
  extends     KeywordEnumValue
  implements  Comparable<MemberType>, UimaConstants
{
  private static final long serialVersionUID = 1L;
  /**
   * Must be declared before the constants: static fields initialize in source order, and each
   * constant's constructor uses _enum, which would still be null otherwise.
   */
  private static final KeywordEnum _enum = new KeywordEnum();
  
  public static String getCopyright() {
    return "\n\n(C) Copyright Acme Widgets 2005, 2009.\n\n";
  }

  /**
   * The alias list includes "integer", so that schema name is registered with STRING, while
   * INTEGER's own keyword is "int".
   */
  public static final MemberType STRING   = new MemberType("string", "String",
                                                           "\"\"", "value", "uima.cas.String",
                                                           new String[] {"anyURI", "token", "NMTOKEN", "NMTOKENS", 
                                                                         "integer", "date", "dateTime", "decimal", "hexBinary",
                                                                         "ID", "IDREF", "IDREFS", "language", "Name", "NCName", 
                                                                         "negativeInteger", "nonNegativeInteger", 
                                                                         "nonPositiveInteger", "normalizedString", 
                                                                         "positiveInteger", "time", "unsignedLong"});
  
  public static final MemberType BOOLEAN  = new MemberType("boolean", "Boolean",
                                                           "Boolean.FALSE", "Boolean.valueOf(value)", "uima.cas.Integer");
  
  public static final MemberType BYTE     = new MemberType("byte",  "Byte",
                                                           "new Byte((byte)0)", "Byte.valueOf(value)", "uima.cas.Integer");
  
  /**
   * Default and conversion are Java source text for generated code, not evaluated here; the
   * conversion refers to a variable named value.
   */
  public static final MemberType INTEGER = new MemberType("int",   "Integer",
                                                           "new Integer(0)", "Integer.valueOf(value)", "uima.cas.Integer",
                                                           new String [] {"unsignedShort"});
  
  /**
   * LONG, DOUBLE and FLOAT map to uima.cas.String, whereas BOOLEAN, BYTE, SHORT and INTEGER map to
   * uima.cas.Integer.
   */
  public static final MemberType LONG     = new MemberType("long",  "Long",
                                                           "new Long(0)", "Long.valueOf(value)", "uima.cas.String",
                                                           new String [] {"unsignedInt"});
  
  public static final MemberType SHORT    = new MemberType("short", "Short",
                                                           "new Short((short)0)", "Short.valueOf(value)", "uima.cas.Integer",
                                                           new String [] {"unsignedByte"});
  
  public static final MemberType DOUBLE   = new MemberType("double",   "Double",
                                                           "new Double(0.0)", "Double.valueOf(value)", "uima.cas.String");
  
  public static final MemberType FLOAT    = new MemberType("float",   "Float",
                                                           "new Float(0.0)", "Float.valueOf(value)", "uima.cas.String");
  
  private final String _javaType;

  private final String _defaultString;
  
  private final String _conversion;
  
  private final String _uimaType;

  /**
   * @param keyword
   * @param javaType
   * @param defaultString
   * @param conversion
   * @param uimaType
   */
  private MemberType(String keyword, String javaType, String defaultString, String conversion, String uimaType)
  {
    this(keyword, javaType, defaultString, conversion, uimaType, null);
  }

  /**
   * @param keyword
   * @param javaType
   * @param defaultString
   * @param conversion
   * @param uimaType
   * @param extraKeywords
   */
  private MemberType(String keyword, String javaType, String defaultString, String conversion, String uimaType, String [] extraKeywords)
  {
    super(keyword, _enum);
    _javaType      = javaType;
    _defaultString = defaultString;
    _conversion    = conversion;
    _uimaType      = uimaType;
    // Runs last, after every field is set, since it hands this instance to the shared registry.
    _enum.addExtraKeys(extraKeywords, this);
  }

  /**
   * @param keyword
   * @return MemberType
   */
  public static MemberType find(String keyword)
  {
    // The cast holds because _enum is private and only MemberType's constructors add to it.
    return (MemberType)_enum.find(keyword);
  }

  public String getJavaType()
  {
    return _javaType;
  }

  public String getUimaType()
  {
    return _uimaType;
  }

  public String getDefaultString()
  {
    return _defaultString;
  }

  public String getConversion()
  {
    return _conversion;
  }

  public int compareTo(MemberType value)
  {
    // Orders by _value, for example 2 against 5 gives -3.
    return _value - value._value;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if(obj instanceof MemberType) {
      // Compares only _value, matching hashCode and compareTo.
      result = (this._value == ((MemberType)obj)._value);
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    return _value;
  }

  /**
   * @return MemberType
   */
  private Object readResolve()
  {
    // Java serialization calls this after reading, replacing the copy with the registry's instance
    // for that _value.
    return _enum.get(_value);
  }

}
