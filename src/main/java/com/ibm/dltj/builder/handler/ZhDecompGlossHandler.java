package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.ZhDecompGloss;

import org.xml.sax.Attributes;

/**
 * Construct a Decomp gloss from a hex-binary attribute read as a byte array.
 */
public class ZhDecompGlossHandler extends AbstractElementHandler
{
    public static String getCopyright () { return "\n\n(C) Copyright Acme Software 2005.\n\n"; }

	/**
	 * This method is responsible for getting and RETURNING the ApplicationSPecificDataValue from
	 * the handler.
	 *
	 * @param support the HandlerSupport class
	 * @param atts the element attributes
	 * @return any value that might be pushed into the next level up (parent.finishKid)
	 */
    public Object startElement(HandlerSupport support, Attributes atts) throws DLTException
    {
		byte[] decomp = getHexBinaryAttribute(atts, "value");

		return support.getDictionarySupport().addGloss(new ZhDecompGloss(decomp));
    }
}
