/*
 * Adds a pcode gloss for one XML element from its value attribute, after registering the pcode
 * gloss class under id 14.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;

import org.xml.sax.Attributes;

public class PcodeGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        // A missing value attribute is passed on as null.
        String pcode = attrs.getValue("value");
        // Class.forName runs only while pcodeGlossClass is still null; afterwards the cached class
        // is reused.
        support.getDictionarySupport().registerGloss(14,
                (pcodeGlossClass == null) ? (pcodeGlossClass = classForName("com.ibm.dltj.gloss.PcodeGloss")) : pcodeGlossClass);
        return support.getDictionarySupport().getDictionary().addPcodeGloss(pcode);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class pcodeGlossClass;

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
