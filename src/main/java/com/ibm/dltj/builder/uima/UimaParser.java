package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.xml.XmlEscapes;
import com.ibm.dltj.builder.xml.XmlTag;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Provides the UIMA base functionality.
 */
abstract class
UimaParser
{
    
    private String _name;
    private String _description;
    
    
    
    /**
     * @return the usual copyright statement string.
     */
    public static String
    getCopyright()
    {
        return UimaConstants.COPYRIGHT;
    }
        
    /**
     * Constructor.
     * 
     * @param name Our name.
     * @param description Our description.
     */
    UimaParser(String name, String description)
    {
        _name = name;
        _description = description;
    }
    
    /**
     * Constructor.
     * 
     * @param element The feature element.
     */
    UimaParser(Element element)
    {
        parseNameAndDescription(element);
    }
    
        
    
    /**
     * Reads the name and description from the element's attributes.
     * 
     * @param subElement 
     */
    private void
    parseNameAndDescription(Element subElement)
    {
        _name = subElement.getAttribute("name"); //$NON-NLS-1$
        _description = subElement.getAttribute("description"); //$NON-NLS-1$
    }
    
        
    
    /**
     * Writes the name and description XML.
     * 
     * @param writer The XML output stream.
     */
    void
    writeTags(PrintWriter writer)
    {
        XmlTag tag = new XmlTag(Tags.EL_NAME);
        tag.print(XmlEscapes.escape(_name), writer);
        writer.println();
        
        tag = new XmlTag(Tags.EL_DESCRIPTION);
        tag.print(XmlEscapes.escape(_description), writer);
        writer.println();
    }
    
        
    /**
     * @return Our name.
     */
    public String
    getName()
    {
        return _name;
    }

}
//=======================================================================
// End of UimaParser.java
//=======================================================================
