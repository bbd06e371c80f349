/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.text.CharacterIterator;

/**
 * The lemma of a word, given as is.
 */
public class LemmaGloss extends ValueGloss implements LemmaGenerator {

    public LemmaGloss() {
        super(NO_STRINGS);
    }

    public LemmaGloss(String lemma) {
        super(new String[] {lemma});
    }

    @Override
    public int getType() {
        return 11;
    }

    /** @return the lemma, whatever the word. */
    public String getLemma(CharacterIterator word, int start, int end) {
        return _strings[0];
    }
}
