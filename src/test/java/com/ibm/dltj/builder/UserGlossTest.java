/*
 * Runs the builder over examples/usergloss.xml with generated gloss classes and checks the
 * generated sources, the saved dictionary, the -gj jar and reloading through Dictionary. run fixes
 * the input, schema and -l en and appends per-test options; assertNumbered checks that the
 * generated types sit at pool slots 128 to 130. One test edits the produced jar and another swaps
 * the thread's context class loader, restoring it in a finally block. The last test starts a
 * second JVM to run the builder with no compiler present.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;

/**
 * Generated user glosses (examples/usergloss.*): written to -sd, compiled against -ccp, numbered
 * from 128, stored in the dictionary or in the -gj jar, and loaded again with -lj.
 */
public class UserGlossTest {

    /**
     * Expected lookup of houses once the generated classes are available, whether from the
     * dictionary's own bytecode or from the jar.
     */
    private static final String HOUSES = "[EntryGloss(12,[common, count],InflGloss(n,pl);AnnotateCutPasteGlossAnnotate(;1,0,0);)]";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private String run(String... more) {
        List<String> args = new ArrayList<String>(Arrays.asList("-i", "examples/usergloss.xml",
                "-s", "examples/usergloss.xsd", "-l", "en"));
        args.addAll(Arrays.asList(more));
        return BuilderTestSupport.run(args.toArray(new String[0]));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The generated types in the order the schema gives them, from 128. */
    private static void assertNumbered(Dictionary dic) {
        // getMainClass names the class each pool builds, so a change in the schema's order shifts
        // these three slots.
        assertEquals("com.ibm.dltj.gloss.user.EntryGloss", dic.pools[128].getMainClass().getName());
        assertEquals("com.ibm.dltj.gloss.user.CutPasteGlossAnnotate", dic.pools[129].getMainClass().getName());
        assertEquals("com.ibm.dltj.gloss.user.InflGloss", dic.pools[130].getMainClass().getName());
    }

    @Test
    public void createStoresGeneratedGlossesAndTheirBytecode() throws Exception {
        File sd = _tmp.newFolder("src"), dic = new File(_tmp.getRoot(), "ug.dic"), jar = new File(_tmp.getRoot(), "g.jar");
        String log = run("-d", dic.getPath(), "-sd", sd.getPath(), "-ccp", BuilderTestSupport.runtimeClassPath(),
                "-gj", jar.getPath());
        // Two entries, houses and mice.
        assertTrue(log, log.contains("2 entries processed"));
        // field types: int -> Integer, string -> String, a repeated element -> List
        String entry = read(new File(sd, "EntryGloss.java"));
        // Substring checks on the generated source: _tag is a raw List and EntryGloss extends
        // MidGloss.
        assertTrue(entry, entry.contains("private Integer _freq") && entry.contains("private List _tag")
                && entry.contains("extends MidGloss"));
        assertTrue(read(new File(sd, "InflGloss.java")).contains("private String _number"));
        // loaded again: the classes are defined from the bytecode the dictionary holds
        Dictionary loaded = new Dictionary(dic);
        assertNumbered(loaded);
        assertEquals(HOUSES, BuilderTestSupport.lookup(loaded, "houses").toString());
        // mice checks a second entry whose repeated element is empty, shown as [].
        assertEquals("[EntryGloss(0,[],InflGloss(f,pl);AnnotateCutPasteGlossAnnotate(ouse;3,0,0);)]",
                BuilderTestSupport.lookup(loaded, "mice").toString());
        // Without -dgj the jar holds the class and its source but not the dictionary, and it
        // carries a manifest.
        try (JarFile jf = new JarFile(jar)) {
            assertNotNull(jf.getEntry("com/ibm/dltj/gloss/user/InflGloss.class"));
            assertNotNull(jf.getEntry("src/com/ibm/dltj/gloss/user/InflGloss.java"));
            assertNull(jf.getEntry(dic.getName()));
            assertNotNull(jf.getManifest());
        }
    }

    @Test
    public void compileWritesTheJarThatALaterBuildLoads() throws Exception {
        File sd = _tmp.newFolder("src"), dic = new File(_tmp.getRoot(), "c.dic"), jar = new File(_tmp.getRoot(), "c.jar");
        // -compile generates and compiles only: no dictionary is saved, and the class files land
        // in -sd.
        run("-compile", "-d", dic.getPath(), "-sd", sd.getPath(), "-ccp", BuilderTestSupport.runtimeClassPath(),
                "-gj", jar.getPath());
        assertFalse(dic.exists());
        assertTrue(new File(sd, "InflGloss.class").exists());
        // -lj: nothing is generated; the classes of the jar keep their numbers, a class that is no gloss is passed over
        try (FileSystem fs = FileSystems.newFileSystem(jar.toPath());
                InputStream helper = UserGlossTest.class.getResourceAsStream("UserGlossTest.class")) {
            // Puts this test's own class, which is not a gloss, into the jar through a zip file
            // system; closing the file system writes the jar before the next run reads it.
            Files.copy(helper, Files.createDirectories(fs.getPath("com/ibm/dltj/builder")).resolve("UserGlossTest.class"));
        }
        File sd2 = _tmp.newFolder("src2");
        String log = run("-d", dic.getPath(), "-sd", sd2.getPath(), "-lj", jar.getPath());
        assertTrue(log, log.contains("2 entries processed"));
        // With -lj nothing is generated, so the fresh -sd folder stays empty.
        assertEquals(0, sd2.list().length);
        Dictionary loaded = new Dictionary(dic);
        assertNumbered(loaded);
        assertEquals(HOUSES, BuilderTestSupport.lookup(loaded, "houses").toString());
    }

    @Test
    public void dictionaryInGenJarIsNamedInTheManifest() throws Exception {
        File dic = new File(_tmp.getRoot(), "d.dic"), jar = new File(_tmp.getRoot(), "d.jar");
        // -dgj also puts the dictionary into the jar and names it in the manifest.
        run("-d", dic.getPath(), "-sd", _tmp.newFolder("src").getPath(),
                "-ccp", BuilderTestSupport.runtimeClassPath(), "-gj", jar.getPath(), "-dgj");
        try (JarFile jf = new JarFile(jar)) {
            assertEquals(dic.getName(), jf.getManifest().getMainAttributes().getValue("LanguageWare-Dictionary-Std"));
            assertNotNull(jf.getEntry(dic.getName()));
        }
        try {
            // The saved dictionary holds no bytecode, so opening it with no loader that can see
            // the jar throws DLTException.
            new Dictionary(dic);
            fail("the dictionary holds no bytecode; its gloss classes are in the jar");
        } catch (DLTException expected) {
        }
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // The jar's loader has the loader of Gloss as parent; with it as the context class loader
        // the lookup succeeds, and finally restores the old loader for later tests.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Gloss.class.getClassLoader())) {
            thread.setContextClassLoader(cl);
            assertEquals(HOUSES, BuilderTestSupport.lookup(dic, "houses").toString());
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    @Test
    public void mistakesStopTheBuild() throws Exception {
        File dic = new File(_tmp.getRoot(), "e.dic"), sd = _tmp.newFolder("src");
        // javac errors: the runtime is not on -ccp
        String log = run("-d", dic.getPath(), "-sd", sd.getPath(), "-ccp", _tmp.newFolder("empty").getPath());
        // Both the compile error and the stop warning appear, and no dictionary is saved.
        assertTrue(log, log.contains(Messages.get("error.compile")) && log.contains(Messages.get("warn.errorstop")));
        assertFalse(dic.exists());
        // a -lj jar that does not exist: no gloss class for the data gloss
        log = run("-d", dic.getPath(), "-lj", new File(_tmp.getRoot(), "none.jar").getPath());
        // A missing -lj jar leaves the data gloss InflGloss with no class, which stops the build.
        assertTrue(log, log.contains(Messages.format("error.nodatagloss", "com.ibm.dltj.gloss.user.InflGloss")));
        assertFalse(dic.exists());
        // no compiler: a JVM without the jdk.compiler module
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.se",
                "-cp", System.getProperty("java.class.path"), DictionaryBuilder.class.getName(), "-compile",
                "-i", "examples/usergloss.xml", "-s", "examples/usergloss.xsd", "-d", dic.getPath(),
                "-sd", sd.getPath(), "-ccp", BuilderTestSupport.runtimeClassPath()).redirectErrorStream(true).start();
        // stderr is merged into stdout and read in full before waitFor, so a full pipe cannot
        // block the child process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        // The child JVM lacks the compiler module, so the builder reports that no compiler is
        // available.
        assertTrue(out, out.contains(Messages.get("error.nocompiler")));
    }
}
