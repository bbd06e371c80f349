/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * Frequency, KWE tag and colour tag of a Chinese word.
 */
public class ZhFreqGloss extends ValueGloss {

    /** Frequency, KWE tag and colour tag are 0 until set. */
    public ZhFreqGloss() {
        super(NO_STRINGS, 0, 0, 0);
    }

    @Override
    public int getType() {
        return 45;
    }

    public void setFreq(int freq) {
        _numbers[0] = freq;
    }

    public void setKwetag(int kwetag) {
        _numbers[1] = kwetag;
    }

    public void setClrtag(int clrtag) {
        _numbers[2] = clrtag;
    }
}
