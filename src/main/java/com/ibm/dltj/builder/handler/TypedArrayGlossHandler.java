package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.StringGloss;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Construct a typed vector gloss from the child glosses, tagged with the element name.
 */
public class TypedArrayGlossHandler extends AbstractElementHandler
{
    /**
     * Holds the resolved gloss class after the first lookup; null until the first element of this
     * kind ends.
     */
    static Class typedVectorGlossClass;

    public static String getCopyright () { return "\n\n(C) Copyright Acme Software 2005.\n\n"; }

	/**
	 * This method is responsible for getting and RETURNING the ApplicationSPecificDataValue from
	 * the handler.  
	 *
	 * @param support the HandlerSupport class
	 * @param atts the element attributes
	 */
    public Object startElement(HandlerSupport support, Attributes atts)
	{
		// There is no return value at startTag time with the way subelements must
		// be treated.

		return null;
	}
    
	/**
	 * @param children the glosses produced by the child elements
	 */
    public Object endElement(HandlerSupport support, List children) throws DLTException
	{
    	// Sized to the child count so toArray fills this array in child order; with no children
    	// the gloss gets an empty array. A child that is not a Gloss makes toArray throw
    	// ArrayStoreException.
    	Gloss subGlosses[] = new Gloss[children.size()];
    	children.toArray(subGlosses);

		StringGloss tag;
		// The tag is taken from the element's local name, so one handler can serve any element
		// name.
		tag = support.getDictionarySupport().addStringGloss(support.getCurrentElementLocalName());
		
		// Make sure that the dictionary knows about this class
		support.getDictionarySupport().registerGloss(69,
			(typedVectorGlossClass != null) ? typedVectorGlossClass :
				(typedVectorGlossClass = loadClass("com.ibm.dltj.gloss.TypedVectorGloss")));
	
		// Built only at end time because the child glosses are not known at start.
		return support.getDictionarySupport().getDictionary()
			.addTypedVectorGloss(tag, subGlosses, 0);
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
