package com.ibm.dltj.builder.oov;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.BasicCutPasteGloss;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.util.GlossUtils;
import com.ibm.dltj.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A collection of words used for the purposes of MORPH-RULE creation.
 * 
 * The class designed to collect the statistics from the features collected 
 * by OOV processors.
 * 
 *
 */
public class OOVMorphologyCollection
{
    /**
     * something copyright-ish
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Labs 2005, 2009.\n\n";
    }
    /**
     * 
     * A GlossCollection is kept for each word/tag combination
     * representing a word possibly produced by this morphology.
     * <br> 
     * _containerCounts counts how many times a specific GlossCollection has
     * been added.
     */
    private final Map<GlossCollection,Utils.ModifiableInteger> _containerCounts = 
        new HashMap<GlossCollection,Utils.ModifiableInteger>();

    /** The number of GlossCollections added.  This is not the same as 
     * _containerCounts.size() since two identical GlossCollection objects count
     * twice.
     */
    private int _coverage = 0;

    /**
     * Add a node's gloss to the collection. 
     * @param node
     */
    public void addNodeGlossCollection(Node node) {
        addGlossCollection(node.getGloss(), 1);
    }
    
    /**
     * Add a gloss collection to the morphology collection.
     */

    public void addNodeGlossCollection(GlossCollection gc) {
        addGlossCollection(gc, 1);
    }
    /**
     * Add the gloss collection to the list of existing gloss collections. 
     * Counts how often the collection shows up.
     */
    private void addGlossCollection(GlossCollection gc, int val) {
        _coverage += val;
        Utils.ModifiableInteger count = _containerCounts.get(gc);
        if (count!=null) {
            count.v+= val;
        } else {
            _containerCounts.put(gc, new Utils.ModifiableInteger(val));
        }
    }

    public void addCollection(OOVMorphologyCollection other) {
        Iterator<Map.Entry<GlossCollection,Utils.ModifiableInteger>> it = 
            other._containerCounts.entrySet().iterator();
        while (it.hasNext())  {
            Map.Entry<GlossCollection,Utils.ModifiableInteger> e = it.next(); 
            addGlossCollection(e.getKey(), e.getValue().v);
        }
    }

    
    /**
     * Returns a gloss collection that probably represents the morphology of
     * this collection OR null if one can't be distinguished.
     * <br/>
     * A GlossCollection becomes acceptable if it is used by more than 30% of
     * the words associated with the morphology and if all words are free from the cut on the stemming 
     * 
     * @param cut position from where insertion should be done 
     * 
     * @param forbidden GlossCollection at a node above the one currently under consideration. If it is 
     *          as popular as the picked one then null is returned as it provides no new useful
     *          information.
     * @return GlossCollection most popular suitable collection 
     */
    public GlossCollection getMostPopularGlossCollection
    	(final int cut, final GlossCollection forbidden){
        if (_coverage == 0) {
            return null;
        }

        int picked_val = 0;
        GlossCollection picked_gc = null;
        
        Iterator<Map.Entry<GlossCollection,Utils.ModifiableInteger>> it = 
            _containerCounts.entrySet().iterator();
        while (it.hasNext())  {
            Map.Entry<GlossCollection,Utils.ModifiableInteger> e = it.next(); 
            GlossCollection gc = e.getKey();
            int value = e.getValue().v;
            if (isSuitable(gc,cut)) {
	            if (value > picked_val
	                || value == picked_val && 
	                GlossUtils.compareGlossCollections(gc, picked_gc)<0) 
	            {
	                picked_val = value;
	                picked_gc = gc;
	            }
            }
        }
        
        // Give up if the forbidden gloss is as popular as the picked one
        Utils.ModifiableInteger forbidden_v =_containerCounts.get(forbidden);
        if (forbidden_v != null && forbidden_v.v == picked_val)
            return null;
        
        if ((double)picked_val/_coverage <= 0.3) {
            return null;
        }

        if (picked_gc != null) {
            return picked_gc;
        }

        return null;
    }
    
    /**
     * Is the gloss collection fully represents the morphology.
     * 
     * @param gc gloss collection to test
     * @return true of the morphology consists of the one collection provided or false otherwise.
     */
    public boolean isFullMatch(GlossCollection gc) {
        return _containerCounts.size() == 1 && 
            _containerCounts.get(gc) != null;
    }

    /**
     * 
     * @param gc GlossCollection upon which we act
     * @param cut position from what insertion should be done
     * @return true if all of the MID glosses are free from the cutpaste after the cut.
     *          Is used to check whether the gloss is fit for the purpose.
     */
    private boolean isSuitable(GlossCollection gc, int cut) {
        Iterator<Object> glIt = gc.iterator();
        while(glIt.hasNext()) {
            Object g = glIt.next();

            if (g instanceof MidGloss) {
                MidGloss mg = (MidGloss) g;

                LemmaGenerator lg = mg.getLemmaGloss();
                if (lg instanceof BasicCutPasteGloss) {
                    BasicCutPasteGloss bcp = (BasicCutPasteGloss) lg; 

                    if (bcp.getCut() >= cut) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }


    public int getCoverage() {
        return _coverage;
    }
}
