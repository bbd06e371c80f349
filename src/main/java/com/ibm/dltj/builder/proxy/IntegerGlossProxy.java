/*
 * Creates an integer gloss from a required weight element. The element is reached either directly
 * through addGloss or from a gloss container through processGlossContainer, and both routes end in
 * buildGloss.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.types.GlossData;
import com.ibm.dltj.gloss.IntegerGloss;

/**
 * The integer gloss proxy.
 */
public class IntegerGlossProxy implements GlossProxy, ContainerGlossProxy {

    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }

    public void addGloss(final ProxySupport ps, final GlossesContainer c, final ElementDataProvider dp) throws DLTException, BuildStopException {
        Gloss g = buildGloss(ps, dp); 
        // A null gloss means the weight element had no value; in that case nothing is added to the
        // container.
        if(g != null)
            c.add(g);
    }
    
    private Gloss buildGloss(final ProxySupport ps, final ElementDataProvider dp) throws DLTException, BuildStopException {
        
        ElementData weight = dp.get("weight"); //$NON-NLS-1$
        
        // the weight element is required
        if(weight == null) {
            Log.logError("error.misselements", "IntegerGloss", ps.getCurrentLineNumber());         //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }

        // The weight element must exist but may be empty; an empty weight yields no gloss rather
        // than an error.
        if(!weight.hasValue())
            return null;
        
        
        // if there is a weight value create a gloss
        
        DictionarySupport d = ps.getDictionarySupport();
        d.registerGloss( 18 , IntegerGloss.class);
        
        return d.getDictionary().addIntegerGloss(weight.getIntValue(0));
    }
    
    /**
     * A null container and an empty weight both give null; a weight with a value gives the new
     * gloss, which is returned instead of being added to c.
     */
    public Object processGlossContainer(ProxySupport ps, GlossesContainer c) throws BuildStopException, DLTException {
        
        GlossData dp = buildGlossData(c, ps);
        if(dp == null)
            return null;
        
        return buildGloss(ps, dp);
    }
    
    /**
     * Gathers the container's ElementData entries into a GlossData, skips KeyData, and stops the
     * build on any other object.
     */
    private GlossData buildGlossData(GlossesContainer c, ProxySupport ps) throws BuildStopException { 
        
        if(c == null)
            return null;
        
        final GlossData glossData = new GlossData();
        
        for(Object o : c) {
            if(o instanceof KeyData) {
                //Skip Key
            } else if (o instanceof ElementData) {
                glossData.add((ElementData) o);
            } else {
                Log.logError("error.stacknotel", o.toString(), getClass().getName(), ps.getCurrentLineNumber()); //$NON-NLS-1$
                throw new BuildStopException();
            }
        }
        
        return glossData;
    }
}
