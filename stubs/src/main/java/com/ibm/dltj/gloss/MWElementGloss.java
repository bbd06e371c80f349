/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.util.Arrays;
import java.util.StringJoiner;

import com.ibm.dltj.Gloss;

/**
 * Attached to a word: as <code>element</code>, the {@link MWUGloss}es the word takes part
 * in. Equality is identity (units and their words refer to each other).
 */
public class MWElementGloss extends ReferenceGloss {

    public MWElementGloss() {
        super(new Gloss[0]);
    }

    @Override
    public int getType() {
        return 42;
    }

    /** Appends <code>unit</code> to the units of this word. */
    public void add(MWUGloss unit) {
        element = append(element, unit);
    }

    /** Drops the last unit from the units of this word. */
    public void removeLast() {
        if (element.length > 0)
            element = Arrays.copyOf(element, element.length - 1);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    /** @return the definitions of the units, e.g. <code>MWElementGloss[LemmaGloss(a), ...]</code>. */
    @Override
    public String toString() {
        StringJoiner b = new StringJoiner(", ", "MWElementGloss[", "]");
        for (Gloss u : element)
            b.add(String.valueOf(((MWUGloss) u).getDefinitionGloss()));
        return b.toString();
    }
}
