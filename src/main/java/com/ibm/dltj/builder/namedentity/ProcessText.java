package com.ibm.dltj.builder.namedentity;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the tokens of a multi-word surface form and links the multi-word
 * gloss with each token: every token word gets an {@link MWElementGloss}
 * that lists the multi-word glosses it takes part in, and the multi-word
 * gloss lists these element glosses in token order.
 */
public class ProcessText implements ParsingStream {
	private final String _text;
	private final MWUGloss _mwuGloss;
	private final DictionarySupport _dictionarySupport;
	private final List<Gloss> _elements = new ArrayList<Gloss>();
	/** Whether a token was found in the support dictionaries. */
	private boolean _found = false;

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	/**
	 * @param	surfaceForm		the text that will be tokenised
	 * @param	mwuGloss		the multi-word gloss, which need not be added yet
	 * @param	dictionarySupport
	 * 							where the element glosses are looked up and added
	 */
	public ProcessText(String surfaceForm, MWUGloss mwuGloss, DictionarySupport dictionarySupport) {
		_text = surfaceForm;
		_mwuGloss = mwuGloss;
		_dictionarySupport = dictionarySupport;
	}

	/**
	 * @return	true if a word of the text was found in the support dictionaries
	 */
	public boolean getFound() {
		return _found;
	}

	/**
	 * Adds the multi-word gloss to the element gloss of a token word,
	 * creating and adding the element gloss if the word has none.
	 */
	private void addElement(int start, int end) {
		CharacterIterator word = new StringCharacterIterator(_text.substring(start, end));
		try {
			MWElementGloss mweg = null;
			for (Object g : _dictionarySupport.get(word, 0)) {
				if (g instanceof MWElementGloss) mweg = (MWElementGloss)g;
			}
			if (mweg == null) {
				mweg = new MWElementGloss();
				mweg.add(_mwuGloss);
				mweg = (MWElementGloss)_dictionarySupport.addGloss(mweg);
				_dictionarySupport.addGlossToWord(word, mweg);
			} else {
				mweg.add(_mwuGloss);
			}
			_elements.add(mweg);
		} catch (DLTException e) {
			throw new IllegalStateException(e);
		}
		_mwuGloss.element = _elements.toArray(new Gloss[_elements.size()]);
	}

	public void createStd(int secClass, int start, int end, GlossCollection glosses) {
		_found = true;
		addElement(start, end);
	}

	public void createUnknown(int secClassHint, int start, int end, int scriptName) {
		addElement(start, end);
	}

	public void createPunctuation(int secClass, int start, int end, int charClass) {
		addElement(start, end);
	}

	public void createBreakpoint(int start, int end, int breakpointsIndex) {
	}

	public void close() {
	}

	public void reset(UniLexAnalyzer analyzer) {
	}

	public int startGroup(int start, int end, int groupClass) {
		return 0;
	}

	public void closeGroup(int groupNo) {
	}

	public void fork() {
	}

	public void addToFork() {
	}

	public void mergeRoutes(int startOfGroupOffset) {
	}
}
