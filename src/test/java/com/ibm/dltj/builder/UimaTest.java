/*
 * Runs the builder over examples/uima.xml with a UIMA-annotated schema and the runtime class path
 * on -ccp, then inspects the written type system XML or PEAR archive. build fixes the input,
 * output dictionary and -ccp and takes the schema and job options per call. The refusal test
 * rewrites the schema text case by case so each build breaks one rule.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The UIMA jobs on examples/uima.xsd: <code>-ts</code> writes the type system and
 * <code>-pear -id</code> the PEAR; and what the type system job refuses.
 */
public class UimaTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private String build(String schema, String... options) throws Exception {
        // The dictionary path is the same in every call, so each build targets the same uima.dic.
        List<String> args = new ArrayList<String>(Arrays.asList("-i", "examples/uima.xml", "-s", schema,
                "-d", new File(_tmp.getRoot(), "uima.dic").getPath(), "-ccp", BuilderTestSupport.runtimeClassPath()));
        args.addAll(Arrays.asList(options));
        return BuilderTestSupport.run(args.toArray(new String[0]));
    }

    @Test
    public void writesTheTypeSystem() throws Exception {
        File ts = new File(_tmp.getRoot(), "typesys.xml");
        String log = build("examples/uima.xsd", "-ts", ts.getPath());
        assertTrue(log, log.contains("Finished."));
        // Substring checks: the type, its annotation supertype and two features with their String
        // and Integer range types must be present.
        String xml = new String(Files.readAllBytes(ts.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<name>ExampleTypes</name>") && xml.contains("<name>example.Word</name>")
                && xml.contains("<supertypeName>uima.tcas.Annotation</supertypeName>"));
        assertTrue(xml, xml.contains("<name>lemma</name>") && xml.contains("<rangeTypeName>uima.cas.String</rangeTypeName>"));
        assertTrue(xml, xml.contains("<name>frequency</name>") && xml.contains("<rangeTypeName>uima.cas.Integer</rangeTypeName>"));
    }

    @Test
    public void packagesThePear() throws Exception {
        File pear = new File(_tmp.getRoot(), "uima.pear");
        String log = build("examples/uima.xsd", "-pear", pear.getPath());
        // The PEAR job without -id stops with this message.
        assertTrue(log, log.contains("A PEAR id (-id) is required"));

        log = build("examples/uima.xsd", "-pear", pear.getPath(), "-id", "example.uima");
        assertTrue(log, log.contains("Finished."));
        try (ZipFile zip = new ZipFile(pear)) {
            // The archive must hold the descriptors, the libraries, the dictionary under
            // resources, the install metadata and the generated gloss source.
            for (String name : new String[] { "desc/typesys.xml", "desc/langware.xml", "desc/LangID.xml",
                    "desc/dlt_extension_typesystem.xml", "desc/of_typesystem.xml", "desc/tt_core_typesystem.xml",
                    "desc/tt_extension_typesystem.xml", "lib/an_dlt.jar", "lib/dlt.jar", "lib/icu4j.jar",
                    "lib/rule_dlt.jar", "lib/glosses.jar", "resources/uima.dic", "metadata/install.xml",
                    "src/com/ibm/dltj/gloss/user/EntryGloss.java" })
                assertTrue(name, zip.getEntry(name) != null);
            // The analysis descriptor imports typesys.xml, names the type and feature, and refers
            // to the dictionary as uima.dic.
            String desc = read(zip, "desc/langware.xml");
            assertTrue(desc, desc.contains("<import location=\"typesys.xml\"/>") && desc.contains("<type>example.Word</type>")
                    && desc.contains("<feature>example.Word:lemma</feature>") && desc.contains("<string>uima.dic</string>"));
            assertTrue(read(zip, "metadata/install.xml").contains("<ID>example.uima</ID>"));
        }
    }

    private static String read(ZipFile zip, String name) throws Exception {
        // Reads the whole entry and decodes it as UTF-8.
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void refusesWhatTheTypeSystemCannotHold() throws Exception {
        String schema = new String(Files.readAllBytes(new File("examples/uima.xsd").toPath()), StandardCharsets.UTF_8);
        // Each row gives the text to find in the schema, its replacement and the expected message;
        // an empty replacement deletes the type declaration, leaving the lemma feature with no
        // typed element around it.
        String[][] cases = {
            { "<lw:uima_typesystem ", "<lw:typesystem ", "has no uima_typesystem" },
            { "example.Word", "example.9Word", "Invalid UIMA type name part \"9Word\"" },
            { "name=\"lemma\"", "name=\"le-mma\"", "Invalid UIMA feature name \"le-mma\"" },
            { "<lw:data gloss=\"com.ibm.dltj.gloss.CutPasteGloss\"",
              "<lw:uima_type name=\"example.Word\"/><lw:data gloss=\"com.ibm.dltj.gloss.CutPasteGloss\"",
              "UIMA type example.Word is defined more than once" },
            { "<lw:uima_type name=\"example.Word\" supertype=\"uima.tcas.Annotation\"/>", "",
              "UIMA feature lemma is not inside an element with a UIMA type" },
        };
        File ts = new File(_tmp.getRoot(), "typesys.xml");
        for (String[] c : cases) {
            // Each case starts again from the unchanged schema text, and String.replace changes
            // every occurrence of the target.
            File xsd = BuilderTestSupport.write(_tmp.getRoot(), "uima.xsd", schema.replace(c[0], c[1]));
            String log = build(xsd.getPath(), "-ts", ts.getPath());
            // Each broken schema must name its problem and stop the build.
            assertTrue(log, log.contains(c[2]) && log.contains("Build stopped"));
            // The stopped build writes no type system; the same path is checked for every case.
            assertFalse(c[2], ts.exists());
        }
    }
}
