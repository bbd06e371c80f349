/*
 * Adds a lemma gloss for one XML element from its value attribute, registering the lemma gloss
 * class under id 11 first.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class LemmaGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        // Unlike the language-name handler, a missing value attribute is not replaced, so null
        // goes straight to addLemmaGloss.
        String lemma = attrs.getValue("value");
        support.getDictionarySupport().registerGloss(11,
                (lemmaGlossClass == null) ? (lemmaGlossClass = classForName("com.ibm.dltj.gloss.LemmaGloss")) : lemmaGlossClass);
        return support.getDictionarySupport().getDictionary().addLemmaGloss(lemma);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class lemmaGlossClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so callers need not declare a checked
     * exception.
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
