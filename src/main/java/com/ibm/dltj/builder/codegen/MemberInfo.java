/*
 * Describes one member of a generated class: its variable name, value type, whether it is
 * multiple, and its UIMA feature.
 */
package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.builder.uima.UimaFeature;

public interface MemberInfo
{
  public static final String COPYRIGHT = "\n\n(C) Copyright Acme Widgets 2005, 2009.\n\n";

  /**
   * @return boolean
   */
  boolean isMultiple();

  /**
   * @return String
   */
  String getVariableName();
  
  /**
   * @return MemberType
   */
  MemberType getMemberType();
  
  /**
   * @return UimaFeature
   */
  UimaFeature getUimaFeature();
  
}
