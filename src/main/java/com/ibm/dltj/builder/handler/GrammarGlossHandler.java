/*
 * Creates a GrammarGloss only when its element closes. startElement does nothing and returns null.
 * endElement turns each collected string into an int code, registers the gloss class under id 13,
 * and adds a gloss holding those codes to the dictionary.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.HandlerSupport;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * ElementHandler used to parse GrammarGloss element
 * and its contents and instantiate the gloss.
 */
public class GrammarGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  public Object startElement(HandlerSupport elemSupport, Attributes attrs) {
    return null;
  }

  public Object endElement(HandlerSupport elemSupport, List letterList)
          throws DLTException {
    int[] grammarCodes = new int[letterList.size()];
    for (int i = 0; i < letterList.size(); i++)  {
      // Each entry is parsed as hexadecimal, so "1F" becomes 31. A non-hex entry throws
      // NumberFormatException, and an empty list gives an empty array.
      grammarCodes[i] = Integer.parseInt((String) letterList.get(i), 0x10);
    }
    // The class is cached in the static field after the first load.
    elemSupport.getDictionarySupport().registerGloss(13,
            (grammarGlossClass == null?
             (grammarGlossClass = loadClass("com.ibm.dltj.gloss.GrammarGloss")): grammarGlossClass));
    Dictionary dict = elemSupport.getDictionarySupport().getDictionary();
    return dict.addGrammarGloss(grammarCodes, 0);
  }

  // Cached gloss class, loaded on first use.
  static Class grammarGlossClass;
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }
}
