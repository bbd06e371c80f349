package com.ibm.dltj.builder;

import com.ibm.dltj.Gloss;
import com.ibm.icu.text.Normalizer;

import java.util.List;

/**
 * Interface containing methods for the use of {@link ElementHandler} instances.
 */
public interface HandlerSupport {
  static final String COPYRIGHT =
          "\n\n(C) Copyright Example Vendor 2005.\n\n";

  // Attribute names used by ElementHandler classes
  public static final String ATTR_RULE = "rule";
  public static final String ATTR_BOFA = "bofa";
  public static final String ATTR_COST = "cost";  // used by JaGramSetElementHandler
  public static final String ATTR_TYPE = "type";
  public static final String ATTR_CPOS = "cpos";
  public static final String ATTR_KWETAG = "kwetag";
  public static final String ATTR_CLRTAG = "clrtag";
  public static final String ATTR_FREQ = "freq";
  public static final String ATTR_VALUE = "value";  // used by catNameGlossHandler and many others
  public static final String ATTR_SUGGESTION = "suggestion";  // used by FeatureSetGlossHandler
  public static final String ATTR_CORRECT = "correct";  // used by FeatureSetGlossHandler
  public static final String ATTR_STOPWORD = "stopword";  // used by FeatureSetGlossHandler
  public static final String ATTR_DETERMINER = "determiner";  // used by FeatureSetGlossHandler
  public static final String ATTR_CONSTRAINT = "constraint";  // used by FeatureSetGlossHandler
  public static final String ATTR_POS = "pos";  // used by FeatureSetGlossHandler
  public static final String ATTR_WEIGHT = "weight";  // used by integerGlossHandler
  public static final String ATTR_PHST = "phSt";
  public static final String ATTR_JPOS = "jpos";
  public static final String ATTR_JKOM = "jkom";
  public static final String ATTR_TO = "to";  // used by JaGramSetElementHandler
  public static final String ATTR_FROM = "from";  // used by JaGramSetElementHandler
  public static final String ATTR_LEMMA = "lemma";  // used by CutPasteGlossHandler
  public static final String ATTR_WORD = "word";  // used by CutPasteGlossHandler

  public static final String ATTR_USER = "user";

  public static final String EMPTY = "";
  public static final String VALUE_ZERO = "0";
  public static final String VALUE_ONE = "1";

  /**
   * Get the name of the current element (without namespace).
   *
   * @return the name of the element currently being processed without the namespace part.
   */
  public String getCurrentElementLocalName();

  /**
   * Get the current surface form.
   *
   * @return the surface form.
   */
  public String getCurrentSurfaceForm();

  /**
   * Get the Normalizer mode as defined in the dictionary definition.
   *
   * @return the normalization mode defined by the dictionary definition
   *         element.
   */
  public Normalizer.Mode getNormalizerMode();

  /**
   * Convert the stack that starts with the first entry in list to an array of
   * Glosses.
   *
   * @param list the list element in the stack that contains glosses.
   *
   * @return an array of Gloss objects.
   */
  public Gloss[] getGlossListTail(List list);

  /**
   * Get the processing stack.
   *
   * @return the dictionary builder processing stack.
   */
  public ProcessingStack getStack();

  /**
   * Get the support dictionary and its associated gloss list.
   *
   * @return the dictionary support object in use by this dictionary builder.
   */
  public DictionarySupport getDictionarySupport();

  /**
   * Get the current line/element number.
   *
   * @return the current line/element number, possibly null.
   */
  public Integer getCurrentLineNumber();
}
