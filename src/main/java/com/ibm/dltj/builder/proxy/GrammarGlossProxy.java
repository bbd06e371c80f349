/*
 * Turns an entry's EPOS and usage texts into an int array and adds it to the dictionary as a
 * grammar gloss. addGloss requires at least one of the two elements. getElements then adds one int
 * per EPOS token through getExtPosFlags, and at most one combined int from the usage words through
 * addUsage. An empty result means no gloss is added. Usage words are looked up in GRAM_MAP, which
 * the static block fills once from the two tables.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.GrammarGloss;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A proxy for the GrammarGloss.
 * Either the EPOS or the usage field must be present.
 */
public class GrammarGlossProxy implements GlossProxy {
    /**
     * Return the copyright information for this class.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }
    
    //=======================================================
    // gloss data
    
    private final static String[] FEATURE_PAIR = new String [] {
            "40000000", "PGh",
            "20000000", "PGg",
            "20000000", "PGf",
            "10000000", "PGe",
            "10000000", "PGd",
            "08000000", "PGc",
            "08000000", "PGb",
            "04000000", "PGa",
            "02000000", "NUMAFXS",
            "02000000", "NUMAFXS1",
            "02000000", "NUMAFXS2",
            "01000000", "NUMAFXP",
            "800000", "NOUNSFX",
            "400000", "NOUNPFX",
            "200000", "DET",
            "100000", "PNLTM",
            "080000", "PNLTB",
            "040000", "PNLSFX",
            "020000", "PNLM",
            "010000", "PNLL",
            "8000", "PNPTV",
            "4000", "PNPTS",
            "2000", "PNPTP",
            "1000", "PNPTE",
            "0800", "PNPTC",
            "0400", "PNPTB",
            "0100", "PNLRE1",
            "0200", "PNLRE2",
            "0300", "PNLRE3",
            "40", "PNLRB1",
            "80", "PNLRB2",
            "C0", "PNLRB3",
            "10", "PNPE1",
            "20", "PNPE2",
            "30", "PNPE3",
            "04", "PNPC1",
            "08", "PNPC2",
            "0C", "PNPC3",
            "01", "PNPB1",
            "02", "PNPB2",
            "03", "PNPB3",
            "03", "PNPBF" };
    
    /**
     * Names accepted in usage text without a warning; the static block maps each of them to 0, so
     * they add no bits.
     */
    private final static String[] FEATURE_IGNORE = new String[] {
            "PNPT",
            "PNPT2",
            "PNPT3",
            "PNPT4",
            "NUMAFXM",
            "PNLO",
            "PNLO2",
            "PNLO3",
            "PNLO4",
            "VCL",
            "VIA",
            "VIS",
            "VTA",
            "VTS",
            "MEASURE",
            "MEASDD",
            "MEASHH",
            "MEASMM",
            "MEASYMDS",
            "MEASYY",
            "MEASNN",
            "MEASSS",
            "NUMVAL",
            "NUMCAT",
            "PUNCEND",
            "PUNCALL",
            "SURTITLE" };
    
    /**
     * Maps each usage name to its bit flag; it is filled only by the static block and read
     * afterwards by addUsage, and a name missing from it is reported as a bad usage.
     */
    private static final Map<String,Integer> GRAM_MAP = new TreeMap<String,Integer>();
    
    static {
    
        for(int i=0; i<FEATURE_PAIR.length; i+=2) {
            // Even entries hold the flag as hexadecimal text, parsed base 16, and the entry after
            // each one is the name it is stored under.
            Integer f = Integer.valueOf(FEATURE_PAIR[i], 16);
            GRAM_MAP.put(FEATURE_PAIR[i+1], f);
        }
        
        Integer zero = new Integer(0);
        for(int j=0; j<FEATURE_IGNORE.length; ++j) {
            GRAM_MAP.put(FEATURE_IGNORE[j], zero);
        }
    }

