/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.dltj.Gloss;

/**
 * The pool of one gloss type: interns equal glosses of its class.
 */
public class GlossPool {

    private final Class<?> _mainClass;
    private final byte[] _bytecode;
    private final Map<Gloss, Gloss> _glosses = new HashMap<Gloss, Gloss>();
    private final List<Gloss> _order = new ArrayList<Gloss>();

    /**
     * @param mainClass the gloss class this pool serves
     * @param bytecode the class file of a generated gloss class, or null
     */
    public GlossPool(Class<?> mainClass, byte[] bytecode) {
        _mainClass = mainClass;
        _bytecode = bytecode;
    }

    public Class<?> getMainClass() {
        return _mainClass;
    }

    /** @return the class file stored for a generated gloss class, or null. */
    public byte[] getBytecode() {
        return _bytecode;
    }

    public int getSize() {
        return _order.size();
    }

    /**
     * @return <code>g</code> if no equal gloss is pooled yet, else the pooled one.
     */
    public Gloss intern(Gloss g) {
        Gloss old = _glosses.get(g);
        if (old != null)
            return old;
        _glosses.put(g, g);
        _order.add(g);
        return g;
    }

    /** @return the pooled glosses in the order they were added. */
    public List<Gloss> getGlosses() {
        return _order;
    }
}
