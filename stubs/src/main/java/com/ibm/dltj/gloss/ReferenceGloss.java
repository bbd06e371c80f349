/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * Base of the glosses that refer to other glosses (their <code>element</code>s) besides
 * their strings and numbers. The references are stored as gloss indices after the header,
 * and replaced by the glosses in {@link #resolveReferences}.
 */
public abstract class ReferenceGloss extends ValueGloss {

    /** The referenced glosses. */
    public Gloss[] element;

    private int[] _indices;

    protected ReferenceGloss(Gloss[] element, long... numbers) {
        super(NO_STRINGS, numbers);
        this.element = element;
    }

    /** Reads the indices of the <code>count</code> referenced glosses. */
    protected void read_(DataInputStream s, int count) throws IOException, DLTException {
        _indices = new int[count];
        for (int i = 0; i < count; i++)
            _indices[i] = s.readInt();
    }

    /** Writes the header (own index, count of references) and the indices of the references. */
    protected void write_(DataOutputStream s, GlossMapper gm) throws IOException, DLTException {
        Gloss[] refs = getReferences();
        s.writeInt(gm.getGlossIndex(this));
        s.writeInt(refs.length);
        for (Gloss g : refs)
            s.writeInt(gm.getGlossIndex(g));
    }

    @Override
    public void read(DataInputStream s, int count) throws IOException, DLTException {
        read_(s, count);
        readValues(s);
    }

    @Override
    public void write(DataOutputStream s, GlossMapper gm) throws IOException, DLTException {
        write_(s, gm);
        writeValues(s);
    }

    @Override
    public void resolveReferences(Gloss[] table) throws DLTException {
        if (_indices == null)
            return;
        Gloss[] refs = new Gloss[_indices.length];
        for (int i = 0; i < refs.length; i++) {
            if (_indices[i] < 0 || _indices[i] >= table.length || table[_indices[i]] == null)
                throw new DLTException("bad gloss index " + _indices[i] + " in " + getClass().getSimpleName());
            refs[i] = table[_indices[i]];
        }
        _indices = null;
        setReferences(refs);
    }

    @Override
    public Gloss[] getReferences() {
        return element;
    }

    /** Takes the glosses that {@link #getReferences} gave when the gloss was saved. */
    protected void setReferences(Gloss[] refs) {
        element = refs;
    }

    /** @return the hash code of the elements. */
    protected int hashCode_() {
        return Arrays.hashCode(element);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Arrays.equals(element, ((ReferenceGloss) obj).element);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + hashCode_();
    }

    @Override
    public String toString() {
        return super.toString() + Arrays.toString(element);
    }

    /** @return <code>array</code> with <code>g</code> appended. */
    protected static Gloss[] append(Gloss[] array, Gloss g) {
        Gloss[] r = Arrays.copyOf(array, array.length + 1);
        r[array.length] = g;
        return r;
    }
}
