/*
 * Handles a CutPasteGloss start tag. It reads an integer value and the word and lemma attributes
 * as the characters before and after the cursor, registers the gloss class under id 12, and adds
 * the gloss to the dictionary, returning the dictionary's result.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

/**
 * ElementHandler used to parse CutPasteGloss element
 * and its attributes and instantiate the gloss.
 */
public class CutPasteGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  public Object startElement(HandlerSupport elemSupport, Attributes attrs)
          throws DLTException {
    int value = getIntAttribute(attrs, HandlerSupport.ATTR_VALUE);
    String charsBeforeCursor = attrs.getValue(HandlerSupport.ATTR_WORD);
    String charsAfterCursor = attrs.getValue(HandlerSupport.ATTR_LEMMA);

    // The class is resolved once and cached in the static field. A missing class surfaces as an
    // unchecked NoClassDefFoundError.
    elemSupport.getDictionarySupport().registerGloss(12,
            (cutPasteGlossClass == null?
             (cutPasteGlossClass = loadClass("com.ibm.dltj.gloss.CutPasteGloss")) : cutPasteGlossClass));
    Dictionary dict = elemSupport.getDictionarySupport().getDictionary();
    return dict.addCutPasteGloss(charsBeforeCursor, charsAfterCursor, value, 0);
  }
  // Cached gloss class, loaded on first use.
  static Class cutPasteGlossClass;
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // initCause keeps the original exception. The cast is needed because initCause returns
      // Throwable.
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }
}
