/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.util;

/**
 * Small helpers of the runtime.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return a hash mixing the three values in order
     */
    public static int combineHash(int a, int b, int c) {
        return (a * 31 + b) * 31 + c;
    }

    /**
     * A mutable int, e.g. a counter kept as a map value.
     */
    public static class ModifiableInteger {

        public int v;

        public ModifiableInteger(int v) {
            this.v = v;
        }
    }
}
