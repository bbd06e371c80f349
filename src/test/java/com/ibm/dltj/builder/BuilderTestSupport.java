package com.ibm.dltj.builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;

/**
 * Runs the builder as its command line does and reads back what it made.
 */
final class BuilderTestSupport {

    private BuilderTestSupport() {
    }

    /**
     * Runs <code>DictionaryBuilder.main</code> with <code>args</code>.
     * @return the log it wrote
     */
    static String run(String... args) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Log.setLevel(Level.INFO);
        Log.setLog(log);
        DictionaryBuilder.main(args);
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * @return the glosses of <code>word</code> in the dictionary file, as strings
     */
    static List<String> lookup(File dictionary, String word) throws DLTException {
        return lookup(new Dictionary(dictionary), word);
    }

    /**
     * @return the glosses of <code>word</code> in <code>dictionary</code>, as strings
     */
    static List<String> lookup(Dictionary dictionary, String word) throws DLTException {
        List<String> result = new ArrayList<String>();
        for (Object gloss : dictionary.get(new StringCharacterIterator(word), 0))
            result.add(gloss.toString());
        return result;
    }

    /**
     * Writes <code>text</code> to <code>name</code> in <code>dir</code>.
     */
    static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * @return the class path holding the runtime, for <code>-ccp</code>
     */
    static String runtimeClassPath() throws Exception {
        return new File(Gloss.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
