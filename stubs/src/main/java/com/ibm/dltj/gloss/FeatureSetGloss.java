/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Part of speech, decomposition flags and five yes/no features of a word.
 */
public class FeatureSetGloss extends ValueGloss {

    public FeatureSetGloss() {
        super(NO_STRINGS);
    }

    public FeatureSetGloss(int pos, int decompFlags, boolean determiner, boolean stopWord, boolean correct,
            boolean suggestion, boolean compositional) {
        super(NO_STRINGS, pos, decompFlags, flag(determiner), flag(stopWord), flag(correct), flag(suggestion),
                flag(compositional));
    }

    @Override
    public int getType() {
        return 15;
    }
}
