/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.fst;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.netgeneric.NetGeneric;

/**
 * The word net of a dictionary: a finite-state net of {@link WritableNode}s whose paths
 * spell the words, each word's GlossCollection sitting in the gloss node reached after
 * its last character. Words share prefixes; {@link #contract} also shares suffixes.
 * Along a chain of gloss nodes, the first one holds the glosses of the word ending
 * there, the last one the glosses that hold for longer words not in the net (OOV).
 */
public class MultiNet {

    private static final int LAYOUT_OLD = 0;
    private static final int LAYOUT_NEW = 1;

    private WritableNode _first;
    /** Nodes may have several parents (after contraction or loading): copy before changing. */
    private boolean _shared;
    private boolean _shareGlosses;
    private boolean _chain;

    public Node first() {
        return _first;
    }

    public void setFirstNode(Node root) throws DLTException {
        setRoot((WritableNode) root, _shared);
        changed();
    }

    /** Sets the root without notifying {@link #changed}. */
    void setRoot(WritableNode root, boolean shared) {
        _first = root;
        _shared = shared;
    }

    /** Called after the nodes were changed through the net. */
    void changed() {
    }

    /**
     * @param type {@link WritableNode#PLAIN}, {@link WritableNode#END} or {@link WritableNode#PTR_GLOSS}
     * @return a new unconnected node with <code>nTrans</code> empty transitions (none for an end node)
     */
    public Node newNode(int type, int nTrans) throws DLTException {
        if (type != WritableNode.PLAIN && type != WritableNode.END && type != WritableNode.PTR_GLOSS)
            throw new DLTException("unknown node type " + type);
        return new WritableNode(type, type == WritableNode.END ? 0 : nTrans);
    }

    /**
     * Allows chained nodes: the old layout then saves each run of plain nodes with one
     * transition as one node holding the run's characters. It is read back one node per character.
     */
    public void setChainPolicy(boolean enchain) {
        _chain = enchain;
    }

    /** @return true for a plain node without glosses and with exactly one transition. */
    private static boolean chainable(Node n) {
        return n != null && ((WritableNode) n).getType() == WritableNode.PLAIN && n.num_trans() == 1
                && n.getGloss() == null;
    }

    /**
     * @param contract true to share equal gloss collections when the build ends
     */
    public void startBuild(boolean contract) {
        _shareGlosses = contract;
    }

    /**
     * Ends the build phase.
     * @return the number of nodes whose gloss collection was replaced by an equal one
     *     of another node (0 unless the build was started with contraction)
     */
    public int endBuild() {
        if (!_shareGlosses)
            return 0;
        _shareGlosses = false;
        Map<GlossCollection, GlossCollection> colls = new HashMap<GlossCollection, GlossCollection>();
        int shared = 0;
        for (WritableNode n : nodes(first())) {
            GlossCollection gc = n.getGloss();
            if (gc == null)
                continue;
            GlossCollection same = colls.get(gc);
            if (same == null)
                colls.put(gc, gc);
            else if (same != gc) {
                n.setGloss(same);
                shared++;
            }
        }
        if (shared > 0)
            changed();
        return shared;
    }

    /**
     * Adds the word made of the characters from the current one to <code>end</code> and
     * joins <code>g</code> to its glosses.
     */
    public void addWord(CharacterIterator it, int end, Gloss g) {
        setRoot(insert((WritableNode) first(), it, end, g), _shared);
        changed();
    }

    /** @return <code>n</code>, or its changed copy, with the rest of the word added. */
    private WritableNode insert(WritableNode n, CharacterIterator it, int end, Gloss g) {
        n = n == null ? new WritableNode(WritableNode.PLAIN, 0) : _shared ? n.copy() : n;
        if (it.getIndex() >= end) {
            n.addGloss(g);
        } else if (n.getType() != WritableNode.PLAIN) {
            n.openEnd();
            n.set_trans(0, insert((WritableNode) n.get_trans(0), it, end, g));
        } else {
            char c = it.current();
            it.next();
            int i = n.find(c);
            WritableNode child = insert(i < 0 ? null : (WritableNode) n.get_trans(i), it, end, g);
            if (i < 0)
                n.add(c, child);
            else
                n.set_trans(i, child);
        }
        return n;
    }

