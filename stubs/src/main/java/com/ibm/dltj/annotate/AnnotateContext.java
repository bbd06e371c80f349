/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.annotate;

import java.util.List;

import com.ibm.dltj.Gloss;

/**
 * What an annotating gloss sees of the annotator: feature structures (by handle) of the
 * current word, whose features it sets.
 */
public interface AnnotateContext {

    /** @return the handle of a new feature structure of the UIMA type. */
    int createFS(String uimaTypeName) throws AnnotateException;

    /** @return the handle of the feature structure being filled. */
    int getCurrentFS() throws AnnotateException;

    /** @return the surface form of the word being annotated. */
    String getCurrentSurfaceForm() throws AnnotateException;

    /** Sets a string feature (the value is a String or a boxed number). */
    void setString(int fs, String feature, Object value) throws AnnotateException;

    /** Sets an integer feature (the value is a boxed integer or a Boolean). */
    void setInteger(int fs, String feature, Object value) throws AnnotateException;

    void setStringArray(int fs, String feature, List<?> values) throws AnnotateException;

    void setIntegerArray(int fs, String feature, List<?> values) throws AnnotateException;

    /** Adds a top-level (entry) feature structure. */
    void addFS(int fs) throws AnnotateException;

    /** Links a feature structure into the feature of its parent. */
    void addChildFS(int fs, String feature) throws AnnotateException;

    /** Lets the child glosses annotate into the feature structure. */
    void addChildGlosses(int fs, Gloss[] children) throws AnnotateException;
}
