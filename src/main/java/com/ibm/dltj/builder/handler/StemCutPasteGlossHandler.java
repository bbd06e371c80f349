/*
 * Adds a StemCutPasteGloss built from the element's word and lemma attributes.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.gloss.StemCutPasteGloss;

import org.xml.sax.Attributes;

public class StemCutPasteGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        String word = attrs.getValue("word");
        String lemma = attrs.getValue("lemma");
        // Either attribute is null if absent; both go to the constructor unchanged, and the gloss
        // is added without any class registration.
        StemCutPasteGloss gloss = new StemCutPasteGloss(word, lemma);
        return support.getDictionarySupport().addGloss(gloss);
    }
}
