/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * A one-character constraint code.
 */
public class ConstraintCodeGloss extends ValueGloss {

    public ConstraintCodeGloss() {
        super(NO_STRINGS);
    }

    public ConstraintCodeGloss(char code) {
        super(new String[] {String.valueOf(code)});
    }

    @Override
    public int getType() {
        return 27;
    }
}
