/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * The name of a category, with flags.
 */
public class CatNameGloss extends ValueGloss {

    public CatNameGloss() {
        super(NO_STRINGS);
    }

    public CatNameGloss(String name, int flags) {
        super(new String[] {name}, flags);
    }

    @Override
    public int getType() {
        return 19;
    }
}
