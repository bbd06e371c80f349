/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Chinese part-of-speech codes of a word.
 */
public class ZhCposGloss extends ValueGloss {

    public ZhCposGloss() {
        super(NO_STRINGS);
    }

    public ZhCposGloss(byte[] posCodes) {
        super(NO_STRINGS, join(posCodes));
    }

    @Override
    public int getType() {
        return 46;
    }
}
