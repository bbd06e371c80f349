/*
 * Handles a FeatureSetGloss start tag. It reads the pos and constraint integers and four boolean
 * flags from the attributes, registers the gloss class under id 15, and adds the gloss to the
 * dictionary, returning whatever the dictionary returns.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

/**
 * ElementHandler implementation used to parse FeatureSetGloss element
 * and its attributes and instantiate the gloss.
 */
public class FeatureSetGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  public Object startElement(HandlerSupport elemSupport, Attributes attrs)
          throws DLTException {
    int pos = getIntAttribute(attrs, HandlerSupport.ATTR_POS);
    int constraint = getIntAttribute(attrs, HandlerSupport.ATTR_CONSTRAINT, 2);
    boolean determiner = getBoolAttribute(attrs, HandlerSupport.ATTR_DETERMINER);
    boolean stopWord = getBoolAttribute(attrs, HandlerSupport.ATTR_STOPWORD);
    boolean correct = getBoolAttribute(attrs, HandlerSupport.ATTR_CORRECT);
    boolean suggestion = getBoolAttribute(attrs, HandlerSupport.ATTR_SUGGESTION);

    // The class is loaded on the first call and reused from the static field after that, so
    // Class.forName runs at most once unless loading fails.
    elemSupport.getDictionarySupport().registerGloss(15,
            (featureSetGlossClass == null?
             (featureSetGlossClass = loadClass("com.ibm.dltj.gloss.FeatureSetGloss")) : featureSetGlossClass));
    Dictionary dict = elemSupport.getDictionarySupport().getDictionary();
    // The six values are passed in the order they were read.
    return dict.addFeatureSetGloss(pos, constraint, determiner, stopWord, correct, suggestion);
  }
  // Cached gloss class, loaded on first use.
  static Class featureSetGlossClass;
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // Wraps the checked lookup failure in an unchecked error and keeps it as the cause.
      // initCause returns Throwable, so the cast is required.
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }
}
