/*
 * Wraps the glosses produced inside one element into a single collection gloss keyed by a jkom
 * value. startElement returns the element's jkom attribute as an Integer. endElement reads an
 * Integer from the first list entry and passes it, with the glosses getGlossListTail returns, to
 * the dictionary.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.HandlerSupport;

import java.util.List;

import org.xml.sax.Attributes;

public class JkomCollectionGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs)
    {
        int jkom = getIntAttribute(attrs, "jkom");
        return Integer.valueOf(jkom);
    }

    /**
     * The list must start with an Integer; for jkom 7, addJkomBasedCollectionGls receives 7, the
     * tail glosses and a final 0.
     */
    public Object endElement(HandlerSupport support, List glossList) throws DLTException
    {
        int jkomId = ((Integer)glossList.get(0)).intValue();
        Gloss[] glosses = support.getGlossListTail(glossList);
        // Registration under id 4 happens before the add call, with the class loaded once and
        // cached.
        support.getDictionarySupport().registerGloss(4,
                (jkomCollectionGlossClass == null) ? (jkomCollectionGlossClass = classForName("com.ibm.dltj.gloss.JkomCollectionGloss")) : jkomCollectionGlossClass);
        return support.getDictionarySupport().getDictionary().addJkomBasedCollectionGls(jkomId, glosses, 0);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class jkomCollectionGlossClass;

    /**
     * Failure to find the class becomes an unchecked NoClassDefFoundError carrying the original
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
