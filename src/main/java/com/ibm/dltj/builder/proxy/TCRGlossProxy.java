/*
 * Builds a TCR gloss in the dictionary from seven named elements. The elements either come
 * directly through addGloss or are gathered from a gloss container through processGlossContainer.
 * Both routes end in buildGloss. The container route first copies every ElementData from the
 * container into a GlossData, which then serves as the element provider. buildGloss checks that
 * every element is present, maps the type name to an integer code and packs the four decomposition
 * flags into a bit mask. It then normalizes the rule text, registers TCRGloss and asks the
 * dictionary to add the gloss.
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
import com.ibm.dltj.gloss.TCRGloss;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class represents a proxy for a TCRGloss.
 * 
 */
public class TCRGlossProxy implements ContainerGlossProxy, GlossProxy
{
    /**
     * Maps each accepted type name to the integer code passed to addTCRGloss. Lookups are exact,
     * so case or spelling variants of a name are rejected.
     */
    private static final Map TYPE_VALUE;
    
    static
    {
        TYPE_VALUE = new TreeMap();
        TYPE_VALUE.put("undefined",         new Integer(0));
        TYPE_VALUE.put("phonetic",          new Integer(1));
        TYPE_VALUE.put("keyboard",          new Integer(2));
        TYPE_VALUE.put("ocr",               new Integer(3));
        TYPE_VALUE.put("synonym",           new Integer(4));
        TYPE_VALUE.put("nationalkeyboard",  new Integer(5));
    }

    static String getCopyright () {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}
    
    
    
    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer gc, 
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        gc.add(buildGloss(ps, edp));
    }
    
    private Gloss buildGloss(ProxySupport ps, ElementDataProvider edp)
        throws DLTException, BuildStopException
    {
        // assign some short names to the elements, for readability
        
        ElementData rule = edp.get("rule");
        ElementData cost = edp.get("cost");
        ElementData type = edp.get("type");
        ElementData decompAlone = edp.get("DECOMP_FLAG_ALONE");
        ElementData decompBeginning = edp.get("DECOMP_FLAG_BEGINNING");
        ElementData decompMiddle = edp.get("DECOMP_FLAG_MIDDLE");
        ElementData decompEnd = edp.get("DECOMP_FLAG_END");
        
        // Every element must be present, including those read with fallback values below. Any
        // missing one logs the gloss name and the line, then stops the build.
        if ((rule == null) || (cost == null) || (type == null) || (decompAlone == null) ||
            (decompBeginning == null) || (decompEnd == null) || (decompMiddle == null))
        {
            Log.logError("error.misselements", "TCRGloss", ps.getCurrentLineNumber());
            throw new BuildStopException();
        }

        // get the type from the string name

        String typeName = type.getValue();
        Integer type_int = (Integer) TYPE_VALUE.get(typeName);
        if (type_int == null)
        {
            Log.logError("error.badtypename", typeName, ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // set flags

        String surfaceForm = ps.getNormalization().normalize(rule.getValue());
        // Each decomposition flag sets one bit: alone 1, beginning 2, middle 4, end 8. Alone is
        // read with true as its fallback and the others with false. For example, if alone and
        // middle read true and the rest false, flags ends up 1 | 4 = 5.
        int flags = 0;
        
        if (decompAlone.getBoolValue(true))
            flags |= 1;
        
        if (decompBeginning.getBoolValue(false))
            flags |= 2;
        
        if (decompMiddle.getBoolValue(false))
            flags |= 4;
        
        if (decompEnd.getBoolValue(false))
            flags |= 8;
        
        // build the gloss
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        ds.registerGloss(17, TCRGloss.class);
        return ds.getDictionary().addTCRGloss(type_int.intValue(), cost.getIntValue(0),
                flags, surfaceForm, 0 /* other flags */);
    }

    
    
    /** ContainerGlossProxy method. */
    public Object processGlossContainer(ProxySupport ps,
        GlossesContainer cgo) throws BuildStopException, DLTException
    {
        // get the cumulative data
        
        GlossData gd = buildGlossData(cgo, ps);
        
        if (gd == null)
            return null;
        
        // GlossData is handed to buildGloss as the element provider. The container route therefore
        // gets the same presence checks, type lookup and flags as addGloss.
        return buildGloss(ps, gd);
    }
    

    private GlossData buildGlossData(GlossesContainer gc, ProxySupport ps)
        throws BuildStopException
    {
        if (gc == null)
            return null;
        
        GlossData gd = new GlossData();
        
        for (Iterator i = gc.iterator(); i.hasNext(); )
        {
            // Only ElementData entries are collected. KeyData is passed over, and anything else
            // logs the item and stops the build.
            Object elt = i.next();
            
            if (elt instanceof KeyData)
                continue;
            
            // we got an element (probably from one of those ElementGlosses
            // that we passed over)

            else if (elt instanceof ElementData)
            {
                gd.add((ElementData) elt);
            }

            // anything else on the stack is an error

            else
            {
                Log.logError("error.stacknotel", elt.toString(),
                        getClass().getName(), ps.getCurrentLineNumber());
                throw new BuildStopException();
            }
        }
        
        return gd;
    }
}
