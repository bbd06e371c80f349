/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

/**
 * The lemma of a Chinese word, as a code "cut:paste" that turns the form into it.
 */
public class ZhLemmaGloss extends ValueGloss {

    public ZhLemmaGloss() {
        super(NO_STRINGS);
    }

    public ZhLemmaGloss(String code) {
        super(new String[] {code});
    }

    @Override
    public int getType() {
        return 44;
    }

    /**
     * @return the code "cut:paste": cut that many characters from the end of
     *         <code>form</code>, then paste, to get <code>lemma</code>
     */
    public static String getCode(String form, String lemma) throws DLTException {
        int p = BasicCutPasteGloss.commonPrefix(form, lemma);
        return (form.length() - p) + ":" + lemma.substring(p);
    }
}
