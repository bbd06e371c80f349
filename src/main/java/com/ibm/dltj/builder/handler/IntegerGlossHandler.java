/*
 * Handles an IntegerGloss start tag. It reads the weight attribute as an int, registers the gloss
 * class under id 18, and adds a gloss with that weight to the dictionary.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

/**
 * ElementHandler implementation used to parse IntegerGloss element
 * and its attributes and instantiate the gloss.
 */
public class IntegerGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  public Object startElement(HandlerSupport elemSupport, Attributes attrs)
          throws DLTException {
    int weight = getIntAttribute(attrs, HandlerSupport.ATTR_WEIGHT);

    // Loads the class on first use and reuses the cached static field afterwards.
    elemSupport.getDictionarySupport().registerGloss(18,
            (integerGlossClass == null ?
             (integerGlossClass = loadClass("com.ibm.dltj.gloss.IntegerGloss")): integerGlossClass));
    Dictionary dict = elemSupport.getDictionarySupport().getDictionary();
    return dict.addIntegerGloss(weight);
  }
  // Cached gloss class, loaded on first use.
  static Class integerGlossClass;
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // The ClassNotFoundException is kept as the cause of the unchecked error.
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }
}
