/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Grammar codes (32-bit feature sets) followed by flags.
 */
public class GrammarGloss extends ValueGloss {

    public GrammarGloss() {
        super(NO_STRINGS);
    }

    public GrammarGloss(int[] codes, int flags) {
        super(NO_STRINGS, join(codes, flags));
    }

    @Override
    public int getType() {
        return 13;
    }
}