    /**
     * Walks <code>length</code> characters of <code>it</code>, forwards from the current
     * one or backwards from the current position.
     * @param exact true for the glosses of the word itself (null if it is not in the net),
     *     false for those of the deepest state on the way that has glosses
     * @return the gloss collection found, or null
     */
    public GlossCollection lookup(CharacterIterator it, int length, boolean backwards, boolean exact) {
        Node n = first();
        GlossCollection found = null;
        for (int left = length; n != null; left--) {
            GlossCollection here = null;
            while (n != null && ((WritableNode) n).getType() != WritableNode.PLAIN) {
                if (n.getGloss() != null && n.getGloss().size() > 0 && (here == null || left > 0))
                    here = n.getGloss();
                n = n.num_trans() == 0 ? null : n.get_trans(0);
            }
            if (left == 0)
                return exact || here != null ? here : found;
            if (here != null)
                found = here;
            if (n == null)
                break;
            char c = backwards ? it.previous() : it.current();
            if (!backwards)
                it.next();
            int i = ((WritableNode) n).find(c);
            n = i < 0 ? null : n.get_trans(i);
        }
        return exact ? null : found;
    }

    /** @return the gloss collections of all nodes, each instance once. */
    public List<GlossCollection> getGlossCollections() {
        Map<GlossCollection, Boolean> seen = new IdentityHashMap<GlossCollection, Boolean>();
        List<GlossCollection> r = new ArrayList<GlossCollection>();
        for (WritableNode n : nodes(first()))
            if (n.getGloss() != null && seen.put(n.getGloss(), Boolean.TRUE) == null)
                r.add(n.getGloss());
        return r;
    }

    /** @return every word of the net with its glosses, in character order. */
    public Map<String, GlossCollection> getWords() {
        Map<String, GlossCollection> words = new LinkedHashMap<String, GlossCollection>();
        collectWords(first(), new StringBuilder(), words);
        return words;
    }

    private void collectWords(Node n, StringBuilder word, Map<String, GlossCollection> words) {
        while (n != null && ((WritableNode) n).getType() != WritableNode.PLAIN) {
            if (n.getGloss() != null && !words.containsKey(word.toString()))
                words.put(word.toString(), n.getGloss());
            n = n.num_trans() == 0 ? null : n.get_trans(0);
        }
        for (int i = 0; n != null && i < n.num_trans(); i++) {
            word.append(((WritableNode) n).get_char(i));
            collectWords(n.get_trans(i), word, words);
            word.setLength(word.length() - 1);
        }
    }

    /**
     * Minimises the net: merges the nodes of equal kind, glosses and transitions, bottom
     * up, and shares equal gloss collections.
     */
    public void contract() {
        Map<List<Integer>, Integer> registry = new HashMap<List<Integer>, Integer>();
        Map<GlossCollection, Integer> colls = new HashMap<GlossCollection, Integer>();
        List<GlossCollection> collList = new ArrayList<GlossCollection>();
        List<WritableNode> canon = new ArrayList<WritableNode>();
        Map<Node, Integer> ids = new IdentityHashMap<Node, Integer>();
        int root = canonical(first(), registry, colls, collList, canon, ids);
        setRoot(root < 0 ? null : canon.get(root), true);
        changed();
    }

    /** @return the index in <code>canon</code> of the node equal to <code>node</code>, or -1 for null. */
    private int canonical(Node node, Map<List<Integer>, Integer> registry,
            Map<GlossCollection, Integer> colls, List<GlossCollection> collList,
            List<WritableNode> canon, Map<Node, Integer> ids) {
        if (node == null)
            return -1;
        Integer id = ids.get(node);
        if (id != null)
            return id;
        WritableNode n = (WritableNode) node;
        List<Integer> key = new ArrayList<Integer>();
        key.add(n.getType());
        int coll = -1;
        if (n.getGloss() != null) {
            Integer c = colls.get(n.getGloss());
            if (c == null) {
                c = collList.size();
                colls.put(n.getGloss(), c);
                collList.add(n.getGloss());
            }
            coll = c;
        }
        key.add(coll);
        for (int i = 0; i < n.num_trans(); i++) {
            key.add((int) n.get_char(i));
            key.add(canonical(n.get_trans(i), registry, colls, collList, canon, ids));
        }
        id = registry.get(key);
        if (id == null) {
            id = canon.size();
            canon.add(n);
            registry.put(key, id);
            for (int i = 0; i < n.num_trans(); i++) {
                int t = key.get(3 + 2 * i);
                n.set_trans(i, t < 0 ? null : canon.get(t));
            }
            n.setGloss(coll < 0 ? null : collList.get(coll));
        }
        ids.put(node, id);
        return id;
    }

    /** @return the distinct nodes reachable from <code>root</code>, parents before children. */
    static List<WritableNode> nodes(Node root) {
        List<WritableNode> order = new ArrayList<WritableNode>();
        Map<Node, Boolean> seen = new IdentityHashMap<Node, Boolean>();
        List<Node> stack = new ArrayList<Node>();
        stack.add(root);
        while (!stack.isEmpty()) {
            Node n = stack.remove(stack.size() - 1);
            if (n == null || seen.put(n, Boolean.TRUE) != null)
                continue;
            order.add((WritableNode) n);
            for (int i = n.num_trans() - 1; i >= 0; i--)
                stack.add(n.get_trans(i));
        }
        return order;
    }

