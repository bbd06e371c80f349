package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.JaMorphGloss;

/**
 * The proxy for load time creation of a JAMorphGloss.
 */
public class JaMorphGlossProxy implements GlossProxy {

    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }    
    
    /**  This constant identifies the phrase start parameter  */
    static final String PARAM_PHRASE_START = "PhraseStart"; //$NON-NLS-1$
    /**  This constant identifies the part of speech parameter */
    static final String PARAM_JPOS = "JPOS"; //$NON-NLS-1$
    /**  This constant identifies the JKOM parameter */
    static final String PARAM_JKOM = "JKOM"; //$NON-NLS-1$

    private static final String PARAM_DIVIDABLE = "dividable"; //$NON-NLS-1$

    static final String PARAM_EXTRA_COST = "ExtraCost"; //$NON-NLS-1$

    static final String PARAM_PENALTY_COST = "PenaltyCost"; //$NON-NLS-1$

    public void addGloss(ProxySupport ps, GlossesContainer c,  ElementDataProvider dp) throws DLTException, BuildStopException {
       
        final ElementData jkom_i = dp.get(PARAM_JKOM);
        final ElementData jpos_i = dp.get(PARAM_JPOS);
        final ElementData phrst_i = dp.get(PARAM_PHRASE_START);
        final ElementData div_i = dp.get(PARAM_DIVIDABLE);
        
        if(jkom_i == null || jpos_i == null || phrst_i == null) {
            Log.logError("error.misselements", "JaMorphGloss", ps.getCurrentLineNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        //Optional dividable flag, false when absent
        final boolean dividable = div_i!=null ? div_i.getBoolValue(false) :false;
        
        final DictionarySupport d = ps.getDictionarySupport();
        d.registerGloss(32, JaMorphGloss.class);
        final Gloss g = d.getDictionary().addJAMorphGloss(
                jkom_i.getIntValue(0), 
                jpos_i.getIntValue(0), 
                phrst_i.getBoolValue(false), 
                dividable);
            
        c.add(g);
    }
}
