/*
 * Turns the "freq", "kwetag" and "clrtag" element values of the current entry into a ZhFreqGloss
 * and registers it with the dictionary. If any of the three elements is missing, an error is
 * logged and the build stops. If all three are present but empty, no gloss is added. Otherwise the
 * frequency is biased for one-character surface forms, the tag text is mapped to a number through
 * KWE_MAP, and the boolean becomes clrtag 0 or 1.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.ZhFreqGloss;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handler for ZhFreqGloss.
 */
public class ZhFreqGlossProxy
    implements GlossProxy
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }

    /**
     * A tag's array index is the number stored in the gloss, so reordering or inserting entries
     * changes the stored codes; "null" here is an ordinary keyword at index 0.
     */
    private static final String[] KWE_SET = new String[]{
            "null", "0", "1", "2", "3", "pc", "pf", "hc", "hf",
            "ht", "s", "t", "m", "n", "i",
            "oc", "on", "of", "os", "op", "ps",
             "tm", "hs"
        };
    /**
     * Added to the frequency of single-character surface forms, e.g. a freq of 10 on a
     * one-character form is stored as 6557.
     */
    private static final int LEN1_EXTRA = 6547;
    private static final Map<String,Integer> KWE_MAP = new TreeMap<String,Integer>();
    static
    {
        // Maps each keyword to its index, e.g. "0" to 1 and "pc" to 5; any null slot is skipped.
        for( int i=0; i<KWE_SET.length; i++ )
          if( KWE_SET[i]!=null)
            KWE_MAP.put( KWE_SET[i],new Integer(i) );
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
     */
    public void addGloss
        ( final ProxySupport support
        , final GlossesContainer container
        , final ElementDataProvider provider
        )
        throws DLTException
        ,BuildStopException
    {
        ElementData ed_kwt = provider.get("kwetag");
        ElementData ed_fre = provider.get("freq");
        ElementData ed_ctg = provider.get("clrtag");
        if( ed_fre == null
            || ed_kwt == null
            || ed_ctg == null )
        {
            Log.logError("error.misselements","ZhFreqGloss",support.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        //check empty information
        if( !ed_fre.hasValue() && !ed_kwt.hasValue() && !ed_ctg.hasValue() )
            return;

        final ZhFreqGloss gloss = new ZhFreqGloss();
        //frequency
        final String formText = support.getCurrentSurfaceForm();
        // 0 is passed as the default value.
        int freq = ed_fre.getIntValue(0);
        if( formText.length() == 1 ) freq += LEN1_EXTRA; //add bias

        gloss.setFreq(freq);
        //kwe tag
        final Integer kwet = KWE_MAP.get(ed_kwt.getValue("0"));
        // Tag text that is not in the table is logged with its raw value and stops the build.
        if( kwet == null )
        {
            Log.logError("error.badkwe",ed_kwt.getValue(null),support.getCurrentLineNumber());
            throw new BuildStopException();
        }
        gloss.setKwetag(kwet.intValue());
        //clrtag
        if( ed_ctg.getBoolValue(false) )
            gloss.setClrtag(0);
        else
            gloss.setClrtag(1);
        
        // The gloss is registered through the dictionary support, and what that call returns is
        // what goes into the container.
        container.add(support.getDictionarySupport().addGloss(gloss));
    }
}
