/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * An integer (e.g. a weight).
 */
public class IntegerGloss extends ValueGloss {

    public IntegerGloss() {
        super(NO_STRINGS);
    }

    public IntegerGloss(int value) {
        super(NO_STRINGS, value);
    }

    @Override
    public int getType() {
        return 18;
    }
}
