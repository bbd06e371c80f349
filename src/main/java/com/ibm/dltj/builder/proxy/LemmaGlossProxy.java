/*
 * Turns an element's Lemma field into a lemma gloss during a dictionary build. addGloss reads the
 * field from the element provider, registers LemmaGloss with the build's DictionarySupport, has
 * the dictionary create the gloss from the field's text and adds the result to the supplied
 * container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.LemmaGloss;

/**
 * This class represents a proxy for a Lemma Gloss.
 * 
 */
public class LemmaGlossProxy implements GlossProxy 
{
    static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }


    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer cgo,
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        // required fields
        
        ElementData lemma = edp.get("Lemma");
        
        // A missing Lemma element is a hard error: it is logged with the current input line and
        // the build stops.
        if (lemma == null)
        {
            Log.logError("error.misselements", "LemmaGloss", ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // A Lemma element that is present but has no value is skipped quietly, so nothing is
        // registered or added.
        if (! lemma.hasValue())
            return;

        // build the gloss.
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        ds.registerGloss(11, LemmaGloss.class);
        
        Gloss gloss = ds.getDictionary().addLemmaGloss(lemma.getValue());
        cgo.add(gloss);
    }
}
