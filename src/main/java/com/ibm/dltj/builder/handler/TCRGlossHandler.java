package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.icu.text.Normalizer;

import org.xml.sax.Attributes;

/**
 * Retrieve/construct a Tag, Count, and (string) Rule gloss.
 */
public class TCRGlossHandler extends AbstractElementHandler
{
    /**
     * Holds the resolved gloss class after the first lookup so later elements skip the name
     * lookup; null until the first element is handled.
     */
    static Class tcrGlossClass;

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
        int type = getIntAttribute(atts, "type");
        int cost = getIntAttribute(atts, "cost");
        int flags = getIntAttribute(atts, "bofa", 0x02);

        String rule = atts.getValue("rule");

		// Normalize the rule text when a normalizer mode is set
		if (support.getNormalizerMode() != Normalizer.NONE) {
			// Normalizing before the gloss is built means the stored rule text is always in the
			// form chosen by the support's normalizer mode.
			rule = Normalizer.normalize(rule, support.getNormalizerMode());
		}

		// Make sure that the dictionary knows about this class
		support.getDictionarySupport().registerGloss(17,
			(tcrGlossClass != null) ? tcrGlossClass :
				(tcrGlossClass = loadClass("com.ibm.dltj.gloss.TCRGloss")));
	
		// The gloss returned here is the value passed up to the parent element.
		return support.getDictionarySupport().getDictionary()
			.addTCRGloss(type, cost, flags, rule, 0);
    }

	// Resolve a class by name; a missing class is reported as a missing class definition
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The cast is needed because initCause returns Throwable; the original
            // ClassNotFoundException stays attached as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
