/*
 * Handles an element kind the builder does not support: it reports the element on standard error
 * and still adds an empty MWElementGloss.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.builder.Messages;
import com.ibm.dltj.gloss.MWElementGloss;

import java.util.List;

import org.xml.sax.Attributes;

public class MWElementGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        // The warning text comes from the unsupp.element message with the element's local name
        // filled in.
        System.err.println(Messages.format("unsupp.element",
                    support.getCurrentElementLocalName()));
        return support.getDictionarySupport().addGloss(new MWElementGloss());
    }

    /**
     * Child content is ignored, and the element yields null at its end no matter what it
     * contained.
     */
    public Object endElement(HandlerSupport support, List contentList)
    {
        return null;
    }
}
