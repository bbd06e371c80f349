/*
 * Builds the example dictionary through the command line with language en and checks it by lookup.
 * run has two entries; houses has one, which holds a CutPasteGloss and IntegerGloss(12); walk,
 * which is not in the example source, has none.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The create job: the example schema and source give a dictionary file that holds each
 * word with the glosses the source gave it.
 */
public class CreateDictionaryTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void buildsTheExampleAndReadsItBack() throws Exception {
        File dic = new File(_tmp.getRoot(), "example.dic");
        // The log reports the six entries of the example source.
        String log = BuilderTestSupport.run("-i", "examples/example.xml", "-s", "examples/example.xsd",
                "-d", dic.getPath(), "-l", "en");
        assertTrue(log, log.contains("6 entries processed"));
        List<String> run = BuilderTestSupport.lookup(dic, "run");
        assertEquals(run.toString(), 2, run.size());
        List<String> houses = BuilderTestSupport.lookup(dic, "houses");
        assertEquals(1, houses.size());
        assertTrue(houses.get(0), houses.get(0).contains("CutPasteGloss") && houses.get(0).contains("IntegerGloss(12)"));
        assertTrue(BuilderTestSupport.lookup(dic, "walk").isEmpty());
    }
}
