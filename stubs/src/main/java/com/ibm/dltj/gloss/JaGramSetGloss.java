/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.util.Comparator;

/**
 * Japanese connection transitions (each packed by {@link #getFlag}), followed by a penalty.
 */
public class JaGramSetGloss extends ValueGloss {

    public JaGramSetGloss() {
        super(NO_STRINGS);
    }

    public JaGramSetGloss(long[] flags, int penalty) {
        super(NO_STRINGS, join(flags, penalty));
    }

    @Override
    public int getType() {
        return 34;
    }

    /** Sort order of the packed transitions: by from, to, then cost. */
    public static final Comparator<Long> comparator = Comparator.naturalOrder();

    /** @return the transition packed into a long: 20 bits each for from, to and cost. */
    public static long getFlag(int from, int to, int cost) {
        return (from & 0xFFFFFL) << 40 | (to & 0xFFFFFL) << 20 | (cost & 0xFFFFFL);
    }
}
