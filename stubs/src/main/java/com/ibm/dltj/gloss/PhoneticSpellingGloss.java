/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * The phonetic spelling of the word, with flags.
 */
public class PhoneticSpellingGloss extends ValueGloss {

    public PhoneticSpellingGloss() {
        super(NO_STRINGS);
    }

    public PhoneticSpellingGloss(String spelling, int flags) {
        super(new String[] {spelling}, flags);
    }

    @Override
    public int getType() {
        return 23;
    }
}
