package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * A handler that deals with a specific element.
 */
public interface ElementHandler {
  static final String COPYRIGHT =
          "\n\n(C) Copyright Example Vendor 2005.\n\n";

  /**
   * Handle the Element start/open.
   * <ul>
   * <li>If the element uses a gloss, the gloss should be built and the addGloss
   * method called where possible.</li>
   * <li>If the element contains data or sub-elements, a value must be returned.</li>
   * </ul>
   *
   * @param support the current support object.
   * @param attrs  the attributes of the element.
   *
   * @return a value or null if nothing pushed by the element.
   *
   * @throws BuildStopException
   * @throws DLTException
   */
  public Object startElement(HandlerSupport support, Attributes attrs)
          throws DLTException, BuildStopException;

  /**
   * Handle the Element end/close.
   * <ul>
   * <li>If the element uses a gloss, the gloss should be built and the addGloss
   * method called where possible.</li>
   * <li>If the element is a new element, a value must be returned.</li>
   * </ul>
   *
   * @param elemSupport the current support object.
   * @param stack the values collected for this element.
   *
   * @return a value or null if nothing pushed by the element.
   *
   * @throws BuildStopException
   * @throws DLTException
   */
  public Object endElement(HandlerSupport elemSupport, List stack)
          throws DLTException, BuildStopException;
}
