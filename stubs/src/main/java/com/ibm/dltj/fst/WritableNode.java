/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.fst;

import java.text.CharacterIterator;
import java.util.Arrays;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;

/**
 * A state of a {@link MultiNet}, of one of three kinds:
 * {@link #PLAIN} has transitions labelled with one character each, sorted by character;
 * {@link #END} holds only a gloss collection; {@link #PTR_GLOSS} holds a gloss
 * collection and one transition without a character to the rest of the state.
 * A word's glosses are thus in the gloss node(s) reached right after its last character.
 */
public class WritableNode extends Node {

    /** Kind of a node with character transitions and no glosses. */
    public static final int PLAIN = 0;
    /** Kind of an end node: a gloss collection and no transition. */
    public static final int END = 5;
    /** Kind of a gloss node followed by one transition without a character. */
    public static final int PTR_GLOSS = 6;

    private int _type;
    private char[] _chars;
    private Node[] _next;
    private GlossCollection _gloss;

    WritableNode(int type, int nTrans) {
        _type = type;
        _chars = new char[nTrans];
        _next = new Node[nTrans];
        if (type != PLAIN)
            Arrays.fill(_chars, CharacterIterator.DONE);
    }

    @Override
    public int num_trans() {
        return _next.length;
    }

    @Override
    public Node get_trans(int i) {
        return _next[i];
    }

    @Override
    public boolean isFinal() {
        return _type != PLAIN;
    }

    @Override
    public GlossCollection getGloss() {
        return _gloss;
    }

    /** @return the label of transition <code>i</code>; CharacterIterator.DONE if it has none. */
    public char get_char(int i) {
        return _chars[i];
    }

    /** @return the number of characters a transition from this node consumes (0 or 1). */
    public int num_chars() {
        return _type == PLAIN ? 1 : 0;
    }

    /** @return {@link #PLAIN}, {@link #END} or {@link #PTR_GLOSS}. */
    public int getType() {
        return _type;
    }

    public void set_trans(int i, Node target) {
        _next[i] = target;
    }

    public void setGloss(GlossCollection gc) {
        _gloss = gc;
    }

    /**
     * Releases the node. Memory is reclaimed by the garbage collector once nothing
     * refers to the node, so nothing is to be done here.
     */
    public void deallocate() {
    }

    /**
     * @return a copy of this node without the transition labelled <code>c</code>;
     *     a {@link #PTR_GLOSS} node keeps its single transition slot, emptied.
     */
    public Node dupRemoveChar(char c) {
        WritableNode n = copy();
        if (_type == PTR_GLOSS) {
            n._next[0] = null;
        } else {
            int i = find(c);
            if (i >= 0)
                n.remove(i);
        }
        return n;
    }

    void setChar(int i, char c) {
        _chars[i] = c;
    }

    /** @return a shallow copy (same targets and gloss collection). */
    WritableNode copy() {
        WritableNode n = new WritableNode(_type, 0);
        n._chars = _chars.clone();
        n._next = _next.clone();
        n._gloss = _gloss;
        return n;
    }

    /** @return the index of the transition labelled <code>c</code> of a plain node, or negative. */
    int find(char c) {
        return _type == PLAIN ? Arrays.binarySearch(_chars, c) : -1;
    }

    /** Adds a transition labelled <code>c</code> to a plain node, keeping the labels sorted. */
    void add(char c, Node target) {
        int i = -find(c) - 1;
        _chars = Arrays.copyOf(_chars, _chars.length + 1);
        _next = Arrays.copyOf(_next, _next.length + 1);
        System.arraycopy(_chars, i, _chars, i + 1, _chars.length - i - 1);
        System.arraycopy(_next, i, _next, i + 1, _next.length - i - 1);
        _chars[i] = c;
        _next[i] = target;
    }

    private void remove(int i) {
        int n = _next.length - i - 1;
        System.arraycopy(_chars, i + 1, _chars, i, n);
        System.arraycopy(_next, i + 1, _next, i, n);
        _chars = Arrays.copyOf(_chars, _chars.length - 1);
        _next = Arrays.copyOf(_next, _next.length - 1);
    }

    /**
     * Makes this node end a word and joins <code>g</code> to its glosses. A plain node
     * becomes an end node, or, if it has transitions, a gloss node followed by a plain
     * node taking over the transitions. The gloss collection is replaced, never changed,
     * because several nodes may share it.
     */
    void addGloss(Gloss g) {
        if (_type == PLAIN) {
            if (_next.length > 0) {
                WritableNode rest = copy();
                _chars = new char[] {CharacterIterator.DONE};
                _next = new Node[] {rest};
                _type = PTR_GLOSS;
            } else {
                _type = END;
            }
        }
        GlossCollection gc = new GlossCollection();
        if (_gloss != null)
            gc.addAll(_gloss);
        gc.add(g);
        _gloss = gc;
    }

    /** Turns an end node into a gloss node with an empty transition, to be continued. */
    void openEnd() {
        if (_type == END) {
            _type = PTR_GLOSS;
            _chars = new char[] {CharacterIterator.DONE};
            _next = new Node[1];
        }
    }
}
