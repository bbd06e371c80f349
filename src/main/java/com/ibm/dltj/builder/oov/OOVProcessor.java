package com.ibm.dltj.builder.oov;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.MorphRuleGloss;

import java.util.Iterator;

/**
 * Abstract class for creating OOV morphology.   
 * 
 *
 */
public abstract class OOVProcessor
{
    /**
     * Abstract method for processing the OOV morphology.
     * @throws DLTException
     */
    public abstract void process() throws DLTException;
    
    /**
     * 
     * Defines the level of details inserted for every word
     * during morphology process.
     * 
     * If false, the specific glosses of the words are not created,
     * only the generic ones remain in the morphology.
     */
    public boolean _createSpecificGlosses = true;

    /**
     * something copyright-ish
     */
    public final static String COPYRIGHT = "\n\n(C) Copyright Sample Labs 2005, 2009.\n\n";

    
    /**
     * Returns a copy of the given GlossCollection in which every MID gloss is made
     * generic (ie of the form Gloss+Gloss+...+Gloss+MorphRule)
     */
    public static GlossCollection getGenericCollection(GlossCollection gc,
                                                       DictionarySupport support)
            throws DLTException {
        // The input collection is left as is; glosses that are not MID glosses are added
        // unchanged.
        GlossCollection ngc = new GlossCollection();
        
        Iterator<Object> glIt = gc.iterator();
        while(glIt.hasNext()) {
            Gloss g = (Gloss) (glIt.next());

            if (g instanceof MidGloss) {
                g = getGenericMidGloss((MidGloss) g, support);
            }
            ngc.add(g);
        }
        
        return ngc;
    }

    private static Gloss getGenericMidGloss(MidGloss mg,
                                            DictionarySupport support)
            throws DLTException {
        // A MID gloss that already holds a MorphRuleGloss is returned unchanged, so a second pass
        // never appends another rule.
        if (mg.getGloss(MorphRuleGloss.class)!=null) return mg;

        Gloss subgloss[] = mg.getGlosses();
        // One extra slot for the trailing MorphRuleGloss(0): two subglosses give an array of
        // three.
        Gloss newsubgloss[] = new Gloss[subgloss.length+1];
        for (int j=0; j<subgloss.length; j++) {
            // Each part goes through support.addGloss, and the new MID gloss is built from what it
            // returns.
            newsubgloss[j] = support.addGloss(subgloss[j]);
        }
        newsubgloss[subgloss.length] = support.addGloss(new MorphRuleGloss(0));
        return support.addGloss(new MidGloss(newsubgloss));
    }


    /** Words shorter than this always keep their own glosses */
    static final int OOV_SHORTWORD_THRESHOLD = 5;

}
