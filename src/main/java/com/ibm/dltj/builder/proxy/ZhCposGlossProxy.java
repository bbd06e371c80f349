/*
 * Converts a space-separated list of Chinese part-of-speech names into a byte array and adds a
 * ZhCposGloss carrying it to the dictionary. Each name's code is its index in POS_SET, looked up
 * through POS_MAP, which the static block fills once when the class loads. A missing element stops
 * the build, while an element with no value adds nothing.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.ZhCposGloss;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class represents a proxy for a Chinese POS gloss.
 * 
 */
public class ZhCposGlossProxy implements GlossProxy 
{
    /**
     * A name's position in this array is the code stored for it. Slot 0 holds null, so no name
     * maps to 0, and every index stays below 128 so it fits in a byte.
     */
    private static final String [] POS_SET = {
        null, "ac", "ag", "b",  "cbc",  "cbs",  "cbw", "cf", "cmc", "cms", "cmw", "db", "dd", "dr", "e", "f", "h",
        "i", "j",  "kn",  "kv", "l",  "mab",  "maf",  "mam", "mg", "mh", "mm",  "mo", "mw", "mx", "nf", "ng",
        "npf", "npr",  "npu", "o",  "pba",  "pbei", "pg",  "pzai", "qnc", "qnf", "qng",  "qni", "qnk", "qnm", "qns",
        "qnv", "qnz",  "qt",  "qv", "rd", "rm", "rn", "rp", "s",  "t",  "ur", "usde", "usdf", "usdi", "ussb", "ussi",
        "ussu",  "uszh", "utg", "utl",  "utz", "va", "vc", "vf", "vg", "vga", "vgd", "vgj", "vgn",  "vgo",
        "vgs", "vgv", "vh", "vi", "vv", "vy", "x", "y", "z", "adj", "adv", "asp", "aux",  "cj",  "cl",  "ctm",
        "ctn",  "cts",  "d", "int", "lim", "loc", "nc", "nf",  "np",  "nr", "prep", "pref", "q", "sen", "suf", "v"
    };
    
    private static final Map POS_MAP;
        
    static {
        POS_MAP = new TreeMap();
        
        // Null slots are skipped. If a name appears more than once, the later put leaves it mapped
        // to its last index.
        for (int i = 0; i < POS_SET.length; i++)
        {
            if (POS_SET[i] != null)
                POS_MAP.put(POS_SET[i], new Integer(i));
        }
    }
    
    static String getCopyright () {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}
    
    

    /** {@inheritDoc} */
    public void addGloss(ProxySupport ps, GlossesContainer cgo,
        ElementDataProvider edp) throws DLTException, BuildStopException
    {
        ElementData cpos = edp.get("chinese_part_of_speech");
        
        if (cpos == null)
        {
            Log.logError("error.misselements", "ZhCposGloss",
                    ps.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        // A present but empty element is not an error; it simply contributes no gloss.
        if (! cpos.hasValue())
            return;
        
        // build the gloss
        
        Gloss gloss = new ZhCposGloss(getCPosBytes(cpos.getValue(), ps));
        cgo.add(ps.getDictionarySupport().addGloss(gloss));
    }
    
    private byte[] getCPosBytes(String value, ProxySupport ps) throws BuildStopException
    {
        // Splitting on a single space means two spaces in a row produce an empty name. That name
        // is not in the map, so the build stops.
        String [] posNames = value.split(" ");
        byte [] posBytes = new byte[ posNames.length ];
        
        for (int i = 0; i < posNames.length; i++)
        {
            // the string might include options, like "adj(1)"
            
            String name = posNames[i];
            // Text from the first parenthesis onward is dropped, so "adj(1) v" yields the names
            // adj and v and the bytes {87, 109}. A name that starts with a parenthesis has
            // parenIndex 0, so it is looked up whole and fails.
            int parenIndex = name.indexOf('(');
            
            if (parenIndex > 0)
                name = name.substring(0, parenIndex);
            
            Integer posValue = (Integer) POS_MAP.get(name);
            
            if (posValue == null)
            {
                // The error reports the original token, including any parenthesized option, rather
                // than the trimmed name.
                Log.logError("error.badcpos", posNames[i], ps.getCurrentLineNumber());
                throw new BuildStopException();
            }
            
            posBytes[i] = posValue.byteValue();
        }
        
        return posBytes;
    }
}