	public void addGloss(ProxySupport ps, GlossesContainer c, ElementDataProvider dp) throws DLTException, BuildStopException {
        
        //-----------------------------------------------------
        // get the data
        //-----------------------------------------------------
        
        ElementData epos = dp.get("EPOS"); //$NON-NLS-1$
        ElementData usage = dp.get("usage"); //$NON-NLS-1$
        
        // Stops the build only when both elements are missing; either one alone is enough, and the
        // absent one is passed on as null.
        if(epos == null && usage == null) {
            Log.logError("error.misselements", "GrammarGloss", ps.getCurrentLineNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        //-----------------------------------------------------
        // Get the gram (as a list of integers)
        //-----------------------------------------------------
        
        int[] gram = getElements(
                (epos == null) ? null : epos.getValue(null),
                (usage == null) ? null : usage.getValue(null));
        
        // Null means neither text produced any entry, so this entry gets no grammar gloss and the
        // container is left unchanged.
        if(gram == null) {
            return;
        }
        
        //-----------------------------------------------------
        // Add the gloss
        //-----------------------------------------------------
        
        final DictionarySupport d = ps.getDictionarySupport();
        d.registerGloss( 13 , GrammarGloss.class); 
        Gloss g = d.getDictionary().addGrammarGloss( gram, 0);
        c.add(g);
	}
	
	//===========================================================================
	// private helper methods
	//===========================================================================
    
    private int[] getElements(String extpos, String usage) {
        
        List<Integer> il = new ArrayList<Integer>();
        
        if(extpos != null) {
            
            // Splits on single spaces, so two spaces in a row give an empty token that still adds
            // a 0 entry; an all-blank EPOS text also adds one 0.
            String extposTokens[] = extpos.trim().split(" "); //$NON-NLS-1$            
            for(int j=0; j<extposTokens.length; ++j)
                il.add(getExtPosFlags(extposTokens[j].trim())); 
        }
        
        // The EPOS entries come first in token order, and the usage entry, if there is one, is
        // appended last.
        addUsage(il, usage);
        if(il.isEmpty())
            return null;    // no grammar: the caller adds no gloss
        
        int[] ia = new int[il.size()];
        for(int k=0; k<ia.length; ++k)
            ia[k] = (il.get(k)).intValue();
        
        return ia;
    }
    
    /**
     * ORs all usage words into one int; for example, words with flags 0x10 and 0x04 give 0x14. A
     * total of 0, from ignored words only or from no known word, adds nothing.
     */
    private void addUsage(List<Integer> il, String usage) {
        
        if(usage == null)
            return;
        
        String ua[] = usage.trim().split(" "); //$NON-NLS-1$
        
        int n = 0;
        for(int j=0; j<ua.length; ++j) {
            Integer flag = GRAM_MAP.get(ua[j]);
            // Unknown words only log a warning and are skipped, so a misspelled word loses its
            // flag without stopping the build.
            if(flag != null)
                n |= flag.intValue();
            else
                Log.logWarning("warn.badusage", ua[j]); //$NON-NLS-1$
        }
        
        if(n != 0)
            il.add(new Integer(n));
    }
    
    /**
     * Each letter sets one bit, counted from the top: 'a' to 'z' set bits 31 down to 6, then 'A'
     * to 'F' set bits 5 down to 0. So 'a' gives 0x80000000, 'A' gives 0x20 and "ab" gives
     * 0xC0000000. Other characters are ignored, and repeated letters change nothing.
     */
    private Integer getExtPosFlags(String extpos) {
        
        int flags = 0;
        
        for(int j=0; j<extpos.length(); ++j) {
            
            char c = extpos.charAt(j);
            
            //Lowercase is one set, uppercase is another.
            
            if(c >= 'a' && c <= 'z')
                flags |= 0x80000000 >>> (c - 'a');
            else if (c >= 'A' && c <= 'F')
                flags |= 0x80000000 >>> (c - 'A' + 26);
        }
        
        return new Integer(flags);
    }
}
