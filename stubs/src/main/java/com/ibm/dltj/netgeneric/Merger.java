/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.netgeneric;

import java.util.HashMap;
import java.util.Map;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;

/**
 * Copies a net described through {@link MergerNode} callbacks into a {@link NetGeneric},
 * making one node of merger nodes that are equal.
 */
public class Merger {

    /**
     * A node of a net to be copied. Entries are numbered as in {@link NetGeneric}.
     */
    public interface MergerNode {

        /** @return false to leave this node out. */
        boolean startCopy() throws DLTException;

        /** @return the link entries the node may have, sorted. */
        int[] gatherLinks();

        boolean transitionPresent(int idx);

        /** @return the GlossCollection of gloss entry <code>idx</code>. */
        Object transitionValue(int idx) throws DLTException;

        /** @return the target of link entry <code>idx</code>. */
        MergerNode getTransition(int idx);

        /** Called once the node is copied. */
        void finalizeCopy();
    }

    private final NetGeneric _net;
    private final Map<MergerNode, Integer> _copied = new HashMap<MergerNode, Integer>();

    Merger(NetGeneric net) {
        _net = net;
    }

    /** @return the node number of the copy of <code>m</code>, or -1 if it is left out. */
    int copy(MergerNode m) throws DLTException {
        Integer done = _copied.get(m);
        if (done != null)
            return done;
        if (!m.startCopy())
            return -1;
        int id = _net.addNode();
        _copied.put(m, id);
        for (int idx = NetGeneric.GENERIC; idx <= NetGeneric.SPECIFIC; idx++) {
            if (!m.transitionPresent(idx))
                continue;
            Object v = m.transitionValue(idx);
            if (!(v instanceof GlossCollection))
                throw new DLTException("entry " + idx + " is not a GlossCollection");
            set(id, idx, _net.getGlossCollectionHandler().add((GlossCollection) v));
        }
        for (int idx : m.gatherLinks()) {
            int target = m.transitionPresent(idx) ? copy(m.getTransition(idx)) : -1;
            if (target >= 0)
                set(id, idx, target);
        }
        m.finalizeCopy();
        return id;
    }

    private void set(int node, int idx, int value) throws DLTException {
        _net.modifyEntry(new NetGeneric.IndexIterator(node, idx), new NetGeneric.ChangeEncapsulator.Setter(value));
    }
}
