/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * A morphological interpretation: an ordered set of sub-glosses (lemma or cut/paste rule,
 * part of speech, grammar, ...). Generated container glosses extend it.
 */
public class MidGloss extends ReferenceGloss {

    public MidGloss() {
        super(new Gloss[0]);
    }

    /**
     * @param children the sub-glosses; none may be null
     */
    public MidGloss(Gloss[] children) throws DLTException {
        super(children.clone());
        for (Gloss g : children)
            if (g == null)
                throw new DLTException("null sub-gloss in " + getClass().getSimpleName());
    }

    @Override
    public int getType() {
        return 1;
    }

    /** @return the sub-glosses. */
    public Gloss[] getGlosses() throws DLTException {
        return element;
    }

    /** @return the first sub-gloss that is an instance of <code>c</code>, or null. */
    public Gloss getGloss(Class<?> c) throws DLTException {
        for (Gloss g : element)
            if (c.isInstance(g))
                return g;
        return null;
    }

    /** @return the first sub-gloss that produces a lemma, or null. */
    public LemmaGenerator getLemmaGloss() {
        for (Gloss g : element)
            if (g instanceof LemmaGenerator)
                return (LemmaGenerator) g;
        return null;
    }
}
