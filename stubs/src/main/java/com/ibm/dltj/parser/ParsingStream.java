/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.parser;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;

/**
 * Receives the tokens a {@link com.ibm.dltj.Session} finds in a text. Offsets are relative
 * to the begin index of the text.
 */
public interface ParsingStream {

    /** The text is finished. */
    void close();

    /** A word found in the dictionaries, with its glosses. */
    void createStd(int secClass, int start, int end, GlossCollection glosses);

    /** A word not found in the dictionaries. */
    void createUnknown(int secClassHint, int start, int end, int scriptName);

    /** A break between tokens. */
    void createBreakpoint(int start, int end, int breakpointsIndex);

    /** A punctuation character. */
    void createPunctuation(int secClass, int start, int end, int charClass);

    /** A new text starts. */
    void reset(UniLexAnalyzer analyzer);

    /** Opens a group of alternative routes; returns its number. */
    int startGroup(int start, int end, int groupClass);

    void closeGroup(int groupNo);

    void fork();

    void addToFork();

    void mergeRoutes(int startOfGroupOffset);
}
