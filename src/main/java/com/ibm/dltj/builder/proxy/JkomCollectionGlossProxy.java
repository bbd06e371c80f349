/*
 * Combines the glosses collected in a container with a single JKOM number into a JKOM-based
 * collection gloss. processGlossContainer has addToContents walk the container. addToContents
 * collects each Gloss and passes each ElementData to getJKOM, whose result goes into a one-element
 * array used as an output slot.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.gloss.JkomCollectionGloss;

import java.util.ArrayList;
import java.util.List;

/**
 * A proxy for the JkomCollectionGloss
 */
public class JkomCollectionGlossProxy implements ContainerGlossProxy {
    
    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }  
    
    public Object processGlossContainer(ProxySupport ps, GlossesContainer c) throws DLTException, BuildStopException {
        
        //Add up the sub-glosses
        final List<Gloss> l = new ArrayList<Gloss>();
        final int[] jkoma = new int[1];
        addToContents(c, l, jkoma, ps);
        // With no sub-glosses there is no collection gloss: null is returned and nothing is
        // registered.
        if(l.isEmpty()) {
           return null;
        }
        
        final Gloss[] ga = new Gloss[l.size()]; 
        l.toArray(ga);
        l.clear();
        
        final DictionarySupport d = ps.getDictionarySupport();
        d.registerGloss(4, JkomCollectionGloss.class);
        
        //Create the gloss.
        return d.getDictionary().addJkomBasedCollectionGls(jkoma[0], ga, 0);
    }

    private void addToContents(GlossesContainer c, List<Gloss> l, int[] jkoma, ProxySupport ps) throws BuildStopException {
        
        if(c == null)
            return;
        
        for(Object o : c) {
            if(o instanceof KeyData) {
                //Skip
                continue;
            } else if (o instanceof ElementData) {
                // Each ElementData overwrites the slot, so the last one decides the JKOM; a later
                // element without a value resets it to 0.
                jkoma[0] = getJKOM ((ElementData)o, ps);
            } else if (o instanceof Gloss) {
                l.add((Gloss) o);
            } else {
                // Any object other than a key, an element or a gloss stops the build.
                Log.logError("error.stacknotgloss" , o.toString(), getClass().getName(), ps.getCurrentLineNumber()); //$NON-NLS-1$
                throw new BuildStopException();
            }
        }        
    }
    
    
    /**
     * An element without a value gives 0 whatever its name; an element with a value must be named
     * JKOM, or the build stops.
     */
    private int getJKOM(ElementData param, ProxySupport ps) throws BuildStopException {
        
        if(!param.hasValue())
            return 0;
        
        if( ! JaMorphGlossProxy.PARAM_JKOM.equals(param.getFieldName())) {
            Log.logError("error.nojkom" , param.toString(), ps.getCurrentLineNumber()); //$NON-NLS-1$
            throw new BuildStopException();
        }
        
        return param.getIntValue(0);
    }

}
