/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * A hyphenation rule: three contexts and seven numbers.
 */
public class HyphenationRuleGloss extends ValueGloss {

    public HyphenationRuleGloss() {
        super(NO_STRINGS);
    }

    public HyphenationRuleGloss(String rightContext, String leftContext, String replacementContext,
            int leftLengthScreen, int bodyRightLengthScreen, int ruleNumber, int eState, int nState,
            int state, int escapedCharacters) {
        super(new String[] {rightContext, leftContext, replacementContext}, leftLengthScreen,
                bodyRightLengthScreen, ruleNumber, eState, nState, state, escapedCharacters);
    }

    @Override
    public int getType() {
        return 84;
    }
}
