/*
 * Turns one XML element into a gram-set gloss in the dictionary being built. startElement adds a
 * morph gloss from the integer jkom and jpos attributes and the phSt flag. endElement expects a
 * JaMorphGloss as the first list entry and builds a flag array, either from the Long entries that
 * follow it or, when there are none, from the triples JaTrHandler holds for that gloss. Each gloss
 * class is loaded once through classForName, cached in a static field, and registered with the
 * dictionary support before the dictionary adds a gloss of that kind.
 */
package com.ibm.dltj.builder.handler;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.HandlerSupport;
import com.ibm.dltj.data.ja.JaTrHandler;
import com.ibm.dltj.gloss.JaGramSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

public class JaGramSetGlossHandler extends AbstractElementHandler
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Software 2005.\n\n";
    }

    public Object startElement(HandlerSupport support, Attributes attrs) throws DLTException
    {
        int jkomId = getIntAttribute(attrs, "jkom");
        int jposId = getIntAttribute(attrs, "jpos");
        
        // get hold of the 'phSt' attribute
        String phraseStartStr = attrs.getValue("phSt");
        // Only an absent attribute or the exact string "0" gives false, so "1" and even "false"
        // both pass 1 to the dictionary.
        boolean phSt = ((phraseStartStr != null)
                        && !phraseStartStr.equals("0"));
        
        support.getDictionarySupport().registerGloss(32,
                (jaMorphGlossClass == null) ? (jaMorphGlossClass = classForName("com.ibm.dltj.gloss.JaMorphGloss")) : jaMorphGlossClass);
        return support.getDictionarySupport().getDictionary().addJAMorphGloss(jkomId, jposId, phSt ? 1 : 0, 0);
    }

    /**
     * Entry 0 is cast to JaMorphGloss before the size is checked, so it must be one on both
     * branches, even though the flag-array branch never reads it.
     */
    public Object endElement(HandlerSupport support, List contentList) throws DLTException
    {
        JaMorphGloss gl = (JaMorphGloss)contentList.get(0);
        if (contentList.size() == 1) {
            return createJaGramSetGloss(support, gl);
        }
        // Entries after the first must be Longs; for a list [gloss, 5L, 9L] the array is {5, 9},
        // one slot shorter than the list.
        long[] jaFlagData = new long[contentList.size() - 1];
        for (int i = 1; i < contentList.size(); i++)
            jaFlagData[i-1] = ((Long)contentList.get(i)).longValue();
        return createJaGramSetGloss(support, jaFlagData);
    }
    
    /**
     * Flags come from the singleton JaTrHandler tables, keyed by the gloss's jkom, jpos and
     * phrase-start values; the table must hold a set for that key.
     */
    private Gloss createJaGramSetGloss(HandlerSupport support, JaMorphGloss gl) throws DLTException
    {
        // look up the flag triples recorded for this morph gloss
        JaTrHandler trHandler = JaTrHandler.getInstance();
        int jkom = gl.getJKOM();
        // A nonzero jkom selects getData1, while jkom 0 selects getData2, which is then called
        // with 0.
        Map tranmap = ((jkom != 0)
                       ? trHandler.getData1(jkom)
                       : trHandler.getData2(jkom));
        JaTrHandler.Ternary key = new JaTrHandler.Ternary(jkom, gl.getJPOS(), gl.getPhraseStart());
        Set<JaTrHandler.Ternary> values = (Set<JaTrHandler.Ternary>)tranmap.get(key);

        // There is one flag per stored triple, filled in the set's iteration order, so the array
        // order follows the set rather than any sort.
        long[] jaFlagData = new long[values.size()];
        int    jafix      = 0;
        for (JaTrHandler.Ternary val : values)
            jaFlagData[jafix++] = JaGramSetGloss.getFlag(val.val1, val.val2, val.val3);

        return createJaGramSetGloss(support, jaFlagData);
    }
                                                                                                                                                       
    /**
     * Both endElement branches end here: the gram-set gloss class is registered under id 34 and
     * the dictionary then adds a gloss from the flag array.
     */
    private Gloss createJaGramSetGloss(HandlerSupport support, long[] jaFlagData) throws DLTException
    {
        support.getDictionarySupport().registerGloss(34,
                (jaGramSetGlossClass == null) ? (jaGramSetGlossClass = classForName("com.ibm.dltj.gloss." + "JaGramSetGloss")) : jaGramSetGlossClass);
        return support.getDictionarySupport().getDictionary().addJaGramSetGloss(jaFlagData);
    }
    
    // 'cached' to avoid repeated calls to Class.forName
    static Class jaMorphGlossClass;
    /**
     * Loaded on first use by createJaGramSetGloss and reused afterwards, as jaMorphGlossClass is
     * by startElement.
     */
    static Class jaGramSetGlossClass;

    static Class classForName(String class_name)
    {
        try
        {
            return Class.forName(class_name);
        }
        catch (ClassNotFoundException e)
        {
            // A missing gloss class surfaces as an unchecked NoClassDefFoundError that keeps the
            // ClassNotFoundException as its cause, not as a DLTException.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
