package com.ibm.dltj.builder.namedentity;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dictionary support for a test run: it records the glosses a build would
 * add to each word without changing any dictionary, so that {@link
 * #compare(Dictionary)} can check them against the built dictionary.
 */
public class TestDictionarySupport implements DictionarySupport {
	/** The glosses recorded for each word. */
	private final Map<String,GlossCollection> _words = new TreeMap<String,GlossCollection>();
	private int _success;
	private int _fail;

	public static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}

	public TestDictionarySupport() {
	}

	public void openDictionary() {
	}

	/** @return null: a test has no dictionary of its own */
	public Dictionary getDictionary() {
		return null;
	}

	/** @return null: a test has no net of its own */
	public MultiNet getNet() {
		return null;
	}

	public void registerGloss(int glosspoolid, Class<?> glossClass) {
	}

	/** @return the gloss itself, since nothing is pooled */
	public Gloss addGloss(Gloss g) {
		return g;
	}

	public void addGlossToWord(CharacterIterator tokens, Gloss gloss) {
		get(tokens).add(gloss);
	}

	public GlossCollection get(CharacterIterator charIter, int languagecode) {
		GlossCollection gc = _words.get(toString(charIter));
		return (gc == null) ? new GlossCollection() : gc;
	}

	private GlossCollection get(CharacterIterator charIter) {
		String word = toString(charIter);
		GlossCollection gc = _words.get(word);
		if (gc == null) {
			gc = new GlossCollection();
			_words.put(word, gc);
		}
		return gc;
	}

	private static String toString(CharacterIterator charIter) {
		StringBuffer sb = new StringBuffer();
		for (char c = charIter.first(); c != CharacterIterator.DONE; c = charIter.next()) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Counts the words whose recorded glosses are all found in a dictionary.
	 * @param d the built dictionary
	 * @throws DLTException if a lookup fails
	 */
	public void compare(Dictionary d) throws DLTException {
		for (Map.Entry<String,GlossCollection> entry : _words.entrySet()) {
			GlossCollection actual = d.get(new StringCharacterIterator(entry.getKey()), 0);
			boolean all = true;
			for (Object expected : entry.getValue()) {
				all &= actual.contains(expected) || containsUnits(actual, expected);
			}
			if (all) {
				_success++;
			} else {
				_fail++;
			}
		}
	}

	/**
	 * Element glosses are equal only to themselves, so a recorded one is
	 * found when an element gloss of the word has all its units' definitions.
	 */
	private static boolean containsUnits(GlossCollection actual, Object expected) {
		if (!(expected instanceof MWElementGloss)) return false;
		for (Object g : actual) {
			if (g instanceof MWElementGloss && definitions((MWElementGloss)g)
					.containsAll(definitions((MWElementGloss)expected))) return true;
		}
		return false;
	}

	private static List<Gloss> definitions(MWElementGloss g) {
		List<Gloss> result = new ArrayList<Gloss>();
		for (Gloss unit : g.element) {
			result.add(((MWUGloss)unit).getDefinitionGloss());
		}
		return result;
	}

	public Integer getSuccess() {
		return new Integer(_success);
	}

	public Integer getFail() {
		return new Integer(_fail);
	}
}
