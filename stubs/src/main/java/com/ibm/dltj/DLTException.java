/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

/**
 * The checked exception of the DLT runtime.
 */
public class DLTException extends Exception {

    private static final long serialVersionUID = 1L;

    public DLTException() {
        super();
    }

    public DLTException(String message) {
        super(message);
    }
}
