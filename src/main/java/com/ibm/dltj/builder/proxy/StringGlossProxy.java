/*
 * Turns an element's value field into a string gloss. addGloss stops the build when the field is
 * missing, skips it when empty, and otherwise registers StringGloss, has the dictionary create the
 * gloss from the text and adds it to the container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.StringGloss;

/**
 * This class represents a proxy for a String Gloss.
 * 
 */
public class StringGlossProxy implements GlossProxy 
{
    static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }

    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer cgo,
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        // required fields
        
        ElementData ed = edp.get("value");
        
        // The lookup key is lower-case "value", matched exactly; a missing field is logged with
        // the current line before the build stops.
        if (ed == null)
        {
            Log.logError("error.misselements", "StringGlossProxy",
                ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // An empty value is not an error and simply produces no gloss.
        if (! ed.hasValue())
            return;

        // build the gloss.
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        // Registration uses the constant 60 and happens only when a gloss is built.
        ds.registerGloss(60, StringGloss.class);
        
        Gloss gloss = ds.getDictionary().addStringGloss(ed.getValue(), 0);
        cgo.add(gloss);
    }
}
