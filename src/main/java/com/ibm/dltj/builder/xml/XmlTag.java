package com.ibm.dltj.builder.xml;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an XML open, close or singleton element tag
 * of an XML document.
 */

public class  XmlTag
{
  static String getCopyright()
     { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }

  // Data members:
  private final String _name;
  /**
   * Stays null until the first attribute is added, so a tag without attributes allocates no list.
   */
  private  List<XmlTagAttribute> _attributes= null;
  // XML Tag control characters.
  static private final char TAG_OPEN='<';
  static private final char TAG_END ='/';
  static private final char TAG_CLOSE='>';

  

  /**
   *  Constructs an XML Tag with the specified element name.
   *  @param aname  the name of the XML tag.
   */

  public XmlTag(String aname)
  {
    _name = aname;
  }


  /**
   * Resets the attributes of the object, after which you can
   * print multiple tags.
   */

  public void reset()
  {
    // The name is kept, so the same object can print another tag of this element with fresh
    // attributes.
    _attributes= null;
  }



  /**
   * Returns the Tag's element name.
   * @return  the tag name.
   */

  public String getName()
  {
     return _name;
  }


  /**
   * Adds a new attribute. The new attribute not added when
   * the specified value is <code>null</code> or is empty.
   * @param aname the attribute name
   * @param avalue the attribute value.
   */

  public void addAttribute(String aname, String avalue)
  {
    addAttribute(aname, avalue, false);
  }


  /**
   * Adds a new attribute with an integer value.
   * @param aname the attribute name
   * @param avalue the attribute value.
   */

  public  void  addAttribute(String aname, int avalue)
  {
    // Integer.toString never returns an empty string, so this attribute is always added.
    addAttribute(aname, Integer.toString(avalue), false);
  }


  /**
   * Adds a new attribute with a boolean value.
   * @param  aname the attribute name
   * @param avalue the attribute value.
   */

  public  void  addAttribute(String aname, boolean avalue)
  {
    addAttribute(aname, Boolean.toString(avalue), false);
  }


  /** Adds a new attribute.
   * @param aname the attribute name
   * @param avalue the attribute value.
   * @param useempty set to true when the attribute value can be
   *     empty.
   */


  public void  addAttribute(String aname, String avalue, boolean useempty)
  {
    // A null value is always dropped, even when useempty is true.
    if ( avalue == null )
        return;

    // For example, ("id", "") adds nothing, while ("id", "", true) writes an empty id attribute.
    if (useempty || (avalue.length() > 0))
      addAttribute ( new XmlTagAttribute ( aname, avalue ) );
  }



  /**
   * Adds the specified attribute to the Tag.
   * @param attr  the attribute to add.
   */

  private void  addAttribute( XmlTagAttribute attr )
  {
    if ( _attributes == null)
       _attributes= new ArrayList<XmlTagAttribute> ();
    _attributes.add(attr);
  }



  /**
   * Writes the tag along with the contents.
   * @param  content the string data between the
   *     opening and closing tag.
   * @param out  the stream to which the XML tag
   *     is written.
   * @see #print
   */


  public  void  print( String content, PrintWriter out )
  {
    printAll( content, out );
  }


  /**
   * Writes the content-model-empty (singleton) tag.
   * @param out  the stream to which the XML tag
   *     is written.
   * @see #print
   */

  public void print( PrintWriter out )
  {
    printAll( null, out );
  }


  /**
   * Writes the open tag of a non-empty tag.
   * @param out  the stream to which the XML tag
   *     is written.
   * @see  #print
   */


  public void printOpen( PrintWriter out )
  {
    // Nothing tracks nesting, so each printOpen needs a matching printClose from the caller.
    out.print(TAG_OPEN);
    // The name and the content are written as given; escape content with XmlEscapes.escape first
    // if it may hold <, > or &.
    out.print(_name);
    printAttributes(out);
    out.print(TAG_CLOSE); // close open tag.
  }


  /**
   * Writes the closing tag of a non-empty tag.
   * @param out  the stream to which the XML tag
   *     is written.
   * @see  #print
   */


  public void printClose( PrintWriter out )
  {
    out.print(TAG_OPEN);
    out.print(TAG_END);
    out.print(_name);
    out.print(TAG_CLOSE);
  }



  /**
   * Writes the tag with its content, or the singleton tag
   * when the content is null.
   * @param content  the content, or null for a singleton tag.
   * @param out  the stream to which the XML tag
   *     is written.
   * @see #print
   */

  private void printAll( String content, PrintWriter out )
  {
    out.print(TAG_OPEN);
    out.print(_name);
    printAttributes(out);
    // Null content gives <name/>, while an empty string gives <name></name>.
    if ( content==null ) {
       // Content model is empty.
       // Write the tag end.
       out.print(TAG_END);
       out.print(TAG_CLOSE);
    }
    else {
      out.print(TAG_CLOSE);  // close open tag.
      out.print(content);
      // write closing tag.
      out.print(TAG_OPEN);
      out.print(TAG_END);
      out.print(_name);
      out.print(TAG_CLOSE);
    }
  }



  /**
   * Prints the attributes.
   * @param out the stream to which the sequence
   *     is written.
   */


  private  void  printAttributes(PrintWriter out)
  {
    if (_attributes != null) {
      // Attributes print in the order they were added, and duplicate names are not checked, so
      // adding the same name twice prints it twice.
      for (XmlTagAttribute attr : _attributes)
          attr.print(out);
    }
  }
}
