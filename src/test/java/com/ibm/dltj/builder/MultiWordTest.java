/*
 * Drives the dictionary builder end to end through BuilderTestSupport.run with command-line
 * arguments, writing every file into a per-test TemporaryFolder and checking lookups and log text.
 * The build helper puts the shared input, schema and dictionary options first, and source and
 * entry compose small lexicons when a test needs its own data. Each multi-word format run needs a
 * word dictionary first, passed with -sup, so every such test builds examples/example.xml before
 * the -f mw job.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Multi-word units: keys with spaces stored as MWUs in a word build (<code>-rel 7.0</code>
 * and later), and the multi-word format (<code>-f mw</code>) linking each unit to its words.
 */
public class MultiWordTest {

    /**
     * Shared source of units; the log and lookups below show it holds run up, U.S. army and houses
     * of parliament, and the word test counts three successes over it.
     */
    private static final String MW = "examples/multiword.xml";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * The six fixed arguments go first and the options follow, so args is sized options.length +
     * 6. The log that run returns is dropped, so the file is returned whether or not the build
     * succeeded.
     */
    private File build(String name, String source, String... options) {
        File dic = new File(_tmp.getRoot(), name);
        String[] args = new String[options.length + 6];
        System.arraycopy(new String[] {"-i", source, "-s", "examples/example.xsd", "-d", dic.getPath()}, 0, args, 0, 6);
        System.arraycopy(options, 0, args, 6, options.length);
        BuilderTestSupport.run(args);
        return dic;
    }

    /**
     * Every call writes the same name, s.xml, under the temporary root, with a lexicon root that
     * points at example.xsd by a relative location.
     */
    private String source(String entries) throws Exception {
        return BuilderTestSupport.write(_tmp.getRoot(), "s.xml", "<lexicon xmlns:xsi=\"http://www.w3.org/2001/"
                + "XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"example.xsd\">" + entries + "</lexicon>").getPath();
    }

    /**
     * A noun whose lemma equals its key; the word is pasted in unescaped, so it must not hold a
     * double quote, an ampersand or an angle bracket.
     */
    private static String entry(String word) {
        return "<entry word=\"" + word + "\"><pos>noun</pos><lemma>" + word + "</lemma></entry>";
    }

    @Test
    public void keysWithSpacesAreTokenisedFromRelease70() throws Exception {
        // A single result whose text holds IntegerGloss(7) shows the spaced key reached its own
        // data as one unit.
        File dic = build("mwu.dic", MW, "-rel", "7.0");
        List<String> runUp = BuilderTestSupport.lookup(dic, "run up");
        assertEquals(1, runUp.size());
        assertTrue(runUp.get(0), runUp.get(0).contains("IntegerGloss(7)"));
        // punctuation tokens are optional
        assertEquals(1, BuilderTestSupport.lookup(dic, "U S army").size());
        // the test operation finds each unit by its key as written
        String log = BuilderTestSupport.run("-test", "-i", MW, "-s", "examples/example.xsd", "-d", dic.getPath(),
                "-rel", "7.0");
        // Three successes for the three units of the source, so each unit is found again by its
        // key as written.
        assertTrue(log, log.contains("Word test: 3 succeeded, 0 failed."));

        // unless all tokens are punctuation
        dic = build("dots.dic", source(entry(". .")), "-rel", "7.1.1.3");
        // A key made only of dots stays whole, so a lookup of the single dot finds nothing.
        assertEquals(1, BuilderTestSupport.lookup(dic, ". .").size());
        assertTrue(BuilderTestSupport.lookup(dic, ".").isEmpty());

        // the key as one word before 7.0, or with -sw
        for (String[] options : new String[][] {{"-rel", "6.1"}, {"-rel", "7.0", "-sw"}}) {
            // Both passes reuse plain.dic; under 6.1, or 7.0 with -sw, the dotted key is one word
            // and the tokenised form finds nothing.
            dic = build("plain.dic", MW, options);
            assertEquals(1, BuilderTestSupport.lookup(dic, "U.S. army").size());
            assertTrue(BuilderTestSupport.lookup(dic, "U S army").isEmpty());
        }
    }

