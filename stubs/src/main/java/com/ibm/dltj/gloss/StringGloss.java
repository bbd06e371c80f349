/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * A string with flags.
 */
public class StringGloss extends ValueGloss {

    public StringGloss() {
        super(NO_STRINGS);
    }

    public StringGloss(String value, int flags) {
        super(new String[] {value}, flags);
    }

    @Override
    public int getType() {
        return 60;
    }
}
