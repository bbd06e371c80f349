/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import com.ibm.dltj.parser.ParsingStream;

/**
 * A text-analysis session: splits a text into tokens and looks the words up in its
 * dictionaries. A run of letters and digits is a word, any other character that is
 * not white space is a punctuation token.
 */
public class Session implements UniLexAnalyzer {

    private static final Dictionary[] NONE = new Dictionary[0];

    private Dictionary[] _dictionaries = NONE;
    private Dictionary[] _oovDictionaries = NONE;
    private boolean _open;

    /**
     * @param locale the locale of the texts (may be null; the tokeniser does not depend on it)
     */
    public Session(String locale) throws DLTException {
    }

    /**
     * @param main the dictionaries words are looked up in (may be null)
     * @param oov reversed OOV dictionaries that guess the glosses of the other words (may be null)
     * @param user not used
     */
    public void setDictionaries(Dictionary[] main, Dictionary[] oov, Object user) throws DLTException {
        _dictionaries = main == null ? NONE : main;
        _oovDictionaries = oov == null ? NONE : oov;
    }

    /**
     * This tokeniser has a single processing mode.
     */
    public void setProcessingMode(int mode) throws DLTException {
    }

    /**
     * Opens the session for {@link #processText}; the option flags are not used.
     */
    public void open(int a, int b, int c) throws DLTException {
        _open = true;
    }

    public void close() {
        _open = false;
    }

    /**
     * Reports the tokens of <code>text</code> to <code>out</code>, between
     * <code>reset</code> and <code>close</code>.
     */
    public void processText(CharacterIterator text, ParsingStream out) throws DLTException {
        if (!_open)
            throw new DLTException("session not open");
        out.reset(this);
        StringBuilder word = new StringBuilder();
        int begin = text.getBeginIndex();
        for (char c = text.first();; c = text.next()) {
            int pos = text.getIndex() - begin;
            if (c != CharacterIterator.DONE && Character.isLetterOrDigit(c)) {
                word.append(c);
                continue;
            }
            if (word.length() > 0)
                createWord(word.toString(), pos - word.length(), out);
            word.setLength(0);
            if (c == CharacterIterator.DONE)
                break;
            if (!Character.isWhitespace(c))
                out.createPunctuation(0, pos, pos + 1, Character.getType(c));
        }
        out.close();
    }

    private void createWord(String word, int start, ParsingStream out) throws DLTException {
        GlossCollection glosses = new GlossCollection();
        for (Dictionary d : _dictionaries)
            glosses.addAll(d.get(new StringCharacterIterator(word), 0));
        for (int i = 0; glosses.isEmpty() && i < _oovDictionaries.length; i++) {
            Object found = _oovDictionaries[i].oovLookup(
                    new StringCharacterIterator(word, word.length()), word.length());
            if (found instanceof GlossCollection)
                glosses.addAll((GlossCollection) found);
        }
        int end = start + word.length();
        if (glosses.isEmpty())
            out.createUnknown(0, start, end, Character.UnicodeScript.of(word.codePointAt(0)).ordinal());
        else
            out.createStd(0, start, end, glosses);
    }
}
