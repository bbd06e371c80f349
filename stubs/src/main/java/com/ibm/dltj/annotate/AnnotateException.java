/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.annotate;

/**
 * The checked exception of annotation.
 */
public class AnnotateException extends Exception {

    private static final long serialVersionUID = 1L;

    public AnnotateException(String message) {
        super(message);
    }
}
