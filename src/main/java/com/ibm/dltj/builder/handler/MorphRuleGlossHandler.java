/*
 * Adds a morph-rule gloss carrying the element's integer weight attribute.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.MorphRuleGloss;

import org.xml.sax.Attributes;

public class MorphRuleGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        int w = getIntAttribute(attrs, "weight");
        // The gloss is built here and handed straight to addGloss, with no registerGloss call or
        // cached class.
        return support.getDictionarySupport().addGloss(new MorphRuleGloss(w));
    }
}
