package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.ArabicTransformCodeGloss;

import org.xml.sax.Attributes;

/**
 * ElementHandler used to parse ArabicTransformCodeGloss element
 * and its attributes and instantiate the gloss.
 */
public class ArabicTransformCodeGlossHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  /**
   * Called to get processed Gloss value.  This method will retrieve the
   * value attribute, build an ArabicTransformCodeGloss from it and add it
   * to the dictionary support.
   *
   * @param elemSupport the current support object for the handler.
   * @param attrs The attributes of the current element.
   *
   * @throws DLTException
   */
  public Object startElement(HandlerSupport elemSupport, Attributes attrs)
          throws DLTException {
    String attrValue = attrs.getValue(HandlerSupport.ATTR_VALUE);
    ArabicTransformCodeGloss catg = new ArabicTransformCodeGloss(attrValue);
    return elemSupport.getDictionarySupport().addGloss(catg);
  }

}
