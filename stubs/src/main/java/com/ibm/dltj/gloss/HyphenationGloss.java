/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * The hyphenated form of a word.
 */
public class HyphenationGloss extends ValueGloss {

    public HyphenationGloss() {
        super(NO_STRINGS);
    }

    public HyphenationGloss(String hyphen) {
        super(new String[] {hyphen});
    }

    @Override
    public int getType() {
        return 83;
    }
}
