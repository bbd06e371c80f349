/*
 * Runs builds through the command line or a DictionaryBuilder instance and checks each other way
 * in or out by reading back the dictionary or the log. build puts the example schema before every
 * argument list, so most tests name only input, output and the option under test. Temporary files
 * are named by tempFile in the rule's folder. Tests that replace System.in or open a socket or
 * child process restore or close them within the same test.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.dltj.builder.progress.BuildProgressListener;

/**
 * The other ways in and out of a build: options file, stylesheet, gzip and standard input,
 * log file and log socket, progress listeners.
 */
public class InputOutputTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private File tempFile(String name) {
        return new File(_tmp.getRoot(), name);
    }

    private String build(String... args) {
        // List.of is immutable, so it is copied into an ArrayList before the arguments are
        // appended.
        List<String> all = new ArrayList<String>(List.of("-s", "examples/example.xsd"));
        all.addAll(List.of(args));
        return BuilderTestSupport.run(all.toArray(new String[0]));
    }

    @Test
    public void optionsFileIsReadWhereItStandsAndLaterArgumentsOverrideIt() throws Exception {
        File first = tempFile("first.dic"), last = tempFile("last.dic");
        // The test expects the -d after -config to be the one used: first.dic is never written and
        // last.dic holds the dictionary.
        String log = BuilderTestSupport.run("-d", first.getPath(), "-config", "examples/options.xml",
                "-d", last.getPath());
        assertTrue(log, log.contains("6 entries processed"));
        assertFalse(first.exists());
        assertEquals(2, BuilderTestSupport.lookup(last, "run").size());
    }

    @Test
    public void badOptionsAreLoggedAndReadingGoesOnButAnUnreadableFileStops() throws Exception {
        // The unknown element and the non-numeric processedinterval are logged, yet input is still
        // read and the build goes on.
        File config = BuilderTestSupport.write(_tmp.getRoot(), "bad.xml", "<options><colour>red</colour>"
                + "<processedinterval>lots</processedinterval><input>examples/example.xml</input></options>");
        File malformed = BuilderTestSupport.write(_tmp.getRoot(), "malformed.xml", "<options>\n<input>x</options>");
        File out = tempFile("bad.dic");
        String log = build("-config", config.getPath(), "-d", out.getPath());
        assertTrue(log, log.contains("Unknown element <colour>") && log.contains("Invocation failed"));
        assertEquals(2, BuilderTestSupport.lookup(out, "run").size());
        assertTrue(out.delete());
        // The missing first options file stops the run before the second one is read.
        log = build("-config", tempFile("missing.xml").getPath(), "-config", config.getPath(), "-d", out.getPath());
        assertTrue(log, log.contains("File not found") && log.contains("Build stopped") && !out.exists());
        log = build("-config", malformed.getPath(), "-config", config.getPath(), "-d", out.getPath());
        assertTrue(log, log.contains("Line 2: fatal XML error: The element type") && !out.exists());
    }

    @Test
    public void stylesheetTransformsTheSource() throws Exception {
        File out = tempFile("wordlist.dic");
        // The stylesheet turns wordlist.xml into a source the example schema accepts; three
        // entries result.
        String log = build("-t", "examples/wordlist.xsl", "-i", "examples/wordlist.xml", "-d", out.getPath());
        assertTrue(log, log.contains("3 entries processed"));
        List<String> trees = BuilderTestSupport.lookup(out, "trees");
        assertTrue(trees.toString(), trees.size() == 1 && trees.get(0).contains("IntegerGloss(9)"));
    }

    @Test
    public void readsGzipAndStandardInput() throws Exception {
        File gz = tempFile("example.xml.gz");
        // Closing the gzip stream writes its trailer before the build reads the file.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            Files.copy(new File("examples/example.xml").toPath(), out);
        }
        build("-i", gz.getPath(), "-d", tempFile("gz.dic").getPath());
        assertEquals(2, BuilderTestSupport.lookup(tempFile("gz.dic"), "run").size());

        InputStream stdin = System.in;
        // "-" as input reads System.in, which is swapped for the example file here and restored in
        // finally.
        try (InputStream in = new FileInputStream("examples/example.xml")) {
            System.setIn(in);
            build("-i", "-", "-d", tempFile("stdin.dic").getPath());
        } finally {
            System.setIn(stdin);
        }
        assertEquals(2, BuilderTestSupport.lookup(tempFile("stdin.dic"), "run").size());
    }

    @Test
    public void logsToAFileAndToASocket() throws Exception {
        File logFile = tempFile("build.log");
        build("-log", logFile.getPath(), "-i", "examples/example.xml", "-d", tempFile("log.dic").getPath());
        String log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("6 entries processed"));

        // Port 0 picks a free port, bound to loopback with a backlog of one; the build connects
        // and writes during its run, and the connection waits in the backlog until accept.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Ten-second timeouts keep accept and readLine from hanging.
            server.setSoTimeout(10000);
            build("-logsocket", "127.0.0.1:" + server.getLocalPort(), "-i", "examples/example.xml",
                    "-d", tempFile("socket.dic").getPath());
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                StringBuilder got = new StringBuilder();
                // Reads lines until one holding i:Finished. has arrived or the stream ends; socket
                // log lines carry a level prefix such as i:.
                for (String line; !got.toString().contains("i:Finished.") && (line = in.readLine()) != null;)
                    got.append(line).append('\n');
                assertTrue(got.toString(), got.toString().contains("i:6 entries processed"));
            }
        }
    }

    @Test
    public void malformedLogSocketPrintsBadSocketAndUsage() throws Exception {
        // A separate JVM, because the bad option prints the usage and exits with status 1.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), DictionaryBuilder.class.getName(), "-logsocket", "localhost")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Waits at most 60 seconds; the assertion fails if the child is still running.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, p.exitValue());
        assertTrue(out, out.contains("Invalid log socket \"localhost\"") && out.contains("Usage:"));
    }

    @Test
    public void listenersHearEachInstanceUntilRemoved() throws Exception {
        DictionaryBuilder builder = new DictionaryBuilder();
        BuildContext context = builder.getBuildContext();
        context.setSchema("examples/example.xsd");
        context.setInFileName("examples/example.xml");
        context.setOutFileName(tempFile("listened.dic").getPath());
        List<Integer> counts = new ArrayList<Integer>();
        // Records the count carried by each progress event.
        BuildProgressListener listener = e -> counts.add(e.getCount());
        builder.addListener(listener);
        builder.build();
        // Six entries give eight events: a zero at the start, one per entry, and six again at the
        // end.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 6), counts);

        // Once removed, the listener hears nothing from the next build on the same builder.
        builder.removeListener(listener);
        counts.clear();
        builder.build();
        assertTrue(counts.isEmpty());
    }
}
