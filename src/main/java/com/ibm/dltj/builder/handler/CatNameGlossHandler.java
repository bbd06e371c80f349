package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

/**
 * ElementHandler implementation used to parse catNameGloss element
 * and its attributes and instantiate the gloss.
 */
public class CatNameGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  // CatNameGloss is loaded by name on first use only.
  public Object startElement(HandlerSupport elemSupport, Attributes attrs)
          throws DLTException {
    String attrValue = attrs.getValue(HandlerSupport.ATTR_VALUE);

    elemSupport.getDictionarySupport().registerGloss(19,
            (catNameGlossClass == null?
             (catNameGlossClass = loadClass("com.ibm.dltj.gloss.CatNameGloss")): catNameGlossClass));
    Dictionary dict = elemSupport.getDictionarySupport().getDictionary();
    return dict.addCatNameGloss(attrValue, 0);
  }

  // Cached gloss class, loaded on first use.
  static Class catNameGlossClass;
  static Class  loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }

}
