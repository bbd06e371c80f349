/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * The case (capitalisation) information of a word.
 */
public class CaseGloss extends ValueGloss {

    public CaseGloss() {
        super(NO_STRINGS);
    }

    public CaseGloss(String value) {
        super(new String[] {value});
    }

    @Override
    public int getType() {
        return 28;
    }
}
