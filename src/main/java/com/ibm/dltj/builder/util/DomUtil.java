package com.ibm.dltj.builder.util;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Utility methods to support DOM manipulations.
 */
public class DomUtil
{
  static String getCopyright()
     { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }


  /** Private constructor to prevent instantiation. */
  private DomUtil() {}


  /**
   * Remove all children of a DOM node.
   * Nothing happens when the node to update is null.
   * @param node  the node to update.
   */

  public static void removeChildren(Node node)
  {
    if (node == null)
      return;
    Node child;
    while ( (child = node.getFirstChild()) != null)
       node.removeChild(child);
  }




  /**
   * Returns the text content of a DOM node.
   * Assumes that the node represents an element containing
   * simple text content (e.g., a nested XSD element).
   * @param node  the input node.
   * @return   the text value (the text of the first child
   *    of the specified element, if it is text).
   *    Returns null if the node is null or the value node
   *    is not a text node.
   */

  public static String getTextValue( Node node )
  {
    if (node == null)
      return null;

    // Make sure the text values are normalized.
    node.normalize();

    Node valueNode = node.getFirstChild();
    if (valueNode!=null && valueNode instanceof Text)
      return valueNode.getNodeValue();
    else
      return null;
  }

}
