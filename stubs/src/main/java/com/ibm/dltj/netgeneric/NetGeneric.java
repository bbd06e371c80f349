/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.netgeneric;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.fst.GlossCollectionHandler;

/**
 * An index-addressed net. A node is a number; its entries are numbered: entry
 * {@link #GENERIC} and {@link #SPECIFIC} hold indices in the {@link GlossCollectionHandler}
 * (the glosses of longer unknown words, and those of the word ending at the node), and
 * each entry from {@link #getFirstLinkIndex()} on is the transition on one character of
 * the net's alphabet, holding the target node.
 */
public class NetGeneric {

    /** Entry of the gloss collection for the (unknown) words going on past the node. */
    public static final int GENERIC = 2;
    /** Entry of the gloss collection of the word ending at the node. */
    public static final int SPECIFIC = 3;
    private static final int FIRST_LINK = 4;

    private final GlossCollectionHandler _glosses;
    private final char[] _alphabet;
    /** For each node, its entries as sorted (index, value) pairs. */
    private final List<int[]> _nodes = new ArrayList<int[]>();
    private int _root = -1;
    private int _modCount;

    /**
     * @param alphabet the characters of the links, sorted
     * @param glosses the table the gloss entries index
     */
    public NetGeneric(char[] alphabet, GlossCollectionHandler glosses) {
        _alphabet = alphabet;
        _glosses = glosses;
    }

    /** @return the root node, or -1. */
    public int first_base() throws DLTException {
        return _root;
    }

    /** @return one past the highest entry index. */
    public int getMaxIndex() {
        return FIRST_LINK + _alphabet.length;
    }

    public int getFirstLinkIndex() {
        return FIRST_LINK;
    }

    /** @return the entry index of the link on <code>c</code>, or -1 if <code>c</code> is not in the alphabet. */
    public int getLinkIndex(char c) {
        int i = Arrays.binarySearch(_alphabet, c);
        return i < 0 ? -1 : FIRST_LINK + i;
    }

    /** @return the character of link entry <code>idx</code>. */
    public char getLinkChar(int idx) {
        return _alphabet[idx - FIRST_LINK];
    }

    public GlossCollectionHandler getGlossCollectionHandler() {
        return _glosses;
    }

    /** @return a count that changes whenever the net changes. */
    public int getModCount() {
        return _modCount;
    }

    public boolean transitionPresent(int node, int idx) {
        return find(node, idx) >= 0;
    }

    /** @return the value of the entry, or -1 if it is absent. */
    public int transitionValue(int node, int idx) {
        int p = find(node, idx);
        return p < 0 ? -1 : _nodes.get(node)[p + 1];
    }

    private int find(int node, int idx) {
        int[] e = _nodes.get(node);
        for (int p = 0; p < e.length; p += 2)
            if (e[p] == idx)
                return p;
        return -1;
    }

    /** @return the number of a new node without entries. */
    public int addNode() {
        _nodes.add(new int[0]);
        _modCount++;
        return _nodes.size() - 1;
    }

    /** Applies <code>change</code> to the entry at <code>where</code>; a result of -1 removes it. */
    public void modifyEntry(IndexIterator where, ChangeEncapsulator change) throws DLTException {
        int old = where == IndexIterator.Root ? _root : transitionValue(where._node, where._index);
        setEntry(where, change.apply(old));
    }

    /**
     * Copies the net described by <code>root</code> into this net (equal merger nodes
     * become one node) and points the entry at <code>where</code> to its root.
     */
    public void attachFSA(IndexIterator where, Merger.MergerNode root) throws DLTException {
        setEntry(where, new Merger(this).copy(root));
    }

    private void setEntry(IndexIterator where, int value) throws DLTException {
        _modCount++;
        if (where == IndexIterator.Root) {
            _root = value;
            return;
        }
        if (where._index < 0 || where._index >= getMaxIndex())
            throw new DLTException("bad entry index " + where._index);
        int[] e = _nodes.get(where._node);
        int p = find(where._node, where._index);
        if (p < 0 && value >= 0) {
            e = Arrays.copyOf(e, e.length + 2);
            e[e.length - 2] = where._index;
            e[e.length - 1] = value;
        } else if (p >= 0 && value >= 0) {
            e[p + 1] = value;
        } else if (p >= 0) {
            int[] r = new int[e.length - 2];
            System.arraycopy(e, 0, r, 0, p);
            System.arraycopy(e, p + 2, r, p, r.length - p);
            e = r;
        }
        _nodes.set(where._node, e);
    }

    /**
     * Writes the alphabet, the node count and the root, then the entries of each node.
     * @return the size of the first part in bytes
     */
    public int write(DataOutputStream out) throws IOException {
        int start = out.size();
        out.writeInt(_alphabet.length);
        out.writeChars(new String(_alphabet));
        out.writeInt(_nodes.size());
        out.writeInt(_root);
        int header = out.size() - start;
        for (int[] e : _nodes) {
            out.writeInt(e.length / 2);
            for (int v : e)
                out.writeInt(v);
        }
        return header;
    }

    /**
     * Reads what {@link #write} wrote, counting a reference in <code>glosses</code> for
     * each gloss entry.
     */
    public static NetGeneric read(DataInputStream in, GlossCollectionHandler glosses) throws IOException {
        char[] alphabet = new char[in.readInt()];
        for (int i = 0; i < alphabet.length; i++)
            alphabet[i] = in.readChar();
        NetGeneric ng = new NetGeneric(alphabet, glosses);
        int n = in.readInt();
        ng._root = in.readInt();
        for (int i = 0; i < n; i++) {
            int[] e = new int[in.readInt() * 2];
            for (int p = 0; p < e.length; p++)
                e[p] = in.readInt();
            for (int p = 0; p < e.length; p += 2)
                if (e[p] < FIRST_LINK)
                    glosses.reference(e[p + 1]);
            ng._nodes.add(e);
        }
        return ng;
    }

    /**
     * The position of an entry: an entry of a node, or {@link #Root}, the net's pointer
     * to its root node.
     */
    public static class IndexIterator {

        /** The pointer to the root node. */
        public static final IndexIterator Root = new IndexIterator(-1, -1);

        final int _node;
        final int _index;

        public IndexIterator(int node, int index) {
            _node = node;
            _index = index;
        }
    }

    /**
     * A change of an entry's value.
     */
    public abstract static class ChangeEncapsulator {

        /** @return the new value of an entry whose value is <code>old</code> (-1 if absent). */
        public abstract int apply(int old);

        /**
         * Sets the entry to a fixed value (-1 removes it).
         */
        public static class Setter extends ChangeEncapsulator {

            private final int _value;

            public Setter(int value) {
                _value = value;
            }

            @Override
            public int apply(int old) {
                return _value;
            }
        }
    }
}
