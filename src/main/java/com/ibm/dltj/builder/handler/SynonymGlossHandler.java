/*
 * Adds a synonym gloss for one XML element from its value attribute, registering the synonym gloss
 * class under id 22 first.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class SynonymGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        // The value is passed unchanged, so a missing attribute gives null, and the final argument
        // to addSynGloss is always 0.
        String synonymString = attrs.getValue("value");
        support.getDictionarySupport().registerGloss(22,
                (synonymGlossClass == null) ? (synonymGlossClass = classForName("com.ibm.dltj.gloss.SynonymGloss")) : synonymGlossClass);
        return support.getDictionarySupport().getDictionary().addSynGloss(synonymString, 0);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class synonymGlossClass;

    /**
     * A class that cannot be found becomes an unchecked NoClassDefFoundError with the original
     * exception as cause.
     */
    static Class classForName(String class_name)
    {
        try
        {
            return Class.forName(class_name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
