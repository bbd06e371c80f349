/*
 * Turns a container of glosses plus an optional POSName element into one part-of-speech based
 * collection gloss in the dictionary. processGlossContainer has addToContents split the container:
 * glosses go into a list in arrival order, while an element sets the part-of-speech value through
 * getPos. That value comes back through a one-element array, because the helper's result is the
 * filled list. With no glosses the result is null and nothing is registered.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.gloss.PosCollectionGloss;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a proxy for a Part of Speech (based) collection gloss.
 * 
 */
public class PosCollectionGlossProxy implements ContainerGlossProxy
{
    static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }

    /** {@inheritDoc} */
    public Object processGlossContainer(ProxySupport ps,
        GlossesContainer cgo) throws DLTException, BuildStopException
    {
        List inner_glosses = new ArrayList();
        // Holds the part-of-speech code set by addToContents. It stays 0 when the container has no
        // element with a value.
        int[] pos = new int[1];

        addToContents(cgo, inner_glosses, pos, ps);

        if (inner_glosses.isEmpty())
            return null;

        Gloss [] glosses = new Gloss[ inner_glosses.size() ];
        
        inner_glosses.toArray(glosses);
        inner_glosses.clear();
                
        DictionarySupport ds = ps.getDictionarySupport();
        
        ds.registerGloss(2, PosCollectionGloss.class);
        
        return ds.getDictionary().addPosBasedCollectionGls(pos[0], glosses, 0 /*flags*/);
    }
    

    private void addToContents(GlossesContainer src, List inner_glosses,
        int[] pos, ProxySupport ps) throws BuildStopException
    {
        if (src == null)
            return;

        for (Iterator j = src.iterator(); j.hasNext(); )
        {
            Object element = j.next();
            
            if (element instanceof KeyData)
                continue;
            
            // Each element overwrites pos[0], so when there are several the last one wins. An
            // element without a value resets it to 0.
            if (element instanceof ElementData)
            {
                pos[0] = getPos((ElementData) element, ps);
                continue;
            }
                    
            if (! (element instanceof Gloss))
            {
                Log.logError("error.stacknotgloss", element.toString(),
                        getClass().getName(), ps.getCurrentLineNumber());
                throw new BuildStopException();
            }
            
            // Glosses are kept in the order they arrive, not sorted by type.
            inner_glosses.add(element);
        }
    }    

    private int getPos(ElementData ed, ProxySupport ps) throws BuildStopException
    {
        // we got an element (probably from a POSName), set pos value
        
        if (! ed.hasValue())
            return 0;
        
        // A valued element under any field name other than POSName stops the build; the comparison
        // is case-sensitive.
        if (! "POSName".equals(ed.getFieldName()))
        {
            Log.logError("error.noposname", ed.toString(),
                    ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        return PosUtil.getPosValue(ed.getValue(), ps);
    }
}
