package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.xml.XmlEscapes;
import com.ibm.dltj.builder.xml.XmlTag;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents a type system in a preprocessed template.  This is a wrapper around the
 * <code><i>lw</i>:uima_typesystem</code> element.
 */
public class UimaTypeSystem extends UimaParser {

    public static String getCopyright() { return "\n\n(C) Copyright Example Company 2005, 2009.\n\n"; } //$NON-NLS-1$

    private String _vendor;
    private String _version;


    /**
     *  Get the type system from the first child element in the LanguageWare namespace.
     *  
     * @param element the document element
     * @return UimaTypeSystem object, might be <code>null</code>
     */
    public static UimaTypeSystem getTypeSystem(final Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
           
            if (! (child instanceof Element))
                continue;
            
            Element childEl = (Element) child;
            if (! "http://www.ibm.com/xmlns/prod/languageware/5.0".equals(childEl.getNamespaceURI())) //$NON-NLS-1$
                continue;
            
            return parseLwChildElement(childEl);
        }
        
        return null;
    }

    /**
     * @param child element in the LanguageWare namespace
     * @return the UimaTypeSystem object, or <code>null</code> if the element is not a uima_typesystem
     */
    private static UimaTypeSystem parseLwChildElement(final Element child) {
        String localName = child.getLocalName();
        if (! "uima_typesystem".equals(localName)) //$NON-NLS-1$
            return null;
        
        return new UimaTypeSystem(child);
    }
    
    /**
     * Constructor.
     *
     * @param uimatypesystemElement DOM Element for the lw:uimatypesystem
     */
    private UimaTypeSystem(final Element uimatypesystemElement) {
        super(uimatypesystemElement);
        _vendor = uimatypesystemElement.getAttribute("vendor"); //$NON-NLS-1$
        _version = uimatypesystemElement.getAttribute("version"); //$NON-NLS-1$
    }


    @Override
    void writeTags(final PrintWriter out) {
        super.writeTags(out);

        new XmlTag("vendor").print(XmlEscapes.escape(_vendor), out); //$NON-NLS-1$
        out.println();
        new XmlTag("version").print(XmlEscapes.escape(_version), out); //$NON-NLS-1$
        out.println();
    }

}
