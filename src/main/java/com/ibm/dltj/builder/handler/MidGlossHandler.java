/*
 * Collects every gloss produced inside one element into a single morph gloss. startElement
 * contributes nothing. endElement copies the whole content list into a Gloss array, registers the
 * MidGloss class under id 1 and has the dictionary add a morph gloss from that array.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.HandlerSupport;

import java.util.List;

import org.xml.sax.Attributes;

public class MidGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs)
    {
        return null;
    }

    public Object endElement(HandlerSupport support, List glossList) throws DLTException
    {
        // The array is as long as the list, so every entry must be a Gloss; any other type makes
        // toArray throw ArrayStoreException.
        Gloss[] subGlosses = new Gloss[glossList.size()];
        glossList.toArray(subGlosses);
        support.getDictionarySupport().registerGloss(1,
                (midGlossClass == null) ? (midGlossClass = classForName("com.ibm.dltj.gloss.MidGloss")) : midGlossClass);
        return support.getDictionarySupport().getDictionary().addMorphGloss(subGlosses);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class midGlossClass;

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
