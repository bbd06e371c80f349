package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.LangNameGloss;

/**
 * Proxy for creating a language gloss at load time.
 */
public class LangNameGlossProxy implements GlossProxy { 
    
    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }  
    
    public void addGloss(ProxySupport ps, GlossesContainer c, ElementDataProvider dp) throws DLTException, BuildStopException {

        final ElementData lang_i = dp.get("language"); //$NON-NLS-1$
        if(lang_i == null) {
            Log.logError("error.misselements", "LangNameGloss", ps.getCurrentLineNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        //Only add a gloss when a value is present
        if(lang_i.hasValue()) {
            DictionarySupport d = ps.getDictionarySupport();
            d.registerGloss( 16, LangNameGloss.class);
            Gloss g = d.getDictionary().addLanguageGloss(lang_i.getValue(), 0);
            c.add(g);
        }
    }
}
