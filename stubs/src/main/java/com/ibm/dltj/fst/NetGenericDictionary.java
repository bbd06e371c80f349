/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.fst;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeSet;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.netgeneric.NetGeneric;

/**
 * The net of a dictionary saved in the new layout: an index-addressed {@link NetGeneric}
 * with its gloss collection table. Node operations of {@link MultiNet} work on nodes
 * rebuilt from it whenever it changed; after a node operation changed the net,
 * {@link #getNet()} rebuilds it from the nodes. A node's {@link NetGeneric#SPECIFIC}
 * entry becomes the first gloss node after its characters, {@link NetGeneric#GENERIC}
 * the last one.
 */
public class NetGenericDictionary extends MultiNet {

    /** Null while the nodes are newer. */
    private NetGeneric _net;
    /** The modification count of _net that the nodes reflect; -1 before they are built. */
    private int _synced = -1;

    public NetGenericDictionary(NetGeneric net) {
        _net = net;
    }

    @Override
    public Node first() {
        if (_net != null && _net.getModCount() != _synced) {
            setRoot(toNodes(_net), true);
            _synced = _net.getModCount();
        }
        return super.first();
    }

    @Override
    void changed() {
        _net = null;
    }

    public NetGeneric getNet() {
        if (_net == null) {
            _net = toNetGeneric(super.first(), new GlossCollectionHandler());
            _synced = _net.getModCount();
        }
        return _net;
    }

    public GlossCollectionHandler getGlossCollectionHandler() {
        return getNet().getGlossCollectionHandler();
    }

    /** @return the index-addressed form of the net from <code>root</code>, its collections in <code>table</code>. */
    static NetGeneric toNetGeneric(Node root, GlossCollectionHandler table) {
        TreeSet<Character> chars = new TreeSet<Character>();
        for (WritableNode n : nodes(root))
            if (n.getType() == WritableNode.PLAIN)
                for (int i = 0; i < n.num_trans(); i++)
                    chars.add(n.get_char(i));
        char[] alphabet = new char[chars.size()];
        int k = 0;
        for (char c : chars)
            alphabet[k++] = c;
        NetGeneric ng = new NetGeneric(alphabet, table);
        try {
            set(ng, NetGeneric.IndexIterator.Root, toIndex(root, ng, new IdentityHashMap<Node, Integer>()));
        } catch (DLTException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return ng;
    }

    /** @return the number of the node for the state starting at <code>n</code>, or -1 for null. */
    private static int toIndex(Node n, NetGeneric ng, Map<Node, Integer> done) throws DLTException {
        if (n == null)
            return -1;
        Integer known = done.get(n);
        if (known != null)
            return known;
        int id = ng.addNode();
        done.put(n, id);
        GlossCollection specific = null;
        GlossCollection generic = null;
        Node p = n;
        while (p != null && ((WritableNode) p).getType() != WritableNode.PLAIN) {
            if (p.getGloss() != null) {
                if (specific == null)
                    specific = p.getGloss();
                else
                    generic = p.getGloss();
            }
            p = p.num_trans() == 0 ? null : p.get_trans(0);
        }
        GlossCollectionHandler table = ng.getGlossCollectionHandler();
        if (specific != null)
            set(ng, new NetGeneric.IndexIterator(id, NetGeneric.SPECIFIC), table.add(specific));
        if (generic != null)
            set(ng, new NetGeneric.IndexIterator(id, NetGeneric.GENERIC), table.add(generic));
        for (int i = 0; p != null && i < p.num_trans(); i++) {
            int target = toIndex(p.get_trans(i), ng, done);
            if (target >= 0)
                set(ng, new NetGeneric.IndexIterator(id, ng.getLinkIndex(((WritableNode) p).get_char(i))), target);
        }
        return id;
    }

    private static void set(NetGeneric ng, NetGeneric.IndexIterator where, int value) throws DLTException {
        ng.modifyEntry(where, new NetGeneric.ChangeEncapsulator.Setter(value));
    }

    /** @return the root of the node form of <code>ng</code>, or null if it has no root. */
    static WritableNode toNodes(NetGeneric ng) {
        try {
            int root = ng.first_base();
            return root < 0 ? null : toNode(ng, root, new HashMap<Integer, WritableNode>());
        } catch (DLTException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static WritableNode toNode(NetGeneric ng, int id, Map<Integer, WritableNode> done) {
        WritableNode head = done.get(id);
        if (head != null)
            return head;
        WritableNode plain = new WritableNode(WritableNode.PLAIN, 0);
        for (int idx = ng.getFirstLinkIndex(); idx < ng.getMaxIndex(); idx++)
            if (ng.transitionPresent(id, idx))
                plain.add(ng.getLinkChar(idx), toNode(ng, ng.transitionValue(id, idx), done));
        WritableNode tail = plain.num_trans() > 0 ? plain : null;
        for (int idx = NetGeneric.GENERIC; idx <= NetGeneric.SPECIFIC; idx++) {
            if (!ng.transitionPresent(id, idx))
                continue;
            WritableNode g = new WritableNode(tail == null ? WritableNode.END : WritableNode.PTR_GLOSS, tail == null ? 0 : 1);
            g.setGloss(ng.getGlossCollectionHandler().getGlossByIdx(ng.transitionValue(id, idx)));
            if (tail != null)
                g.set_trans(0, tail);
            tail = g;
        }
        head = tail == null ? plain : tail;
        done.put(id, head);
        return head;
    }
}