    /**
     * Writes the gloss collection table, the net header and the net, in the old
     * (node list) or new ({@link NetGeneric}) layout. In the old layout, a chained node
     * gives minus its number of characters in place of its number of transitions.
     * @return the sizes in bytes of the three parts
     */
    public int[] write(DataOutputStream out, GlossMapper gm, boolean fsaOld) throws IOException, DLTException {
        GlossCollectionHandler table = new GlossCollectionHandler();
        int start = out.size();
        if (!fsaOld) {
            NetGeneric ng = NetGenericDictionary.toNetGeneric(first(), table);
            table.write(out, gm);
            int colls = out.size();
            out.writeByte(LAYOUT_NEW);
            int header = ng.write(out) + 1;
            return new int[] {colls - start, header, out.size() - colls - header};
        }
        List<WritableNode> order = nodes(first());
        Map<Node, Integer> parents = new IdentityHashMap<Node, Integer>();
        Set<Node> chained = new HashSet<Node>();
        for (WritableNode n : order)
            for (int j = 0; j < n.num_trans(); j++)
                parents.put(n.get_trans(j), parents.containsKey(n.get_trans(j)) ? 2 : 1);
        for (WritableNode n : order)
            if (_chain && chainable(n) && chainable(n.get_trans(0)) && parents.get(n.get_trans(0)) == 1)
                chained.add(n.get_trans(0));
        order.removeAll(chained);
        Map<Node, Integer> ids = new IdentityHashMap<Node, Integer>();
        int[] collOf = new int[order.size()];
        for (int i = 0; i < order.size(); i++) {
            ids.put(order.get(i), i);
            GlossCollection gc = order.get(i).getGloss();
            collOf[i] = gc == null ? -1 : table.add(gc);
        }
        table.write(out, gm);
        int colls = out.size();
        out.writeByte(LAYOUT_OLD);
        out.writeInt(order.size());
        out.writeBoolean(_shared);
        int header = out.size();
        for (int i = 0; i < order.size(); i++) {
            WritableNode n = order.get(i);
            out.writeByte(n.getType());
            out.writeInt(collOf[i]);
            int run = 1;
            for (Node t = n; t.num_trans() == 1 && chained.contains(t.get_trans(0)); t = t.get_trans(0))
                run++;
            out.writeInt(run > 1 ? -run : n.num_trans());
            for (int j = 0; j < n.num_trans(); j++) {
                out.writeChar(n.get_char(j));
                Node t = n.get_trans(j);
                for (; chained.contains(t); t = t.get_trans(0))
                    out.writeChar(((WritableNode) t).get_char(0));
                Integer id = ids.get(t);
                out.writeInt(id == null ? -1 : id);
            }
        }
        return new int[] {colls - start, header - colls, out.size() - header};
    }

    /**
     * Reads what {@link #write} wrote.
     * @param table the glosses of the file by index
     * @return a MultiNet, or a {@link NetGenericDictionary} for the new layout
     */
    public static MultiNet read(DataInputStream in, Gloss[] table) throws IOException, DLTException {
        GlossCollectionHandler colls = GlossCollectionHandler.read(in, table);
        if (in.readByte() == LAYOUT_NEW)
            return new NetGenericDictionary(NetGeneric.read(in, colls));
        WritableNode[] nodes = new WritableNode[in.readInt()];
        boolean shared = in.readBoolean();
        int[][] targets = new int[nodes.length][];
        WritableNode[] ends = new WritableNode[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            int type = in.readByte();
            GlossCollection gc = colls.getGlossByIdx(in.readInt());
            int count = in.readInt();
            ends[i] = nodes[i] = new WritableNode(type, count < 0 ? 1 : count);
            nodes[i].setGloss(gc);
            targets[i] = new int[nodes[i].num_trans()];
            for (int j = 0; j < targets[i].length; j++) {
                nodes[i].setChar(j, in.readChar());
                for (int k = 1; k < -count; k++) {
                    WritableNode next = new WritableNode(WritableNode.PLAIN, 1);
                    next.setChar(0, in.readChar());
                    ends[i].set_trans(0, next);
                    ends[i] = next;
                }
                targets[i][j] = in.readInt();
            }
        }
        for (int i = 0; i < nodes.length; i++)
            for (int j = 0; j < targets[i].length; j++)
                ends[i].set_trans(j, targets[i][j] < 0 ? null : nodes[targets[i][j]]);
        MultiNet net = new MultiNet();
        net.setRoot(nodes.length == 0 ? null : nodes[0], shared);
        return net;
    }
}
