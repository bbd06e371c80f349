package com.ibm.dltj.builder;

import com.ibm.dltj.builder.types.TypeInfoSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler for insertion of an entry into the dictionary.
 */
public interface EntryHandler {
  static final String COPYRIGHT =
          "\n\n(C) Copyright Example Vendor 2005.\n\n";

  /**
   * Notify of element start.
   *
   * @param support dictionary builder support object.
   * @param attrs   element attributes.
   *
   * @throws SAXException
   */
  void startEntry(TypeInfoSupport support, Attributes attrs)
          throws SAXException;

  /**
   * Notify of element end/close.
   *
   * @param support dictionary builder support object which contains the
   *                surface forms to be inserted.
   *
   * @throws SAXException
   */
  void endEntry(TypeInfoSupport support)
          throws SAXException;
}
