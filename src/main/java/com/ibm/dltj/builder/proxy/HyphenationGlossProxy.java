/*
 * Reads the "hyphen" element of the current entry and, when it has a value, adds a
 * HyphenationGloss to the dictionary and passes the returned gloss to the container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.HyphenationGloss;

/**
 * Proxy for creating a hyphenation gloss at load time.
 */
public class HyphenationGlossProxy implements GlossProxy { 
    
    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }
    
    public void addGloss(ProxySupport ps, GlossesContainer c, ElementDataProvider dp) throws DLTException, BuildStopException {
        
        final ElementData hyphen = dp.get("hyphen"); //$NON-NLS-1$
        // A missing element logs an error with the current line number and stops the build through
        // BuildStopException.
        if(hyphen == null) {
            Log.logError("error.misselements", "HyphenationGloss", ps.getCurrentLineNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        // An element present without a value adds nothing and returns normally.
        if(hyphen.hasValue()) {
            
            final DictionarySupport d = ps.getDictionarySupport();
            // The class is registered under the same id 83 that addGloss uses below, so both ids
            // must stay equal.
            d.registerGloss(83, HyphenationGloss.class);
            Gloss g = d.getDictionary().addGloss(83, new HyphenationGloss(hyphen.getValue()));
            c.add(g);
        }
    }
}
