package com.ibm.dltj.builder.handler;

import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.JaGramSetGloss;

import org.xml.sax.Attributes;

/**
 * ElementHandler implementation used to parse JaGramSetGloss element
 * and its attributes into a flag value.
 * <p>
 * Note:  This handler does not use the Gloss object directly.
 */
public class JaGramSetElementHandler
       extends AbstractElementHandler {

  static public String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  public Object startElement(HandlerSupport elemSupport, Attributes attrs) {
    int frompos = getIntAttribute(attrs, HandlerSupport.ATTR_FROM );
    int topos = getIntAttribute(attrs, HandlerSupport.ATTR_TO );
    int cost = getIntAttribute(attrs, HandlerSupport.ATTR_COST );
    return new Long(JaGramSetGloss.getFlag(frompos, topos, cost));
  }
}
