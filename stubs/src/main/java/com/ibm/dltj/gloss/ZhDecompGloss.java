/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Decomposition of a Chinese word: (start, end) offset pairs of its parts.
 */
public class ZhDecompGloss extends ValueGloss {

    public ZhDecompGloss() {
        super(NO_STRINGS);
    }

    public ZhDecompGloss(byte[] startEndPairs) {
        super(NO_STRINGS, join(startEndPairs));
    }

    @Override
    public int getType() {
        return 47;
    }
}
