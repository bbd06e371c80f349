/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.Gloss;

/**
 * The glosses of a Japanese word for one conjugation form (jkom), with flags.
 */
public class JkomCollectionGloss extends ReferenceGloss {

    public JkomCollectionGloss() {
        super(new Gloss[0]);
    }

    public JkomCollectionGloss(int jkom, Gloss[] glosses, int flags) {
        super(glosses.clone(), jkom, flags);
    }

    @Override
    public int getType() {
        return 4;
    }
}
