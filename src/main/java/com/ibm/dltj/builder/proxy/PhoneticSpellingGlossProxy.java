/*
 * Turns an element's PhoneticSpelling field into a phonetic spelling gloss. The flow matches the
 * other gloss proxies: look the field up by its exact key, stop the build if it is absent, skip it
 * if empty, otherwise register the gloss class, create the gloss in the dictionary and add it to
 * the container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.PhoneticSpellingGloss;

/**
 * This class represents a proxy for a Phonetic Spelling Gloss.
 * 
 */
public class PhoneticSpellingGlossProxy implements GlossProxy 
{
    static String getCopyright () {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}

    
    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer cgo,
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        // required fields
        
        ElementData phoneticSpelling = edp.get(
            "PhoneticSpelling");
        
        // A null result means the element lacks the field entirely; this is logged against the
        // current input line before BuildStopException ends the build.
        if (phoneticSpelling == null)
        {
            Log.logError("error.misselements", "PhoneticSpellingGloss",
                    ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // An empty value is not an error and yields no gloss.
        if (! phoneticSpelling.hasValue())
            return;

       // build the gloss
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        // Registration happens only once a gloss is really going to be built, using the constant
        // 23 with PhoneticSpellingGloss.
        ds.registerGloss(23, PhoneticSpellingGloss.class);
        
        Gloss gloss = ds.getDictionary().addPhoneticSpellingGloss(
            phoneticSpelling.getValue(), 0 /*flags*/);
        cgo.add(gloss);
    }
}
