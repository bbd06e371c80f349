/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.util;

import java.util.Iterator;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;

/**
 * Helpers on glosses and gloss collections.
 */
public final class GlossUtils {

    private GlossUtils() {
    }

    /**
     * A deterministic total order of gloss collections: null last, then the smaller
     * collection first, then the first differing gloss by type and by its text.
     * @return negative, zero or positive as <code>a</code> sorts before, with or after <code>b</code>
     */
    public static int compareGlossCollections(GlossCollection a, GlossCollection b) {
        if (a == null || b == null)
            return a == b ? 0 : a == null ? 1 : -1;
        if (a.size() != b.size())
            return a.size() < b.size() ? -1 : 1;
        Iterator<Object> i = a.iterator();
        Iterator<Object> j = b.iterator();
        while (i.hasNext()) {
            Object x = i.next();
            Object y = j.next();
            int c = key(x).compareTo(key(y));
            if (c != 0)
                return c;
        }
        return 0;
    }

    /** @return a sort key of a gloss: its type number, zero-padded, and its text. */
    private static String key(Object g) {
        int type = g instanceof Gloss ? ((Gloss) g).getType() : 0;
        return String.format("%03d:%s", type, g);
    }
}
