/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.ibm.dltj.gloss.GlossMapper;

/**
 * Root of every gloss. A gloss is stored as <code>[selfIndex][count][payload]</code>:
 * {@link #write} writes all three; the dictionary reads the two header ints and then
 * calls {@link #read} for the payload. Every gloss class has a no-argument constructor.
 */
public abstract class Gloss {

    public Gloss() {
    }

    /**
     * @return the pool (type) number of this gloss class.
     */
    public abstract int getType();

    /**
     * Reads the payload written by {@link #write}; the header is already consumed.
     */
    public void read(DataInputStream s, int count) throws IOException, DLTException {
    }

    /**
     * Writes the header (own index, count of referenced glosses) and the payload.
     */
    public void write(DataOutputStream s, GlossMapper gm) throws IOException, DLTException {
        s.writeInt(gm.getGlossIndex(this));
        s.writeInt(0);
    }

    /**
     * Called once all glosses of a dictionary file are read, so that a gloss that read
     * indices of other glosses can replace them by the glosses.
     * @param table all glosses of the file, by index
     */
    public void resolveReferences(Gloss[] table) throws DLTException {
    }

    /**
     * @return the glosses this gloss refers to (saved before it); none by default.
     */
    public Gloss[] getReferences() {
        return null;
    }
}
