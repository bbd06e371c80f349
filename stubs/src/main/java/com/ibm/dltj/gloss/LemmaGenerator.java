/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.text.CharacterIterator;

import com.ibm.dltj.DLTException;

/**
 * A gloss that gives the lemma of the word it is attached to.
 */
public interface LemmaGenerator {

    /**
     * @return the lemma of the characters [start, end) of <code>word</code>
     * @throws DLTException if the gloss cannot be applied to that word
     */
    String getLemma(CharacterIterator word, int start, int end) throws DLTException;
}
