/*
 * Adds a string gloss holding the element's value attribute, passed as is, including null when
 * absent.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class StringGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        String s = attrs.getValue("value");
        // The dictionary support adds it directly, with no registerGloss call.
        return support.getDictionarySupport().addStringGloss(s);
    }
}
