package com.ibm.dltj.builder.handler;

import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

/**
 * Return an instance of String.
 */
public class TypedStringElementHandler extends AbstractElementHandler
{
    public static String getCopyright () { return "\n\n(C) Copyright Acme Software 2005.\n\n"; }

	/**
	 * This method is responsible for getting and RETURNING the ApplicationSPecificDataValue from
	 * the handler.
	 *
	 * @param support a copy of the HandlerSupport class
	 * @param atts the element attributes
	 * @return any value that might be pushed into the next level up (parent.finishKid)
	 */
    public Object startElement(HandlerSupport support, Attributes atts)
	{
		return atts.getValue("value");
	}
}
