/*
 * Builds small dictionaries from schemas assembled as strings and checks what the dictionaries
 * hold and what the log says. schema nests a dictionary element lex, repeated entries e, a key
 * element k, a data element l, and attributes w and rev, each carrying the lw markup passed in
 * inside an xsd:annotation. build writes the schema and source into the temporary folder, deletes
 * the previous dictionary and runs the command line with the schema given to both -s and -ns.
 * Every test calls build several times, and glosses and the existence checks always refer to the
 * latest _dic.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the schema annotation language: the conditions, the key forms with the
 * reversal and normalization of keys, and entry collections.
 */
public class AnnotationLanguageTest {

    /**
     * schema always puts this marker on element k; passing it for w as well makes the attribute a
     * key source too.
     */
    private static final String KEY = "<lw:key/>";
    /**
     * Glosses of an entry print nested inside this one, as MidGloss[LemmaGloss(run)].
     */
    private static final String MID = "<lw:entry gloss=\"com.ibm.dltj.gloss.MidGloss\"/>";
    /**
     * Stores the text of l as a LemmaGloss through the field Lemma.
     */
    private static final String LEMMA = data("LemmaGloss", "Lemma");

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * The dictionary of the latest build; build deletes it first, so an existence check after a
     * failed build is not fooled by an earlier file.
     */
    private File _dic;

    private static String ann(String appinfo) {
        return "<xsd:annotation><xsd:appinfo>" + appinfo + "</xsd:appinfo></xsd:annotation>";
    }

    private static String data(String gloss, String field) {
        return "<lw:data gloss=\"com.ibm.dltj.gloss." + gloss + "\" field=\"" + field + "\"/>";
    }

    private static String element(String name, String appinfo, String rest) {
        // Opens the element and its annotation but leaves it unclosed; callers append the type
        // content and the closing tag.
        return "<xsd:element name=\"" + name + "\"" + rest + ">" + ann(appinfo);
    }

    /**
     * @return a schema of a dictionary <code>lex</code> of elements <code>e</code> annotated with
     *     <code>entry</code>, holding an element <code>k</code> that is a key, an element
     *     <code>l</code> annotated with <code>l</code>, an attribute <code>w</code> annotated with
     *     <code>w</code> and a reverse attribute <code>rev</code>
     */
    private static String schema(String entry, String w, String l) {
        return "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:lw=\"http://www.ibm.com/xmlns/prod/languageware/5.0\">"
                + element("lex", "<lw:dictionary/>", "") + "<xsd:complexType><xsd:sequence>"
                + element("e", entry, " maxOccurs=\"unbounded\"") + "<xsd:complexType><xsd:sequence>"
                + element("k", KEY, " type=\"xsd:string\" minOccurs=\"0\"") + "</xsd:element>"
                + element("l", l, " type=\"xsd:string\" minOccurs=\"0\"") + "</xsd:element></xsd:sequence>"
                + "<xsd:attribute name=\"w\" type=\"xsd:string\">" + ann(w) + "</xsd:attribute>"
                + "<xsd:attribute name=\"rev\" type=\"xsd:boolean\" default=\"false\">" + ann("<lw:reverse/>")
                + "</xsd:attribute></xsd:complexType></xsd:element>"
                + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";
    }

