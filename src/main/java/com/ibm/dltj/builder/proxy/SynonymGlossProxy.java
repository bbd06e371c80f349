/*
 * Turns an element's synonym field into a synonym gloss. addGloss looks up the field, stops the
 * build if it is missing, skips it if empty, and otherwise registers SynonymGloss, has the
 * dictionary create the gloss and adds it to the supplied container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.SynonymGloss;

/**
 * This class represents a proxy for a Synonym Gloss.
 * 
 */
public class SynonymGlossProxy implements GlossProxy 
{
    static String getCopyright() {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}

    
    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer cgo,
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        // required fields
        
        ElementData synonym = edp.get("synonym");
        
        // The lookup key is lower-case "synonym", matched exactly; its absence is logged against
        // the current input line before the build stops.
        if (synonym == null)
        {
            Log.logError("error.misselements", "SynonymGloss",
                ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // An empty synonym is skipped without error, so neither registration nor creation happens.
        if (! synonym.hasValue())
            return;

       // build the gloss
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        // The constant 22 is passed with SynonymGloss on every call that builds a gloss.
        ds.registerGloss(22, SynonymGloss.class);
        
        Gloss gloss = ds.getDictionary().addSynGloss(synonym.getValue(), 0);
        cgo.add(gloss);
    }
}
