/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Marks a {@link MidGloss} as generic (made by OOV morphology), with a weight.
 */
public class MorphRuleGloss extends ValueGloss {

    public MorphRuleGloss() {
        super(NO_STRINGS);
    }

    public MorphRuleGloss(int weight) {
        super(NO_STRINGS, weight);
    }

    @Override
    public int getType() {
        return 40;
    }
}
