/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.util.Arrays;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * A multi-word unit: its definition gloss, and as <code>element</code> the
 * {@link MWElementGloss} of each of its words, in order. Equality is identity
 * (units and their words refer to each other).
 */
public class MWUGloss extends ReferenceGloss {

    private Gloss _definition;

    public MWUGloss() {
        super(new Gloss[0]);
    }

    /** @param definition the gloss of the whole unit */
    public MWUGloss(Gloss definition) throws DLTException {
        this();
        _definition = definition;
    }

    @Override
    public int getType() {
        return 41;
    }

    public Gloss getDefinitionGloss() {
        return _definition;
    }

    /** @return the definition gloss followed by the elements. */
    @Override
    public Gloss[] getReferences() {
        Gloss[] refs = new Gloss[element.length + 1];
        refs[0] = _definition;
        System.arraycopy(element, 0, refs, 1, element.length);
        return refs;
    }

    @Override
    protected void setReferences(Gloss[] refs) {
        _definition = refs[0];
        element = Arrays.copyOfRange(refs, 1, refs.length);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "MWUGloss(" + _definition + ";" + element.length + " words)";
    }
}
