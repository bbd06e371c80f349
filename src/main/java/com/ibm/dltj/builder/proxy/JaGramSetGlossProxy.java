/*
 * Builds a JaGramSetGloss, a sorted array of long flags plus a penalty, from To/From/Cost items.
 * addGloss reads the first provider and then every provider from its list iterator through
 * addDataItem, collecting one flag per item that has any value. A list holding only a 0 flag
 * instead takes the parameterless path. That path reads JKOM, JPOS, phrase start and the two costs
 * from the container's JaMorphGloss data, expands them through JaTrHandler's maps, and caches the
 * result per proxy instance.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.ja.JaTrHandler;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.gloss.JaGramSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Proxy for creating a JaGramSetGloss at load time.
 */
public class JaGramSetGlossProxy implements GlossProxy {

    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }
    
    /**
     * private class to hold the JKOM/JPOS/PhraseStart ternary plus the extra and penalty costs.
     */
    private static class TernaryPlusTwo implements Comparable<TernaryPlusTwo> {
        
        private final JaTrHandler.Ternary _res;
        private final int _cost;
        private final int _penalty;
        
        TernaryPlusTwo( final JaTrHandler.Ternary res, final int cost, final int penalty) {
            _res = res;
            _cost = cost;
            _penalty = penalty;
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + _cost;
            result = prime * result + _penalty;
            result = prime * result + ((_res == null) ? 0 : _res.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TernaryPlusTwo other = (TernaryPlusTwo) obj;
            if (_cost != other._cost)
                return false;
            if (_penalty != other._penalty)
                return false;
            if (_res == null) {
                if (other._res != null)
                    return false;
            } else if (!_res.equals(other._res))
                return false;
            return true;
        }

        public int compareTo(TernaryPlusTwo o) {
            int ret = _res.compareTo(o._res);
            if(ret != 0) {
                return ret;
            }
            ret = _cost - o._cost;
            if(ret != 0) {
                return ret;
            }
            return _penalty - o._penalty;
        }
        
    }
    
    /**
     * One cache per proxy instance, filled only by the parameterless path and never cleared here,
     * so later entries with the same key reuse one gloss.
     */
    private final Map<TernaryPlusTwo,Gloss> glossCache = new TreeMap<TernaryPlusTwo, Gloss>();
    
    private void createJaGramSetGloss(final ProxySupport ps, final GlossesContainer c) throws DLTException, BuildStopException {
        
        // Only the first JaMorphGloss provider is used; a null list logs the missing-JaMorph error
        // and stops the build.
        List<? extends ElementDataProvider> l = c.getElementDataProviderList(new GlossName(JaMorphGloss.class.getName()));
        
        if(l == null) {
            Log.logError( "error.nojamorph", ps.getCurrentLineNumber()); //$NON-NLS-1$
            throw new BuildStopException();
        }
        
        final ElementDataProvider dp = l.get(0);        
        final ElementData jkom_i = dp.get(JaMorphGlossProxy.PARAM_JKOM);
        final ElementData jpos_i = dp.get(JaMorphGlossProxy.PARAM_JPOS);
        final ElementData phrst_i = dp.get(JaMorphGlossProxy.PARAM_PHRASE_START);
        final ElementData extra_l = dp.get(JaMorphGlossProxy.PARAM_EXTRA_COST);
        final ElementData pent_l = dp.get(JaMorphGlossProxy.PARAM_PENALTY_COST);
        
        //Required
        final int jkom = jkom_i.getIntValue(0);
        
        //Required
        final boolean phrst = phrst_i.getBoolValue(false);
        
        //Optional
        final int extra = extra_l.getIntValue(0);
        
        //Optional
        final int pent = pent_l.getIntValue(0);

        // Phrase start is stored as 1 or 0; for example, JKOM 5, JPOS 7 and phrase start true give
        // the ternary (5, 7, 1).
        final JaTrHandler.Ternary t = new JaTrHandler.Ternary(jkom, jpos_i.getIntValue(0), phrst?1:0);
        
        final TernaryPlusTwo tpt2 = new TernaryPlusTwo(t, extra, pent);
        
        // On a cache hit the existing gloss is added to this container, and no new gloss is
        // created or registered.
        final Gloss currentGloss = glossCache.get(tpt2);
        if(currentGloss != null) {
            c.add(currentGloss);
            return;
        }
        
        JaTrHandler jah = JaTrHandler.getInstance();
        
        // A nonzero JKOM selects the map from getData1 and zero selects the one from getData2; the
        // map is then looked up by the ternary.
        final Map tmap =
            (jkom != 0) ? 
                    jah.getData1(jkom): 
                    jah.getData2(jkom);
                
        final Set<JaTrHandler.Ternary> ts = (Set<JaTrHandler.Ternary>) tmap.get(t);
        
        final List<Long> l1 = new ArrayList<Long>(ts.size());
        
        for(JaTrHandler.Ternary t1 : ts) {
            // Each ternary becomes one flag with the extra cost added to its third value; for
            // example, (3, 4, 10) with extra 2 gives getFlag(3, 4, 12).
            final long flag = JaGramSetGloss.getFlag(t1.val1, t1.val2, t1.val3 + extra);
            l1.add(new Long(flag));
        }
        
        // The helper has already added the gloss to c; caching it here lets later identical keys
        // skip the expansion.
        Gloss g = createJaGramSetGloss(ps.getDictionarySupport(), c, l1, pent);
        glossCache.put(tpt2, g);
    }
  
    /**
     * Sorts the flags with JaGramSetGloss.comparator, copies them into an array, empties the
     * caller's list, then registers the class, adds the gloss to the dictionary and to c, and
     * returns it.
     */
    private Gloss createJaGramSetGloss(final DictionarySupport d, final GlossesContainer c, final List<Long> l1, final int pent) throws DLTException {
        
        if(l1.size() > 1) {
            Collections.sort(l1, JaGramSetGloss.comparator); 
        }
        
        final long[] sa = new long[l1.size()];
        for(int k=0; k<sa.length; ++k)
            sa[k]= l1.get(k);
        l1.clear();
        
        d.registerGloss(34, JaGramSetGloss.class);
        Gloss g = d.addGloss(new JaGramSetGloss(sa, pent));
        c.add(g);
        
        return g;
    }

    
    public void addGloss(ProxySupport ps, GlossesContainer c, ElementDataProvider dp) throws DLTException, BuildStopException {
        
        final Iterator<? extends ElementDataProvider> i = dp.getDataListIterator();
        final List<Long> l = new ArrayList<Long>();
        
        // The given dp is read before the iterator is checked, so the first provider is always
        // handled; dp is then replaced by each listed provider in turn.
        for( ; ; ) {
            addDataItem(dp, l, ps); //A value list that is guaranteed to have at least one element 
            if(!i.hasNext())
                break;
            dp = i.next();
        }
        
        // No item had any value, so no gloss is added.
        if(l.isEmpty()) {
            return;
        }
        
	if(l.size() == 1 && l.get(0).longValue() == 0) {
	    //We've got a bulk data item without any params.
	    //This pulls in whatever is need from the JaMorphGloss
	    createJaGramSetGloss(ps, c);
	} else {
	    // Several flags, or one nonzero flag, become the gloss directly with penalty 0.
	    createJaGramSetGloss(ps.getDictionarySupport(), c, l, 0);
	}
    }
    
    /**
     * All three elements must exist. An item where none of them has a value is skipped, while one
     * where only some have values still contributes a flag.
     */
    private void addDataItem(final ElementDataProvider dp, final List<Long> l, final ProxySupport ps) throws BuildStopException {
        
        final ElementData to_i = dp.get("To"); //$NON-NLS-1$
        final ElementData from_i = dp.get("From"); //$NON-NLS-1$
        final ElementData cost_i = dp.get("Cost"); //$NON-NLS-1$
        
        if(to_i == null || from_i == null || cost_i == null) {
            Log.logError("error.misselements", "JaGramSetGloss", ps.getCurrentLineNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        //This check is for mixed bulk-data items that contain a keyword and no data.
        if(!(to_i.hasValue() || from_i.hasValue() || cost_i.hasValue())) {
            return;
        }
        
        // getFlag receives From before To.
        final long flag =  JaGramSetGloss.getFlag(from_i.getIntValue(0), to_i.getIntValue(0), cost_i.getIntValue(0));
        l.add(new Long(flag));
    }
}
