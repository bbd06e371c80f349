/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.GlossCollection;

/**
 * Read view of a state of a {@link MultiNet}. Nodes compare by identity.
 */
public abstract class Node {

    /** @return the number of transitions. */
    public abstract int num_trans();

    /** @return the target of transition <code>i</code>, or null. */
    public abstract Node get_trans(int i);

    /** @return true if the node carries a gloss collection (a word ends here). */
    public abstract boolean isFinal();

    /** @return the gloss collection of a final node, else null. */
    public abstract GlossCollection getGloss();
}
