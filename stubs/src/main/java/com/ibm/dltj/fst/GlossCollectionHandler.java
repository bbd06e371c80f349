/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.fst;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.gloss.GlossMapper;

/**
 * Reference-counted table of the gloss collections of a net: equal collections share
 * one index; an index is freed when its last reference goes.
 */
public class GlossCollectionHandler {

    private final List<GlossCollection> _colls = new ArrayList<GlossCollection>();
    private final List<Integer> _refs = new ArrayList<Integer>();
    private final Map<GlossCollection, Integer> _index = new HashMap<GlossCollection, Integer>();

    /**
     * Adds a reference to <code>gc</code>, storing it if no equal collection is stored.
     * @return its index
     */
    public int add(GlossCollection gc) {
        Integer idx = _index.get(gc);
        if (idx == null) {
            idx = _colls.size();
            _colls.add(gc);
            _refs.add(0);
            _index.put(gc, idx);
        }
        return reference(idx);
    }

    /**
     * Adds a reference to the collection at <code>idx</code>.
     * @return the index to use from now on (the same one)
     */
    public int reference(int idx) {
        _refs.set(idx, _refs.get(idx) + 1);
        return idx;
    }

    /** @return the collection at <code>idx</code>, or null for -1 or a freed index. */
    public GlossCollection getGlossByIdx(int idx) {
        return idx < 0 ? null : _colls.get(idx);
    }

    /** Drops a reference; -1 is ignored. */
    public void dereference(int idx) {
        if (idx < 0 || _colls.get(idx) == null)
            return;
        int n = _refs.get(idx) - 1;
        _refs.set(idx, n);
        if (n <= 0) {
            _index.remove(_colls.get(idx));
            _colls.set(idx, null);
        }
    }

    /** Writes every slot: the glosses' indices, or -1 for a freed slot. */
    void write(DataOutputStream out, GlossMapper gm) throws IOException, DLTException {
        out.writeInt(_colls.size());
        for (GlossCollection gc : _colls) {
            out.writeInt(gc == null ? -1 : gc.size());
            if (gc != null)
                for (Object g : gc)
                    out.writeInt(gm.getGlossIndex((Gloss) g));
        }
    }

    /** Reads what {@link #write} wrote, with no references counted yet. */
    static GlossCollectionHandler read(DataInputStream in, Gloss[] table) throws IOException {
        GlossCollectionHandler h = new GlossCollectionHandler();
        for (int i = in.readInt(); i > 0; i--) {
            int n = in.readInt();
            GlossCollection gc = n < 0 ? null : new GlossCollection();
            for (int j = 0; j < n; j++)
                gc.add(table[in.readInt()]);
            h._colls.add(gc);
            h._refs.add(0);
            if (gc != null)
                h._index.put(gc, h._colls.size() - 1);
        }
        return h;
    }
}
