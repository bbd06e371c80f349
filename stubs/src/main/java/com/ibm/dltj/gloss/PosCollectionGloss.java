/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.Gloss;

/**
 * The glosses of a word for one part of speech, with flags.
 */
public class PosCollectionGloss extends ReferenceGloss {

    public PosCollectionGloss() {
        super(new Gloss[0]);
    }

    public PosCollectionGloss(int pos, Gloss[] glosses, int flags) {
        super(glosses.clone(), pos, flags);
    }

    @Override
    public int getType() {
        return 2;
    }
}