    /**
     * Builds the dictionary of <code>source</code> against <code>schema</code>.
     * @return the log
     */
    private String build(String schema, String source, String... options) throws Exception {
        File xsd = BuilderTestSupport.write(_tmp.getRoot(), "s.xsd", schema);
        File xml = BuilderTestSupport.write(_tmp.getRoot(), "s.xml", source);
        _dic = new File(_tmp.getRoot(), "s.dic");
        _dic.delete();
        String[] args = { "-i", xml.getPath(), "-s", xsd.getPath(), "-d", _dic.getPath(), "-ns", xsd.getPath() };
        String[] all = new String[args.length + options.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(options, 0, all, args.length, options.length);
        return BuilderTestSupport.run(all);
    }

    private String glosses(String word) throws Exception {
        return BuilderTestSupport.lookup(_dic, word).toString();
    }

    @Test
    public void conditionsSelectAnnotationsByLanguageCaseBuildTypeOmitAndRelease() throws Exception {
        // l's gloss is CutPasteGloss for a language matching de.*, otherwise LemmaGloss under lc
        // and StringGloss without it. Errors BT, OM and REL fire on build type full, on an omit
        // value not matching o.*, and on a release matching 5\.3. Only REL lacks continue="true",
        // so it is the one that stops the build.
        String l = "<lw:if language=\"de.*\">" + data("CutPasteGloss", "Lemma") + "</lw:if>"
                + "<lw:ifnot language=\"de.*\"><lw:if case=\"lc\">" + LEMMA + "</lw:if>"
                + "<lw:ifnot case=\"lc\">" + data("StringGloss", "value") + "</lw:ifnot></lw:ifnot>"
                + "<lw:if buildtype=\"full\"><lw:error msg=\"BT\" continue=\"true\"/></lw:if>"
                + "<lw:ifnot omit=\"o.*\"><lw:error msg=\"OM\" continue=\"true\"/></lw:ifnot>"
                + "<lw:if release=\"5\\.3\"><lw:error msg=\"REL\"/></lw:if>";
        String xsd = schema(MID, KEY, l);
        String xml = "<lex><e w=\"runs\"><l>run</l></e></lex>";

        // German with release 6.0: CutPasteGloss is chosen, the missing -om lets the ifnot omit
        // log OM, and with no -bt BT stays silent.
        String log = build(xsd, xml, "-l", "de_DE", "-rel", "6.0");
        assertTrue(glosses("runs"), glosses("runs").contains("CutPasteGloss"));
        assertTrue(log, log.contains("Schema error: OM") && !log.contains("BT"));
        // English with -lc picks LemmaGloss; -bt full fires BT, and -om ox matches o.*, so OM
        // stays silent.
        log = build(xsd, xml, "-l", "en", "-lc", "-rel", "6.0", "-bt", "full", "-om", "ox");
        assertEquals("[MidGloss[LemmaGloss(run)]]", glosses("runs"));
        assertTrue(log, log.contains("Schema error: BT") && !log.contains("OM"));
        // a builder reused after reset omits nothing
        DictionaryBuilder builder = new DictionaryBuilder();
        BuildContext context = builder.getBuildContext();
        context.setOmit("ox");
        // reset undoes the setOmit just before, so the build below logs OM again; it reuses the
        // schema and source files that the last build wrote.
        builder.reset();
        context.setSchema(new File(_tmp.getRoot(), "s.xsd").getPath());
        context.setNoNameSpaceSchema(context.getSchema().getPath());
        context.setInFileName(new File(_tmp.getRoot(), "s.xml").getPath());
        context.setOutFileName(_dic.getPath());
        context.setReleaseCompatibility("6.0");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        builder.setLogStream(out);
        builder.build();
        assertTrue(out.toString(), out.toString().contains("Schema error: OM"));
        // -pc is neither lc nor a German language, so l falls through to StringGloss.
        build(xsd, xml, "-l", "en", "-pc", "-rel", "6.0");
        assertTrue(glosses("runs"), glosses("runs").contains("StringGloss(run"));

        // With no -rel the test expects the release condition to match, so REL, which has no
        // continue, stops the build and no file is written.
        log = build(xsd, xml, "-l", "en");
        assertTrue(log, log.contains("Schema error: REL") && log.contains("Build stopped"));
        assertFalse(_dic.exists());
        // An lw:if with no condition attribute is refused.
        log = build(schema(MID, KEY, "<lw:if/>"), xml);
        assertTrue(log, log.contains("needs one of the attributes"));
        // uc is not one of the accepted case values.
        log = build(schema(MID, KEY, "<lw:if case=\"uc\"/>"), xml);
        assertTrue(log, log.contains("Invalid case option") && !_dic.exists());
    }

    @Test
    public void keysComeFromAnAttributeOrAnElementAndAreNormalizedAndReversed() throws Exception {
        // w gets no annotation here, so keys come only from k.
        String byElement = schema(MID, "", LEMMA);
        // The first key is Cafe followed by a combining acute accent; the second entry sets rev,
        // so its key is stored reversed.
        String xml = "<lex><e><k>Cafe\u0301</k><l>cafe</l></e><e rev=\"true\"><k>dog</k><l>dog</l></e></lex>";
        // With nfc the decomposed key is stored composed and is found as Café; dog is stored only
        // as god.
        build(byElement, xml, "-n", "nfc");
        assertEquals("[MidGloss[LemmaGloss(cafe)]]", glosses("Caf\u00e9"));
        assertEquals("[MidGloss[LemmaGloss(dog)]]", glosses("god"));
        assertEquals("[]", glosses("dog"));
        // -rv reverses every key, and without -n the accent stays separate, so the key reads
        // backwards as accent, e, f, a, C. dog, already marked rev, is still found as god, not
        // reversed twice.
        build(byElement, xml, "-rv");
        assertEquals("[]", glosses("Caf\u00e9"));
        assertEquals("[MidGloss[LemmaGloss(cafe)]]", glosses("\u0301efaC"));
        assertEquals("[MidGloss[LemmaGloss(dog)]]", glosses("god"));

        String byAttribute = schema(MID, KEY, LEMMA);
        // Two entries share the key ran; both keep their gloss, giving two.
        build(byAttribute, "<lex><e w=\"ran\"><l>run</l></e><e w=\"ran\"><l>ran</l></e></lex>");
        assertEquals(2, BuilderTestSupport.lookup(_dic, "ran").size());
        String log = build(byAttribute, "<lex>\n<e><l>x</l></e></lex>");
        assertTrue(log, log.contains("Line 2: the entry key is missing"));
        // When the key comes only from k, a missing k gives a different message and no dictionary.
        log = build(byElement, "<lex><e><l>x</l></e></lex>");
        assertTrue(log, log.contains("the entry has no key") && !_dic.exists());
    }

    @Test
    public void entryCollectionMembersShareTheCollectionAndGroupData() throws Exception {
        // Collection para carries a LemmaGloss from l, each group g carries a CatNameGloss from
        // cat, and each member f is keyed by w with an IntegerGloss from weight when present. The
        // test expects every member to get the data of its collection and its group.
        String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:lw=\"http://www.ibm.com/xmlns/prod/languageware/5.0\">"
                + element("lex", "<lw:dictionary/>", "") + "<xsd:complexType><xsd:sequence>"
                + "<xsd:element ref=\"para\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType></xsd:element>"
                + element("para", "<lw:entry_collection/>", "") + "<xsd:complexType><xsd:sequence>"
                + element("l", LEMMA, " type=\"xsd:string\"") + "</xsd:element>"
                + element("g", "<lw:entry_group/>", " maxOccurs=\"unbounded\"") + "<xsd:complexType><xsd:sequence>"
                + element("f", "<lw:entry_member gloss=\"com.ibm.dltj.gloss.MidGloss\"/>", " maxOccurs=\"unbounded\"")
                + "<xsd:complexType><xsd:attribute name=\"w\" type=\"xsd:string\">" + ann(KEY) + "</xsd:attribute>"
                + "<xsd:attribute name=\"weight\" type=\"xsd:int\">" + ann("<lw:data gloss=\"com.ibm.dltj.gloss.IntegerGloss\"/>")
                + "</xsd:attribute></xsd:complexType></xsd:element></xsd:sequence>"
                + "<xsd:attribute name=\"cat\" type=\"xsd:string\">" + ann(data("CatNameGloss", "category_name"))
                + "</xsd:attribute></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>"
                + "</xsd:schema>";
        String log = build(xsd, "<lex><para><l>go</l><g cat=\"present\"><f w=\"go\" weight=\"90\"/><f w=\"goes\"/></g>"
                + "<g cat=\"past\"><f w=\"went\"/></g></para><para><l>be</l><g><f w=\"is\"/></g></para></lex>");
        // Four members, go, goes, went and is, give four entries.
        assertTrue(log, log.contains("4 entries processed"));
        List<String> go = BuilderTestSupport.lookup(_dic, "go");
        assertEquals(1, go.size());
        assertTrue(go.get(0), go.get(0).contains("LemmaGloss(go)") && go.get(0).contains("IntegerGloss(90)")
                && go.get(0).contains("present"));
        // Only go's f has a weight, so goes lacks an IntegerGloss even though it shares the group.
        assertFalse(glosses("goes"), glosses("goes").contains("IntegerGloss"));
        assertTrue(glosses("went"), glosses("went").contains("LemmaGloss(go)") && glosses("went").contains("past"));
        // This group has no cat, so only the collection's lemma remains.
        assertEquals("[MidGloss[LemmaGloss(be)]]", glosses("is"));

        // Turns the e annotation into entry_member with no collection around it, which is refused.
        log = build(schema(MID.replace("entry", "entry_member"), KEY, LEMMA), "<lex><e w=\"x\"/></lex>");
        assertTrue(log, log.contains("must be inside an entry collection"));
    }
}
