/*
 * Adds a language-name gloss for one XML element, taking the name from its value attribute after
 * registering the language-name gloss class with the dictionary support.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class LangNameGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        String name = attrs.getValue("value");
        // A missing value attribute becomes the empty string, so addLanguageGloss never receives
        // null from this handler.
        if (name == null)
            name = "";
        // The gloss class is resolved by name only on the first element and then kept in
        // langNameGlossClass.
        support.getDictionarySupport().registerGloss(16,
                (langNameGlossClass == null) ? (langNameGlossClass = classForName("com.ibm.dltj.gloss.LangNameGloss")) : langNameGlossClass);
        return support.getDictionarySupport().getDictionary().addLanguageGloss(name, 0);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class langNameGlossClass;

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
