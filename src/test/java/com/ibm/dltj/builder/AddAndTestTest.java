/*
 * Each test first builds the example dictionary into the temporary folder through create, then
 * runs the command line again on that same file with -add or -test and the second source MORE, and
 * reads the words back with lookup. The run helper puts input, schema and dictionary first, so
 * tests pass only their job options. Words are checked by counting their glosses, and the -test
 * case also compares the file's bytes before and after.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs on an existing dictionary: <code>-add</code> adds a second source's entries,
 * <code>-test</code> checks a source against the dictionary without changing it, and
 * <code>-add</code> refuses dictionaries whose settings differ.
 */
public class AddAndTestTest {

    /**
     * A second source for the example schema: walk is new to the example dictionary, and run gets
     * one more entry, so after -add run has three glosses.
     */
    private static final String MORE = "<lexicon xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:noNamespaceSchemaLocation=\"example.xsd\">"
            + "<entry word=\"walk\"><pos>verb</pos><lemma>walk</lemma><freq>50</freq></entry>"
            + "<entry word=\"run\"><pos>adjective</pos><lemma>run</lemma></entry></lexicon>";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** Creates the example dictionary with <code>options</code>. */
    private File create(String name, String... options) {
        File dic = new File(_tmp.getRoot(), name);
        run("examples/example.xml", dic, options);
        return dic;
    }

    private static String run(String source, File dic, String... options) {
        // The six fixed arguments fill slots 0 to 5 and the caller's options are copied in from
        // slot 6; with no options the array holds just the six.
        String[] args = new String[options.length + 6];
        System.arraycopy(new String[] {"-i", source, "-s", "examples/example.xsd", "-d", dic.getPath()}, 0, args, 0, 6);
        System.arraycopy(options, 0, args, 6, options.length);
        return BuilderTestSupport.run(args);
    }

    @Test
    public void addKeepsTheOldWordsAndGlossesAndAddsTheNew() throws Exception {
        File dic = create("a.dic");
        String more = BuilderTestSupport.write(_tmp.getRoot(), "more.xml", MORE).getPath();
        // -v and -ds go along with -add; the test checks only the log and the glosses, not what
        // these two options set.
        String log = run(more, dic, "-add", "-v", "2.0", "-ds", "more words");
        assertTrue(log, log.contains("Finished."));
        List<String> run = BuilderTestSupport.lookup(dic, "run");
        assertEquals(run.toString(), 3, run.size());
        // The first gloss of run still holds IntegerGloss(120) from the example source, so the
        // added entry does not replace the old one.
        assertTrue(run.toString(), run.get(0).contains("IntegerGloss(120)"));
        assertEquals(1, BuilderTestSupport.lookup(dic, "walk").size());
        assertEquals(1, BuilderTestSupport.lookup(dic, "houses").size());
    }

    @Test
    public void testChecksTheSourceAndLeavesTheFile() throws Exception {
        File dic = create("t.dic");
        byte[] before = Files.readAllBytes(dic.toPath());
        // The example source tested against the dictionary built from it: all six words match.
        String log = run("examples/example.xml", dic, "-test");
        assertTrue(log, log.contains("Word test: 6 succeeded, 0 failed.") && log.contains("Test finished."));

        String more = BuilderTestSupport.write(_tmp.getRoot(), "more.xml", MORE).getPath();
        // Neither entry of MORE matches, so both fail, and with -report each failed word is named
        // in the log; a failed test stops the run before "Test finished.".
        log = run(more, dic, "-test", "-report");
        assertTrue(log, log.contains("Word test: 0 succeeded, 2 failed."));
        assertTrue(log, log.contains("Test failed for walk") && log.contains("Expected glosses: []"));
        assertTrue(log, log.contains("Build stopped") && !log.contains("Test finished."));
        // Both test runs leave the dictionary file byte for byte as it was.
        assertArrayEquals(before, Files.readAllBytes(dic.toPath()));
    }

    @Test
    public void addRefusesDictionariesWithOtherSettings() throws Exception {
        String more = BuilderTestSupport.write(_tmp.getRoot(), "more.xml", MORE).getPath();
        // Rows come in threes: options for creating, options given with -add, and the text the log
        // must hold. The last triple, for example, creates with no case option and adds with -pc,
        // which gives the "pc" message.
        String[][] cases = {
            {"-ne"}, {}, {"not modifiable"},
            {"-rv"}, {}, {"reverse option differs"},
            {"-lc"}, {}, {"case option differs from the existing dictionary: lc"},
            {}, {"-pc"}, {"case option differs from the existing dictionary: pc"},
        };
        for (int i = 0; i < cases.length; i += 3) {
            File dic = create("r" + i + ".dic", cases[i]);
            String[] add = new String[cases[i + 1].length + 1];
            add[0] = "-add";
            System.arraycopy(cases[i + 1], 0, add, 1, cases[i + 1].length);
            String log = run(more, dic, add);
            assertTrue(log, log.contains(cases[i + 2][0]) && log.contains("Build stopped"));
            // A refused -add leaves walk out of the dictionary.
            assertTrue(BuilderTestSupport.lookup(dic, "walk").isEmpty());
        }
    }
}
