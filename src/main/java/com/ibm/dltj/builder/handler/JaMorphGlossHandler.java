/*
 * Adds a morph gloss to the dictionary for one XML element, built from its integer jkom and jpos
 * attributes and its phSt flag, after registering the morph gloss class with the dictionary
 * support.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class JaMorphGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        int jkomId = getIntAttribute(attrs, "jkom");
        int jposId = getIntAttribute(attrs, "jpos");
        
        // get hold of the 'phSt' attribute
        String phraseStartStr = attrs.getValue("phSt");
        // Only an absent attribute or the exact string "0" gives false; any other value, such as
        // "1" or "no", passes 1 to the dictionary.
        boolean phSt = ((phraseStartStr != null)
                        && !phraseStartStr.equals("0"));
        
        // The class is looked up once and kept in the static field, so later elements skip
        // Class.forName.
        support.getDictionarySupport().registerGloss(32,
                (jaMorphGlossClass == null) ? (jaMorphGlossClass = classForName("com.ibm.dltj.gloss.JaMorphGloss")) : jaMorphGlossClass);
        return support.getDictionarySupport().getDictionary().addJAMorphGloss(jkomId, jposId, phSt ? 1 : 0, 0);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class jaMorphGlossClass;

    /**
     * Resolves a class by name, rethrowing a lookup failure as NoClassDefFoundError with the
     * original exception as cause.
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
