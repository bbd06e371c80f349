/*
 * Builds from the example source, optionally edited by plain string replacements, and checks the
 * saved dictionary and the log. buildExample writes the edited copy to the temporary folder and
 * always passes the example schema and -l en before the test's options. Option checks read sizes
 * and counts out of log lines, and error checks assert both the message and that no dictionary
 * file is left. Usage errors end the JVM, so those cases run in a child process through runChild.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The create options that shape the dictionary, and the way mistakes are reported.
 */
public class CreateOptionsTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** Runs the builder on the example source changed by <code>from</code>, <code>to</code> pairs. */
    private String buildExample(File dic, String[] changes, String... options) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("examples/example.xml")), StandardCharsets.UTF_8);
        // changes holds from, to pairs, applied in order; each replace changes every occurrence.
        for (int i = 0; i < changes.length; i += 2)
            xml = xml.replace(changes[i], changes[i + 1]);
        File source = BuilderTestSupport.write(_tmp.getRoot(), "example.xml", xml);
        String[] args = { "-i", source.getPath(), "-s", "examples/example.xsd", "-d", dic.getPath(), "-l", "en" };
        String[] all = new String[args.length + options.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(options, 0, all, args.length, options.length);
        return BuilderTestSupport.run(all);
    }

    @Test
    public void contractReverseReportAndNewLayoutShapeTheSavedDictionary() throws Exception {
        File dic = new File(_tmp.getRoot(), "r.dic");
        // -rv stores run as nur, so only the reversed form is found. -report adds the gloss pool
        // and FSA lines, and -pi 2 makes the log show a count after two entries.
        String log = buildExample(dic, new String[0], "-ct", "-rv", "-report", "-fsanew", "-pi", "2");
        assertTrue(log, log.contains("Contracting the dictionary") && log.contains("Gloss pool 18: 4 glosses")
                && log.contains("FSA: ") && log.contains("2 entries processed"));
        assertEquals(2, BuilderTestSupport.lookup(dic, "nur").size());
        assertTrue(BuilderTestSupport.lookup(dic, "run").isEmpty());
        // -nolog leaves the log empty.
        assertEquals("", buildExample(dic, new String[0], "-nolog"));
    }

    /** @return the FSA size of the "Saved: ..." line of <code>log</code>. */
    private static int fsaSize(String log) {
        // Takes the first match, the byte count of the FSA.
        Matcher m = Pattern.compile(" FSA (\\d+) bytes").matcher(log);
        assertTrue(log, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void chainingShrinksTheSavedNetAndKeepsTheGlosses() throws Exception {
        File plain = new File(_tmp.getRoot(), "p.dic");
        File chained = new File(_tmp.getRoot(), "c.dic");
        // The same source is built with -ct, once without -en and once with it; the chained FSA
        // must be strictly smaller, while both files return equal gloss lists.
        int size = fsaSize(buildExample(plain, new String[0], "-ct"));
        assertTrue(fsaSize(buildExample(chained, new String[0], "-ct", "-en")) < size);
        for (String word : new String[] { "quickly", "houses" }) {
            List<String> glosses = BuilderTestSupport.lookup(plain, word);
            assertFalse(word, glosses.isEmpty());
            assertEquals(word, glosses, BuilderTestSupport.lookup(chained, word));
        }
    }

    @Test
    public void mistakesInTheSchemaOrSourceAreReported() throws Exception {
        File dic = new File(_tmp.getRoot(), "e.dic");
        String log = BuilderTestSupport.run("-i", "examples/example.xml", "-s", "nothere.xsd", "-d", dic.getPath());
        assertTrue(log, log.contains("nothere.xsd not found") && !dic.exists());

        String[] truncated = { "</lexicon>", "" };
        log = buildExample(dic, truncated);
        // Without the closing tag the parse is fatal, and no entry count is logged.
        assertTrue(log, log.contains("fatal XML error") && !log.contains("processed") && !dic.exists());
        // -cf carries on past the fatal error and keeps all six entries.
        log = buildExample(dic, truncated, "-cf");
        assertTrue(log, log.contains("6 entries processed") && dic.exists());
        assertEquals(2, BuilderTestSupport.lookup(dic, "run").size());
        dic.delete();

        // The message carries the source line of the unknown part of speech.
        log = buildExample(dic, new String[] { "<pos>adverb<", "<pos>adverbx<" });
        assertTrue(log, log.contains("Line 10: unknown part of speech \"adverbx\"") && !dic.exists());
        // freq feeds the field weight, and a non-number there stops the build.
        log = buildExample(dic, new String[] { "<freq>12<", "<freq>twelve<" });
        assertTrue(log, log.contains("\"twelve\" of element freq (field weight) is not a valid number"));
        assertFalse(dic.exists());
    }

    /** Runs the command line in a child JVM, as <code>usage()</code> exits. */
    private static String runChild(int expectedExit, String... args) throws Exception {
        // Four slots hold the java launcher, -cp, the test class path and the main class, and args
        // follow from slot 4.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = DictionaryBuilder.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Error output is merged into the stream read below, so usage text is caught whichever
        // stream it goes to.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is read to its end before waitFor, so the child cannot stall on a full pipe.
        assertEquals(out, expectedExit, p.waitFor());
        return out;
    }

    @Test
    public void missingOrUnknownOptionsPrintTheUsageAndExitOne() throws Exception {
        // No -d is given.
        String out = runChild(1, "-i", "examples/example.xml", "-s", "examples/example.xsd");
        assertTrue(out, out.contains("No output dictionary specified (-d)") && out.contains("Usage:"));
        // -zz is not an option.
        out = runChild(1, "-i", "a.xml", "-zz", "x");
        assertTrue(out, out.contains("Unknown option -zz") && out.contains("Usage:"));
    }
}
