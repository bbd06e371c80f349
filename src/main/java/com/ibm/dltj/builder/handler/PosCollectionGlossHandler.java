/*
 * Groups the glosses produced inside one element into a single collection gloss keyed by the
 * element's pos attribute. startElement returns that attribute as an Integer. endElement reads an
 * Integer from the first list entry and passes it, with the glosses getGlossListTail returns, to
 * the dictionary.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.HandlerSupport;

import java.util.List;

import org.xml.sax.Attributes;

public class PosCollectionGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs)
    {
        int pos = getIntAttribute(attrs, "pos");
        return Integer.valueOf(pos);
    }

    public Object endElement(HandlerSupport support, List glossList) throws DLTException
    {
        // Entry 0 must be an Integer; with pos 3 the dictionary receives 3, the tail glosses and a
        // final 0.
        int pos = ((Integer)glossList.get(0)).intValue();
        Gloss[] glosses = support.getGlossListTail(glossList);
        // The collection gloss class is registered under id 2 before the add call and looked up by
        // name only once.
        support.getDictionarySupport().registerGloss(2,
                (posCollectionGlossClass == null) ? (posCollectionGlossClass = classForName("com.ibm.dltj.gloss.PosCollectionGloss")) : posCollectionGlossClass);
        return support.getDictionarySupport().getDictionary().addPosBasedCollectionGls(pos, glosses, 0);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class posCollectionGlossClass;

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
