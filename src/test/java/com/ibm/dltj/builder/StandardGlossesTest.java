/*
 * Runs the builder over a fixture source and schema under src/test/resources/glosses, then opens
 * the saved file with Dictionary and compares the exact lookup strings of each word. check expects
 * exactly one top-level gloss string per word. refuses writes a one-entry source beside the
 * temporary root and expects the named error and no save.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.dltj.Dictionary;

/**
 * Every standard gloss, named in the schema, is built by its proxy from the source's values
 * and reads back the same from the saved file; the proxies refuse values they do not know.
 */
public class StandardGlossesTest {

    /**
     * Both tests use this schema; the sources written by refuses name it by the relative location
     * glosses.xsd.
     */
    private static final String XSD = "src/test/resources/glosses/glosses.xsd";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void buildsEveryStandardGlossAndReadsItBack() throws Exception {
        File dic = new File(_tmp.getRoot(), "glosses.dic");
        // -rel 6.1 admits the COMPOSITIONAL feature, which the default release refuses in the
        // second test.
        String log = BuilderTestSupport.run("-i", "src/test/resources/glosses/glosses.xml", "-s", XSD,
                "-d", dic.getPath(), "-l", "en", "-rel", "6.1");
        assertTrue(log, log.contains("7 entries processed"));
        Dictionary d = new Dictionary(dic);
        check(d, "running", "PosCollectionGloss(2,0)[CaseGloss(lower), CatNameGloss(motion;0), ConstraintCodeGloss(X), "
                + "GrammarGloss(-1073741824,2097153,0), HyphenationGloss(run-ning), IntegerGloss(7), LangNameGloss(en;0), "
                + "LemmaGloss(run), PhoneticSpellingGloss(RANING;0), StringGloss(hello;0), SynonymGloss(sprinting;0)]");
        check(d, "houses", "MidGloss[CutPasteGloss(;1,12,0), FeatureSetGloss(3,9,0,0,1,0,1), "
                + "ArabicTransformCodeGloss(0:0:al;)]");
        // JPOS 2 at phrase start with JKOM 1: JaTrHandler.dat gives from 2, to 2, cost 0 (+ ExtraCost 5)
        check(d, "taberu", "JkomCollectionGloss(1,0)[JaGramSetGloss(" + ((2L << 40) + (2 << 20) + 5)
                + ",3), JaMorphGloss(1,2,1,1)]");
        // Packed the same way as taberu: 3 shifted left 40 bits, plus 4 shifted left 20 bits, plus
        // 9.
        check(d, "nomu", "JkomCollectionGloss(0,0)[JaGramSetGloss(" + ((3L << 40) + (4 << 20) + 9)
                + ",0), JaMorphGloss(0,2,0,0)]");
        check(d, "\u4e2d\u56fd\u4eba", "MidGloss[ZhLemmaGloss(1:), ZhFreqGloss(12,5,0), ZhCposGloss(32,109), "
                + "ZhDecompGloss(0,2,2,3)]");
        check(d, "teh", "TCRGloss(the;2,2,9,0)");
        check(d, "hyph", "HyphenationRuleGloss(cd,ab,e;1,2,3,4,5,6,7)");
    }

    private static void check(Dictionary d, String word, String glosses) throws Exception {
        // A one-element list, so the lookup must return exactly this one gloss string.
        assertEquals(word, Arrays.asList(glosses), BuilderTestSupport.lookup(d, word));
    }

    @Test
    public void refusesValuesTheProxiesDoNotKnow() throws Exception {
        // Three slots, filled in turn with the Chinese part of speech, the kwetag and the value;
        // the value must occur in the two-character key.
        String zh = "<z k='\u4e2d\u56fd'><chinese_part_of_speech>%s</chinese_part_of_speech><Lemma>\u4e2d</Lemma>"
                + "<kwetag>%s</kwetag><freq>1</freq><clrtag>0</clrtag><value>%s</value></z>";
        refuses("<t k='a'><rule>a</rule><cost>1</cost><type>typo</type><DECOMP_FLAG_ALONE/><DECOMP_FLAG_BEGINNING/>"
                + "<DECOMP_FLAG_MIDDLE/><DECOMP_FLAG_END/></t>", "unknown TCR type \"typo\"");
        refuses("<p k='a'><POSName>gerund</POSName><Lemma>a</Lemma><EPOS>a</EPOS><usage>a</usage><language>a</language>"
                + "<weight>1</weight><category_name>a</category_name><synonym>a</synonym><PhoneticSpelling>a"
                + "</PhoneticSpelling><code>a</code><Case>a</Case><value>a</value><hyphen>a</hyphen></p>",
                "unknown part of speech \"gerund\"");
        // Each call leaves the other slots valid and breaks one, so only the intended message can
        // appear.
        refuses(String.format(zh, "zz", "pc", "\u4e2d"), "unknown Chinese part of speech \"zz\"");
        refuses(String.format(zh, "v", "qq", "\u4e2d"), "unknown kwetag value \"qq\"");
        refuses(String.format(zh, "v", "pc", "\u4eba"), "\"\u4eba\" does not occur in \"\u4e2d\u56fd\"");
        // Cost, From and To alone do not make a JaMorph gloss.
        refuses("<j k='a'><To>0</To><From>0</From><Cost>0</Cost></j>", "needs JaMorph gloss data");
        // accepted with -rel 6.1 (see above), refused at the default 5.3
        refuses("<m k='a'><Lemma>a</Lemma><value>a</value><POSName>noun</POSName><DECOMP_FLAG_ALONE/>"
                + "<DECOMP_FLAG_BEGINNING/><DECOMP_FLAG_MIDDLE/><DECOMP_FLAG_END/><DETERMINER/><STOPWORD/>"
                + "<CORRECTLYSPELT/><SUGGESTION/><COMPOSITIONAL>true</COMPOSITIONAL></m>",
                "COMPOSITIONAL feature needs release compatibility 6.1");
    }

    private File source(String entry) throws Exception {
        return BuilderTestSupport.write(_tmp.getRoot(), "s.xml", "<d xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " xsi:noNamespaceSchemaLocation='glosses.xsd'>" + entry + "</d>");
    }

    private void refuses(String entry, String message) throws Exception {
        // Every call reuses bad.dic and the s.xml that source writes.
        File dic = new File(_tmp.getRoot(), "bad.dic");
        String log = BuilderTestSupport.run("-i", source(entry).getPath(), "-s", XSD, "-d", dic.getPath());
        // No Saving dictionary line shows the error stopped the build before the save.
        assertTrue(log, log.contains(message) && !log.contains("Saving dictionary"));
    }
}
