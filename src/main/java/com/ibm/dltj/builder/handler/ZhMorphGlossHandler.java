package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.ZhMorphGloss;

import org.xml.sax.Attributes;

/**
 * Retrieve/construct a Morph gloss.
 */
public class ZhMorphGlossHandler extends AbstractElementHandler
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
		int freq = getIntAttribute(atts, "freq");
		short clrtag = getShortAttribute(atts, "clrtag");
		short kwetag = getShortAttribute(atts, "kwetag");
		short cpos = getShortAttribute(atts, "cpos");
		short user = getShortAttribute(atts, "user");

		ZhMorphGloss gloss = new ZhMorphGloss();
		gloss.setFreq(freq);
		gloss.setClrtag(clrtag);
		gloss.setKwetag(kwetag);
		gloss.setCpos(cpos);
		gloss.setUser(user);

		return support.getDictionarySupport().addGloss(gloss);
    }
}