    @Test
    public void multiWordFormatLinksUnitsToTheirWords() throws Exception {
        // Supplementary word dictionary against which the multi-word job checks each word of a
        // unit.
        File sup = build("example.dic", "examples/example.xml");
        File dic = new File(_tmp.getRoot(), "mw.dic");
        String log = BuilderTestSupport.run("-f", "mw", "-i", MW, "-s", "examples/example.xsd", "-d", dic.getPath(),
                "-sup", sup.getPath());
        // U.S. army has no word in the supplement and is reported with its source line; the other
        // two units are not reported.
        assertTrue(log, log.contains("Line 7: no word of \"U.S. army\""));
        assertFalse(log, log.contains("of \"run up\"") || log.contains("of \"houses of parliament\""));
        // Each word of run up carries the same MWElementGloss holding the unit's lemma and its
        // IntegerGloss, so the unit is reachable from either word.
        for (String word : new String[] {"run", "up"})
            assertEquals(word, "[MWElementGloss[PosCollectionGloss(2,0)[LemmaGloss(run up), IntegerGloss(7)]]]",
                    BuilderTestSupport.lookup(dic, word).toString());
        assertTrue(BuilderTestSupport.lookup(dic, "parliament").get(0).contains("houses of parliament"));
        // The multi-word dictionary is keyed by single words, so the whole unit key finds nothing.
        assertTrue(BuilderTestSupport.lookup(dic, "run up").isEmpty());

        log = BuilderTestSupport.run("-test", "-f", "mw", "-i", MW, "-s", "examples/example.xsd",
                "-d", dic.getPath(), "-sup", sup.getPath());
        assertTrue(log, log.contains("Multi-word test: 9 succeeded, 0 failed."));
        log = BuilderTestSupport.run("-test", "-f", "mw", "-i", source(entry("run off")), "-s",
                "examples/example.xsd", "-d", dic.getPath(), "-sup", sup.getPath());
        // run off is not in the built dictionary, so the test fails on both of its words.
        assertTrue(log, log.contains("Multi-word test: 0 succeeded, 2 failed."));
    }

    @Test
    public void duplicatesAreDroppedAndOOVWordsCount() throws Exception {
        File sup = build("example.dic", "examples/example.xml");
        File oov = new File(_tmp.getRoot(), "oov.dic");
        // OOV dictionary from the OOV example, offered later with -oov to stand for words missing
        // from the supplement.
        BuilderTestSupport.run("-f", "oov", "-i", "examples/oov.xml", "-s", "examples/oov.xsd", "-d", oov.getPath());
        // run up appears twice, and stalking horse has words absent from the supplement.
        String src = source(entry("run up") + entry("run up") + entry("run off") + entry("stalking horse"));
        File dic = build("d.dic", src, "-f", "mw", "-sup", sup.getPath());
        // The run lookup lists one run up gloss, so the duplicate entry was dropped, followed by
        // run off.
        assertEquals("[MWElementGloss[PosCollectionGloss(3,0)[LemmaGloss(run up)], "
                + "PosCollectionGloss(3,0)[LemmaGloss(run off)]]]", BuilderTestSupport.lookup(dic, "run").toString());

        String log = BuilderTestSupport.run("-f", "mw", "-i", src, "-s", "examples/example.xsd", "-d", dic.getPath(),
                "-sup", sup.getPath());
        assertTrue(log, log.contains("no word of \"stalking horse\""));
        log = BuilderTestSupport.run("-f", "mw", "-i", src, "-s", "examples/example.xsd", "-d", dic.getPath(),
                "-sup", sup.getPath(), "-oov", oov.getPath());
        // With -oov the same source finishes with no missing-word report, so words found in the
        // OOV dictionary count as known.
        assertTrue(log, log.contains("Finished.") && !log.contains("no word of"));
    }

    @Test
    public void aUnitNeedsADefinitionGloss() throws Exception {
        // an entry with a key and no data reaches the multi-word format with no gloss
        BuilderTestSupport.write(_tmp.getRoot(), "k.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:lw=\"http://www.ibm.com/xmlns/prod/languageware/5.0\"><xsd:element name=\"lexicon\">"
                + "<xsd:annotation><xsd:appinfo><lw:dictionary/></xsd:appinfo></xsd:annotation><xsd:complexType>"
                + "<xsd:sequence><xsd:element name=\"entry\" maxOccurs=\"unbounded\"><xsd:annotation><xsd:appinfo>"
                + "<lw:entry/></xsd:appinfo></xsd:annotation><xsd:complexType><xsd:attribute name=\"word\" "
                + "type=\"xsd:string\"><xsd:annotation><xsd:appinfo><lw:key/></xsd:appinfo></xsd:annotation>"
                + "</xsd:attribute></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>"
                + "</xsd:schema>");
        String src = BuilderTestSupport.write(_tmp.getRoot(), "k.xml", "<lexicon xmlns:xsi=\"http://www.w3.org/2001/"
                + "XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"k.xsd\">\n<entry word=\"run up\"/></lexicon>")
                .getPath();
        File dic = new File(_tmp.getRoot(), "k.dic");
        String log = BuilderTestSupport.run("-f", "mw", "-i", src, "-s", new File(_tmp.getRoot(), "k.xsd").getPath(),
                "-d", dic.getPath(), "-sup", build("example.dic", "examples/example.xml").getPath());
        // The gloss error stops the build before saving, so no dictionary file is left behind.
        assertTrue(log, log.contains("Line 2: a multi-word entry must produce exactly one gloss; found none.")
                && !dic.exists());
    }
}
