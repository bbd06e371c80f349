package com.ibm.dltj.builder.codegen;

/**
 * An object implementing this interface gets a data gloss.
 * 
 */
public interface AutoGlossClassContainer {
  /**
   * Same text as AutoGlossBuilder.getCopyright() returns.
   */
  final static String COPYRIGHT = "\n\n(C) Copyright Example Software Inc. 2005, 2009.\n\n"; //$NON-NLS-1$

  /**
   * Sets the data gloss class.
   * 
   * @param cls the gloss class
   */
  void setAutoGlossClass(Class<?> cls);
  

}
