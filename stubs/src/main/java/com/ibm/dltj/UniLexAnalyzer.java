/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

/**
 * The lexical analyser of a {@link Session}, handed to a parsing stream when a text starts.
 */
public interface UniLexAnalyzer {
}
