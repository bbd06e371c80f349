/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.annotate;

/**
 * Implemented by glosses that can annotate a text (a UIMA feature structure) with their data.
 */
public interface Annotate {

    /**
     * Adds this gloss's data to the annotation of the current word.
     */
    void annotate(AnnotateContext context) throws AnnotateException;
}
