/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * The name of a language, with flags.
 */
public class LangNameGloss extends ValueGloss {

    public LangNameGloss() {
        super(NO_STRINGS);
    }

    public LangNameGloss(String lang, int flags) {
        super(new String[] {lang}, flags);
    }

    @Override
    public int getType() {
        return 16;
    }
}
