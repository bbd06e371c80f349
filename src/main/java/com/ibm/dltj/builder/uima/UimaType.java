package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.xml.XmlEscapes;
import com.ibm.dltj.builder.xml.XmlTag;

import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents a type in a preprocessed template.  This is a wrapper around the
 * <code><i>lw</i>:uima_type</code> element.
 */
public class UimaType extends UimaParser {

    public static String getCopyright() { return "\n\n(C) Copyright Example Company 2005, 2009.\n\n"; } //$NON-NLS-1$

    private String _superType;

    private String _featureName;
    private String _featureDescription;


    /**
     * Get the type from an element that is not yet assigned to any document.
     *
     * Does not inspect the children; we are only concerned with the children from the
     * LanguageWare language namespace.
     *
     * @param element -- the XML <code><i>lw</i>:uimatype</code> element
     * @return the UimaType object
     * @throws BuildStopException on build stop
     */
    public static UimaType getTypeFromElement(final Element element) throws BuildStopException {
        // Unlike getType, this does no namespace or local-name check before wrapping the element.
        return new UimaType(element);
    }

    /**
     * Get the type from the first child element in the LanguageWare namespace.
     *
     * @param element parent element
     * @return the UimaType object, might be <code>null</code>
     * @throws BuildStopException on build stop
     */
    public static UimaType getType(final Element element) throws BuildStopException {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
           
            if (! (child instanceof Element))
                continue;
            
            Element childEl = (Element) child;
            if (! "http://www.ibm.com/xmlns/prod/languageware/5.0".equals(childEl.getNamespaceURI())) //$NON-NLS-1$
                continue;
            
            // Only the first element in the LanguageWare namespace is looked at. If it is not a
            // uima_type, the result is null and later siblings are not checked.
            return parseLwChildElement(childEl);
        }
        
        return null;
    }


    /**
     * @param child element in the LanguageWare namespace
     * @return the UimaType object, or <code>null</code> if the element is not a uima_type
     * @throws BuildStopException on build stop
     */
    private static UimaType parseLwChildElement(final Element child) throws BuildStopException {
        String localName = child.getLocalName();
        if (! "uima_type".equals(localName)) //$NON-NLS-1$
            return null;
        
        return new UimaType(child);
    }
    
    
    /**
     * Constructor.
     *
     * @param uimatypeElement DOM Element for the lw:uimatype
     * @throws BuildStopException on build stop
     */
    private UimaType(final Element uimatypeElement) throws BuildStopException {
        super(uimatypeElement);
        _superType = uimatypeElement.getAttribute("supertype"); //$NON-NLS-1$
        _featureName = uimatypeElement.getAttribute("feature_name"); //$NON-NLS-1$
        _featureDescription = uimatypeElement.getAttribute("feature_description"); //$NON-NLS-1$
        // Validation runs last, after the superclass has read the name from the element, so an
        // invalid type stops the build before any use.
        validateName();
    }

    /**
     *  Verify that the name attribute does not have any illegal characters in it.
     *
     * @throws BuildStopException if the name is missing or invalid
     */
    private void validateName() throws BuildStopException {
        String name = getName();
        if (name == null || name.length() == 0) {
            Log.logError("error.notypename"); //$NON-NLS-1$
            throw new BuildStopException();
        }

        // The limit of -1 keeps trailing empty segments, so names like "a.b." or "a..b" are
        // rejected. For "x.y.Token", each of the three segments must be a Java identifier.
        String[] names = name.split("\\.", -1); //$NON-NLS-1$
        for (int ndx = 0; ndx < names.length; ++ndx) {
            name = names[ndx];
            if (name.length() == 0 || ! Character.isJavaIdentifierStart(name.charAt(0))) {
                Log.logError("error.baduimatypename", name); //$NON-NLS-1$
                throw new BuildStopException();
            }
            int count = name.length();
            for (int pos = 1; pos < count; ++pos) {
                if (! Character.isJavaIdentifierPart(name.charAt(pos))) {
                    Log.logError("error.baduimatypename", name); //$NON-NLS-1$
                    throw new BuildStopException();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.uima.UimaParser#writeTags(java.io.PrintWriter)
     */
    @Override
    void writeTags(final PrintWriter out) {
        super.writeTags(out);
        // The supertype attribute text is escaped because it is written as raw XML content.
        new XmlTag("supertypeName").print(XmlEscapes.escape(_superType), out); //$NON-NLS-1$
    }


    void addTypeOutput(final Document doc, final Node outputs) {
        Element output = doc.createElement("type"); //$NON-NLS-1$
        output.appendChild(doc.createTextNode(getName()));
        outputs.appendChild(output);
    }


    /**
     * @return the feature linking to this type
     * @throws BuildStopException on build stop
     */
    UimaFeature getTypeFeature() throws BuildStopException {
        // A new feature is built on each call. Its range is this type's name, and callers may
        // change it, for example to FSArray.
        return new UimaFeature(_featureName, _featureDescription, getName());
    }

    public String getFeatureName() {
        return _featureName;
    }

}
