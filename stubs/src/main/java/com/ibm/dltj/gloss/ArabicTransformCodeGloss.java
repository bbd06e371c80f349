/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * An Arabic transform code, which turns a surface form into its compound (RLI) form.
 * A code is a list of edits <code>p:d:s;</code>: at position <code>p</code> of the word
 * (<code>-p</code>: counted from its end) delete <code>d</code> characters and insert
 * <code>s</code>, so that words that differ only in their stem share the code.
 */
public class ArabicTransformCodeGloss extends ValueGloss {

    /** A transform code, with the number of characters it inserts. */
    public static class Code {

        private final String _code;
        private final int _inserted;

        Code(String code, int inserted) {
            _code = code;
            _inserted = inserted;
        }

        public String getCode() {
            return _code;
        }

        /** @return the number of characters of the result that do not come from the word. */
        public int insertedChars() {
            return _inserted;
        }
    }

    public ArabicTransformCodeGloss() {
        super(NO_STRINGS);
    }

    public ArabicTransformCodeGloss(String code) {
        super(new String[] {code});
    }

    @Override
    public int getType() {
        return 43;
    }

    /**
     * Lists the codes that turn <code>surface</code> into <code>rli</code> keeping a
     * longest common subsequence of the two: one code per such alignment (characters
     * that meet are matched), at most 32.
     */
    public static Collection<Code> getCodes(String surface, String rli) {
        int[][] lcs = new int[surface.length() + 1][rli.length() + 1];
        for (int i = surface.length() - 1; i >= 0; i--)
            for (int j = rli.length() - 1; j >= 0; j--)
                lcs[i][j] = surface.charAt(i) == rli.charAt(j) ? lcs[i + 1][j + 1] + 1
                        : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
        Map<String, Code> codes = new TreeMap<String, Code>();
        align(surface, rli, lcs, 0, 0, "", 0, "", codes);
        return codes.values();
    }

    /**
     * Continues an alignment at surface[i] and rli[j]; <code>done</code> holds the edits so
     * far and <code>del</code>, <code>ins</code> the edit in progress (deletes come first).
     */
    private static void align(String surface, String rli, int[][] lcs, int i, int j, String done,
            int del, String ins, Map<String, Code> codes) {
        int n = surface.length();
        boolean end = i == n && j == rli.length();
        if (codes.size() >= 32)
            return;
        if (end || i < n && j < rli.length() && surface.charAt(i) == rli.charAt(j)) {
            int p = i - del;
            if (del > 0 || ins.length() > 0)
                done += (2 * p <= n ? "" + p : "-" + (n - p)) + ":" + del + ":" + ins + ";";
            if (end)
                codes.put(done, new Code(done, rli.length() - lcs[0][0]));
            else
                align(surface, rli, lcs, i + 1, j + 1, done, 0, "", codes);
            return;
        }
        if (i < n && ins.isEmpty() && lcs[i + 1][j] == lcs[i][j])
            align(surface, rli, lcs, i + 1, j, done, del + 1, ins, codes);
        if (j < rli.length() && lcs[i][j + 1] == lcs[i][j])
            align(surface, rli, lcs, i, j + 1, done, del, ins + rli.charAt(j), codes);
    }
}
