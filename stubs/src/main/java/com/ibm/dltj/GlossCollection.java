/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The glosses of one word (or state of the net): an ordered collection without
 * duplicates, equal to another collection holding equal glosses in the same order.
 */
public class GlossCollection extends AbstractCollection<Object> {

    private final List<Object> _glosses = new ArrayList<Object>();

    public GlossCollection() {
    }

    @Override
    public boolean add(Object gloss) {
        if (gloss == null || _glosses.contains(gloss))
            return false;
        return _glosses.add(gloss);
    }

    @Override
    public Iterator<Object> iterator() {
        return _glosses.iterator();
    }

    @Override
    public int size() {
        return _glosses.size();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GlossCollection
                && _glosses.equals(((GlossCollection) obj)._glosses);
    }

    @Override
    public int hashCode() {
        return _glosses.hashCode();
    }
}
