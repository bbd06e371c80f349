/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.text.StringCharacterIterator;

import com.ibm.dltj.DLTException;

/**
 * The cut/paste rule that derives a lemma from a word, with a value and flags.
 */
@SuppressWarnings("rawtypes")
public class CutPasteGloss extends BasicCutPasteGloss implements Comparable {

    public CutPasteGloss() {
        super(0, 0, 0);
    }

    /**
     * @param word the surface form
     * @param lemma its lemma
     */
    public CutPasteGloss(String word, String lemma, int value, int flags) {
        super(0, value, flags);
        calcBestMethod(word, lemma);
    }

    @Override
    public int getType() {
        return 12;
    }

    /** @return the lemma of <code>surface</code>. */
    public String toString(String surface) throws DLTException {
        return getLemma(new StringCharacterIterator(surface), 0, surface.length());
    }

    /** Orders by paste string, then cut, value and flags. */
    public int compareTo(Object obj) {
        CutPasteGloss g = (CutPasteGloss) obj;
        int diff = _strings[0].compareTo(g._strings[0]);
        for (int i = 0; diff == 0 && i < _numbers.length; i++)
            diff = Long.compare(_numbers[i], g._numbers[i]);
        return diff;
    }
}
