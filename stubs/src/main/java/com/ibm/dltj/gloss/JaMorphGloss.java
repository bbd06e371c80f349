/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Japanese morphology: conjugation form (jkom), part of speech (jpos) and two flags.
 */
public class JaMorphGloss extends ValueGloss {

    public JaMorphGloss() {
        super(NO_STRINGS);
    }

    public JaMorphGloss(int jkom, int jpos, boolean phraseStart, boolean dividable) {
        super(NO_STRINGS, jkom, jpos, flag(phraseStart), flag(dividable));
    }

    @Override
    public int getType() {
        return 32;
    }
}
