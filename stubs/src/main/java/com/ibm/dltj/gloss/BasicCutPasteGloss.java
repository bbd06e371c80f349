/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.text.CharacterIterator;

import com.ibm.dltj.DLTException;

/**
 * A lemma rule "cut N characters from the end of the word, then paste a suffix".
 * The rule is <code>_numbers[0]</code> (the cut) and <code>_strings[0]</code> (the paste);
 * subclasses may keep more numbers after it.
 */
public abstract class BasicCutPasteGloss extends ValueGloss implements LemmaGenerator {

    /**
     * @param numbers the cut followed by the subclass's numbers
     */
    protected BasicCutPasteGloss(long... numbers) {
        super(new String[] {""}, numbers);
    }

    /**
     * Sets the rule that turns <code>word</code> into <code>lemma</code>: keep their
     * longest common prefix, cut the rest of the word, paste the rest of the lemma.
     */
    public void calcBestMethod(String word, String lemma) {
        int p = commonPrefix(word, lemma);
        _numbers[0] = word.length() - p;
        _strings[0] = lemma.substring(p);
    }

    /** @return the number of characters the rule removes from the end of the word. */
    public int getCut() {
        return (int) _numbers[0];
    }

    public String getLemma(CharacterIterator word, int start, int end) throws DLTException {
        int keep = end - start - getCut();
        if (keep < 0)
            throw new DLTException("cut " + getCut() + " is longer than the word");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < keep; i++)
            b.append(word.setIndex(start + i));
        return b.append(_strings[0]).toString();
    }

    /** @return the length of the longest common prefix of <code>a</code> and <code>b</code>. */
    static int commonPrefix(String a, String b) {
        int p = 0;
        while (p < a.length() && p < b.length() && a.charAt(p) == b.charAt(p))
            p++;
        return p;
    }
}
