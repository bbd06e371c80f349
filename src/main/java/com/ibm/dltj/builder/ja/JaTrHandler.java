package com.ibm.dltj.builder.ja;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds the Japanese transition tables, which map a (JKOM, JPOS, phrase
 * start) ternary to the set of its (from, to, cost) transitions. The tables
 * are read from the resource <code>JaTrHandler.dat</code>: one transition a
 * line, <code>table jkom jpos phraseStart from to cost</code>, where table 1
 * holds the entries with a JKOM and table 2 those without; <code>#</code>
 * starts a comment.
 */
public class JaTrHandler {
    private static JaTrHandler s_instance;

    /** Tables 1 and 2, each keyed by JKOM. */
    private final Map<Integer, Map<Ternary, Set<Ternary>>> _data1 = new TreeMap<Integer, Map<Ternary, Set<Ternary>>>();
    private final Map<Integer, Map<Ternary, Set<Ternary>>> _data2 = new TreeMap<Integer, Map<Ternary, Set<Ternary>>>();

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /** Three integers, used both as key and as transition. */
    public static class Ternary implements Comparable<Ternary> {
        public final int val1;
        public final int val2;
        public final int val3;

        public Ternary(int v1, int v2, int v3) {
            val1 = v1;
            val2 = v2;
            val3 = v3;
        }

        public int compareTo(Ternary o) {
            if (val1 != o.val1) {
                return (val1 < o.val1) ? -1 : 1;
            }
            if (val2 != o.val2) {
                return (val2 < o.val2) ? -1 : 1;
            }
            return (val3 < o.val3) ? -1 : ((val3 == o.val3) ? 0 : 1);
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof Ternary) && compareTo((Ternary)o) == 0;
        }

        @Override
        public int hashCode() {
            return (val1 * 31 + val2) * 31 + val3;
        }
    }

    /** Returns the tables, reading them on first use. */
    public static synchronized JaTrHandler getInstance() {
        if (s_instance == null) {
            s_instance = new JaTrHandler();
        }
        return s_instance;
    }

    private JaTrHandler() {
        InputStream is = JaTrHandler.class.getResourceAsStream("JaTrHandler.dat"); //$NON-NLS-1$
        if (is == null) {
            throw new IllegalStateException("JaTrHandler.dat not found"); //$NON-NLS-1$
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "US-ASCII")); //$NON-NLS-1$
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceFirst("#.*", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
                if (line.length() == 0) {
                    continue;
                }
                String[] f = line.split("\\s+"); //$NON-NLS-1$
                int[] v = new int[7];
                for (int i = 0; i < 7; i++) {
                    v[i] = Integer.parseInt(f[i]);
                }
                Map<Integer, Map<Ternary, Set<Ternary>>> data = (v[0] == 1) ? _data1 : _data2;
                Map<Ternary, Set<Ternary>> map = data.get(v[1]);
                if (map == null) {
                    data.put(v[1], map = new TreeMap<Ternary, Set<Ternary>>());
                }
                Ternary key = new Ternary(v[1], v[2], v[3]);
                Set<Ternary> set = map.get(key);
                if (set == null) {
                    map.put(key, set = new TreeSet<Ternary>());
                }
                set.add(new Ternary(v[4], v[5], v[6]));
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the transitions of table 1 for a JKOM. */
    public Map<Ternary, Set<Ternary>> getData1(int jkom) {
        return get(_data1, jkom);
    }

    /** Returns the transitions of table 2 for a JKOM. */
    public Map<Ternary, Set<Ternary>> getData2(int jkom) {
        return get(_data2, jkom);
    }

    private static Map<Ternary, Set<Ternary>> get(Map<Integer, Map<Ternary, Set<Ternary>>> data, int jkom) {
        Map<Ternary, Set<Ternary>> map = data.get(jkom);
        return (map == null) ? Collections.<Ternary, Set<Ternary>>emptyMap() : map;
    }
}
