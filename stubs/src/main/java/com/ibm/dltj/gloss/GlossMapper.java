/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import java.io.IOException;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * Maps glosses to their serialisation indices while a dictionary is being saved.
 */
public interface GlossMapper {

    /**
     * @return the index under which <code>g</code> is stored in the dictionary file.
     */
    int getGlossIndex(Gloss g) throws IOException, DLTException;
}
