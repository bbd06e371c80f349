/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * A synonym of the word, with flags.
 */
public class SynonymGloss extends ValueGloss {

    public SynonymGloss() {
        super(NO_STRINGS);
    }

    public SynonymGloss(String synonym, int flags) {
        super(new String[] {synonym}, flags);
    }

    @Override
    public int getType() {
        return 22;
    }
}
