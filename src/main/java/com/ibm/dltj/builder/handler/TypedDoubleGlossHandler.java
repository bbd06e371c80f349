package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.StringGloss;

import org.xml.sax.Attributes;

/**
 * Construct a Typed Double gloss.
 */
public class TypedDoubleGlossHandler extends AbstractElementHandler
{
    static Class typedDoubleGlossClass;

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
		String d = atts.getValue("value");

		StringGloss tag;
		tag = support.getDictionarySupport().addStringGloss(support.getCurrentElementLocalName());
		
		// Make sure that the dictionary knows about this class
		support.getDictionarySupport().registerGloss(68,
			(typedDoubleGlossClass != null) ? typedDoubleGlossClass :
				(typedDoubleGlossClass = loadClass("com.ibm.dltj.gloss.TypedDoubleGloss")));

        return support.getDictionarySupport().getDictionary()
            .addTypedDoubleGloss(tag, (d != null) ? Double.parseDouble(d) : 0, 0);
    }

	// Resolve a class by name; a missing class is reported as a missing class definition
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
