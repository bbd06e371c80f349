package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.fst.MultiNet;

import java.text.CharacterIterator;

/**
 * The acknowledged interface the <code>Dictionary</code> presents
 * to the Dictionary Builder; this is additive to the <code>Dictionary</code>
 *@see com.ibm.dltj.Dictionary
 */
public interface DictionarySupport {

    /** Copyright statement */
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Software Ltd. 2005, 2009.\n\n";

    /**
     * Open the dictionary, making sure it is open and ready
     * @throws BuildStopException if signal to stop
     * @throws DLTException if error occurs
     */
    void openDictionary() throws DLTException, BuildStopException;
    
    /**
     * Get the <code>Dictionary</code>
     * @return the <code>Dictionary</code>.
     */
    Dictionary getDictionary();
    
    /**
     * Get the <code>net</code> iterator
     * @return the <code>net</code> iterator.
     */
    MultiNet getNet();
    
    /**
     * Register a <code>GlossPool</code> number and corresponding
     * <code>Gloss</code> class to be used with this <code>GlossPool</code>
     * @param glosspoolid -- <code>GlossPool</code> number
     * @param glossClass -- <code>Gloss</code> class used with this 
     * 	<code>GlossPool</code>
     * @throws DLTException 
     */
    void registerGloss(int glosspoolid, Class<?> glossClass) throws DLTException;
    
	/**
	 * Add a <code>Gloss</code> to the <code>Dictionary</code>
	 * @param g -- the <code>Gloss</code> to be added
	 * @return the <code>Gloss</code> if added; otherwise, the <code>Gloss</code>
	 * 	which is already in the <code>Dictionary</code>
	 * @throws DLTException if the <code>Gloss</code> cannot be added
	 */
    Gloss addGloss(Gloss g) throws DLTException;
    
    /**
     * Add the <code>Gloss</code> to the word given by <code>tokens</code>.
     * @param tokens -- the <code>CharacterIterator</code> over which the
     * 	<code>text</code> item is to be iterated
     * @param gloss -- the <code>Gloss</code> to be joined to the word
     * @throws DLTException 
     */
    void addGlossToWord(CharacterIterator tokens, Gloss gloss) throws DLTException;
        
    /**
     * Locate words based on the texts of <code>tokens</code> and retrieve the
     * matching glosses.
     * @param charIter <code>CharacterIterator</code> containing the words
     * @param languagecode language code to be used when comparing words to
     *     the dictionary headers
     * @return <code>GlossCollection</code> summarizing all the glosses found for 
     * 	all the words. If no words are found, the <code>GlossCollection</code> is
     * 	empty. 
     * @throws DLTException 
     */
    public GlossCollection get(CharacterIterator charIter, int languagecode) throws DLTException;
}
