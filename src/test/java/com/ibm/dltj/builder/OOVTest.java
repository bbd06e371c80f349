/*
 * Builds small English dictionaries against examples/oov.xsd through the builder command line,
 * then reads them back with Dictionary.oovLookup to check the guessed glosses. build fixes the
 * input, schema, output and -l en and appends the job options; source writes a lexicon of word,
 * lemma and category triples; guess renders a lookup as a string. Several tests build into one
 * file twice to compare a plain build with a later -add or -test run on it.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.StringCharacterIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.dltj.Dictionary;

/**
 * The OOV job (<code>-f oov</code>): a word not in the dictionary gets the glosses of the
 * known words sharing its longest ending, on both nets; <code>-test -f oov</code> checks a
 * source against the guesses.
 */
public class OOVTest {

    /**
     * Expected guess for barking, both from a direct OOV build and after the OOV job is added to a
     * reversed net.
     */
    private static final String VERB_ING = "[MidGloss[CutPasteGloss(;3,12,0), CatNameGloss(verb;0)]]";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** Builds <code>source</code> (examples/oov.xsd) into <code>dic</code> with <code>options</code>. */
    private String build(File dic, String source, String... options) {
        // Eight fixed arguments precede the options, so the array is sized options.length + 8.
        String[] args = new String[options.length + 8];
        System.arraycopy(new String[] {"-i", source, "-s", "examples/oov.xsd", "-d", dic.getPath(), "-l", "en"},
                0, args, 0, 8);
        System.arraycopy(options, 0, args, 8, options.length);
        return BuilderTestSupport.run(args);
    }

    /** @return a source file of <code>entries</code>, each "word lemma category". */
    private String source(String... entries) throws Exception {
        StringBuilder b = new StringBuilder("<lexicon xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
                + "xsi:noNamespaceSchemaLocation='" + new File("examples/oov.xsd").toURI() + "'>");
        for (String e : entries) {
            // Split on single spaces, so each entry needs exactly three space-free fields; fewer
            // throw ArrayIndexOutOfBoundsException and extras are ignored.
            String[] w = e.split(" ");
            b.append("<entry word='" + w[0] + "'><lemma>" + w[1] + "</lemma><cat>" + w[2] + "</cat></entry>");
        }
        // The file name carries the entry count, so sources of different sizes get different
        // names.
        return BuilderTestSupport.write(_tmp.getRoot(), "src" + entries.length + ".xml", b + "</lexicon>").getPath();
    }

    /** @return the OOV glosses of <code>word</code>, as a string ("null" for none). */
    private static String guess(File dic, String word) throws Exception {
        // The iterator starts at index word.length(), the end of the word, and the length is
        // passed as well; String.valueOf turns a null result into the text null.
        return String.valueOf(new Dictionary(dic).oovLookup(new StringCharacterIterator(word, word.length()),
                word.length()));
    }

    @Test
    public void createGuessesFromTheEnding() throws Exception {
        File dic = _tmp.newFile("oov.dic");
        String log = build(dic, "examples/oov.xml", "-f", "oov");
        assertTrue(log, log.contains("Generating the OOV morphology"));
        assertEquals(VERB_ING, guess(dic, "barking"));
        assertEquals("[MidGloss[CutPasteGloss(;0,12,0), CatNameGloss(noun;0)]]", guess(dic, "king"));
        // No known word shares an ending with xyz, so no guess comes back.
        assertEquals("null", guess(dic, "xyz"));
        log = build(dic, "examples/oov.xml", "-add", "-f", "oov");
        // Once a reversed dictionary holds OOV morphology, a further -add is refused.
        assertTrue(log, log.contains("Cannot add to a reversed dictionary that contains OOV morphology"));
    }

    @Test
    public void addToAReversedNewNetGuessesFromTheEnding() throws Exception {
        File dic = _tmp.newFile("words.dic");
        build(dic, "examples/oov.xml", "-rv", "-fsanew");
        // The plain reversed net guesses a noun for barking; after -add -f oov it gives the verb
        // guess while king keeps the noun guess.
        assertEquals("[MidGloss[CutPasteGloss(;0,12,0), CatNameGloss(noun;0)]]", guess(dic, "barking"));
        String log = build(dic, "examples/oov.xml", "-add", "-f", "oov", "-rv", "-fsanew");
        assertTrue(log, log.contains("Finished"));
        assertEquals(VERB_ING, guess(dic, "barking"));
        assertEquals("[MidGloss[CutPasteGloss(;0,12,0), CatNameGloss(noun;0)]]", guess(dic, "king"));
    }

    @Test
    public void testOperationPassesAndFails() throws Exception {
        File dic = _tmp.newFile("oov.dic");
        build(dic, "examples/oov.xml", "-f", "oov");
        String log = build(dic, "examples/oov.xml", "-test", "-f", "oov");
        assertTrue(log, log.contains("OOV test: 8 succeeded, 0 failed.") && log.contains("Test finished"));
        log = build(dic, source("parking parking noun"), "-test", "-f", "oov");
        // The failing parking source leaves out the closing message, so Test finished appears only
        // when nothing fails.
        assertTrue(log, log.contains("OOV test: 0 succeeded, 1 failed.") && !log.contains("Test finished"));
    }

    @Test
    public void shortWordsKeepTheirGlossesLongOnesAreCovered() throws Exception {
        File dic = _tmp.newFile("s.dic");
        build(dic, source("dogs dog noun", "cats cat noun", "houses house noun", "horses horse noun"), "-f", "oov");
        // Lookups by reversed spelling: dogs keeps its own entry while houses has none, yet houses
        // is still guessed, and its cut of 1 matches the one letter between houses and house.
        assertEquals(1, BuilderTestSupport.lookup(dic, "sgod").size());
        assertEquals(0, BuilderTestSupport.lookup(dic, "sesuoh").size());
        assertEquals("[MidGloss[CutPasteGloss(;1,12,0), CatNameGloss(noun;0)]]", guess(dic, "houses"));
    }

    @Test
    public void tiesGoToTheFirstInOrder() throws Exception {
        File dic = _tmp.newFile("t.dic");
        build(dic, source("aaabling aaabl zverb", "bbbbling bbbbl averb"), "-f", "oov");
        // ccbling shares bling with both words, and the averb guess wins although its entry comes
        // second in the source, so source order does not break the tie.
        assertEquals("[MidGloss[CutPasteGloss(;3,12,0), CatNameGloss(averb;0)]]", guess(dic, "ccbling"));
    }

    @Test
    public void cutsLongerThanTheEndingAreDropped() throws Exception {
        File dic = _tmp.newFile("c.dic");
        build(dic, source("aaaabcd aaax verb", "eeeebcd eeex verb"), "-f", "oov");
        // aaaabcd to aaax cuts four letters, abcd, more than the shared ending bcd, so there is no
        // guess; aaaabcd to aaaabx cuts only cd, so a verb guess remains.
        assertEquals("null", guess(dic, "zzzzbcd"));
        build(dic, source("aaaabcd aaaabx verb", "eeeebcd eeeebx verb"), "-f", "oov");
        assertTrue(guess(dic, "zzzzbcd").contains("verb"));
    }
}
