package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.codegen.MemberType;
import com.ibm.dltj.builder.util.IndentedPrintWriter;
import com.ibm.dltj.builder.xml.XmlEscapes;
import com.ibm.dltj.builder.xml.XmlTag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

//=======================================================================
/**
 * This class represents a UIMA feature.
 */
public class
UimaFeature
    extends UimaParser
    implements UimaConstants
{
    
    /**
     * Holds only the base range type; the array suffix is added on output when _multiple is set.
     */
    private String      _rangeType;
    private boolean     _multiple;

    

    /**
     * @return The usual copyright string.
     */
    public static String getCopyright() {
        return COPYRIGHT;
    }
        
    
    
    /**
     * Parses off a UIMA feature from an XML element from the corpus.
     * 
     * @param featureElement
     * @return A UIMA feature object; <code>null</code> if this
     *      element was not a UIMA feature.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    public static UimaFeature
    getFeature(Element featureElement)
        throws BuildStopException
    {
        // Non-element children such as text and comments are skipped, as are elements from other
        // namespaces.
        for (Node node = featureElement.getFirstChild();
             node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            
            Element element = (Element) node;
            if (!"http://www.ibm.com/xmlns/prod/languageware/5.0".equals(element.getNamespaceURI()))  //$NON-NLS-1$
            {
                continue;
            }
            
            // Only the first child element in that namespace is examined. If it is not a
            // uima_feature, null is returned without looking at later siblings.
            return parseLwChildElement(element);
        }
        
        return null;
    }
    
    
    /**
     * Parses off a namespace tags UIMA feature element from an XML element
     * from the corpus.
     * 
     * @param element An XML element within the context of a type element.
     * @return A UIMA feature object; <code>null</code> if this
     *      element was not a UIMA feature.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private static UimaFeature
    parseLwChildElement(Element element)
        throws BuildStopException
    {
        // Matched on the local name, so any namespace prefix is accepted.
        if (!"uima_feature".equals(element.getLocalName())) {  //$NON-NLS-1$
            return null;
        }
        
        return new UimaFeature(element);
    }
    
    
    
    /**
     * Constructor.
     * 
     * @param element The UIMA feature element.
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private UimaFeature(Element element)
        throws BuildStopException
    {
        super(element);
        // Validated at construction, so an object with an invalid name never exists.
        validateName();
    }
    
        
    
    /**
     * Constructor.  We use this interface to build the default
     * feature for a UIMA type built off child elements.
     * 
     * @param name The name of the feature.
     * @param description a description for the feature.
     * @param rangeType
     *      The basic range type name without being declared as
     *      to whether or not the range is multiple.
     *      
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    UimaFeature(String name, String description, String rangeType)
        throws BuildStopException
    {
        super(name, description);
        _rangeType = rangeType;
        validateName();
    }
    
    
    /**
     * Validates our feature name.  It has to be a Java identifier.
     * 
     * @throws BuildStopException
     *      The build needs to be stopped for some reason.
     */
    private void
    validateName()
        throws BuildStopException
    {
        String name = getName();
        // A null or empty name gets its own message, separate from the badly formed name case.
        if (name == null || name.length() == 0) {
            Log.logError("error.nofeaturename");    //$NON-NLS-1$
            throw new BuildStopException();
        }
            
        // The rules of a Java identifier apply: "_id2" and "$x" pass, while "2id" and "a-b" stop
        // the build.
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            Log.logError("error.badfeaturename", name);  //$NON-NLS-1$
            throw new BuildStopException();
        }
            
        for (int i = 1, n = name.length(); i < n; i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                Log.logError("error.badfeaturename", name);   //$NON-NLS-1$
                throw new BuildStopException();
            }
        }
    }
        

        
    /**
     * Sets whether or not the value associated with the feature is
     * an array of values.
     * 
     * @param multiple
     *      <code>true</code> if the feature is an array and
     *      <code>false</code> if not.
     */
    void
    setMultiple(boolean multiple)
    {
        _multiple = multiple;
    }
    
    
    
    /**
     * Sets the range type of this feature.  This only sets the
     * basic range type of the feature.  After the range type is
     * set, the setMultiple() method needs to be called to set whether
     * or not the range type is an array of this type.
     * 
     * @param memberType
     *      The basic range type of the feature.
     */
    public void
    setRangeType(MemberType memberType)
    {
        setRangeType(memberType.getUimaType());
    }
    
    
    /**
     * Sets the range type of this feature.  This only sets the
     * basic range type of the feature.  After the range type is
     * set, the setMultiple() method needs to be called to set whether
     * or not the range type is an array of this type.
     * 
     * @param rangeType
     *      The full range type string.
     */
    public void
    setRangeType(String rangeType)
    {
        // The caller must pass the base type. Passing "uima.cas.StringArray" with multiple set
        // would print "uima.cas.StringArrayArray".
        _rangeType = rangeType;
    }
    
        
    
    /**
     * Writes this feature's XML to the output stream.
     * 
     * @param writer The XML output stream.
     */
    void
    writeTags(IndentedPrintWriter writer)
    {
        XmlTag tag = new XmlTag(Tags.EL_FEATUREDESCRIPTION);
        tag.printOpen(writer);
        writer.incIndent();
        writer.println();
        
        super.writeTags(writer);

        // Escaped because the range type is written as element text.
        new XmlTag(Tags.EL_RANGETYPENAME)
            .print(XmlEscapes.escape(getFullRangeType()), writer);
        
        // The indent is dropped before the newline so the closing tag lines up with the opening
        // one.
        writer.decIndent();
        writer.println();
        tag.printClose(writer);
    }
    
    
    /**
     *  Adds a "feature" output tag for this feature for the current UIMA type.
     * 
     * @param document
     *      The DOM structure used in building the document's XML tags.
     * @param outputs
     *      The DOM "outputs" element.
     * @param typeName
     *      The name of the UIMA type the feature belongs to.
     */
    void
    addTypeOutput(Document document, Node outputs, String typeName)
    {
        Element feature = document.createElement(
                Tags.EL_FEATURE);
        // The text is the type name, a colon, then the feature name, for example "my.Person:name".
        Text text = document.createTextNode(typeName
                + ':' + getName());
        feature.appendChild(text);
        
        outputs.appendChild(feature);
    }
    

    
    /**
     * @return the full range type including whether or not it is
     *      an array or multiples of the basic type.
     */
    private String
    getFullRangeType()
    {
        String result = _rangeType;
        
        if (_multiple) {
            // For example, "uima.cas.String" with _multiple set gives "uima.cas.StringArray".
            result += UIMA_ARRAY_SUFFIX;
        }
        
        return result;
    }
    
        
    
    /**
     * @return The unqualified name of the feature's range type.
     */
    public String getShortRangeType()
    {
        String result = getFullRangeType();
        
        // For example, "uima.cas.StringArray" gives "StringArray"; a name with no dot is returned
        // whole.
        int ndx = result.lastIndexOf('.');
        
        if (ndx < 0) {
            return result;
        }
        
        return result.substring(ndx+1);
    }

}
//=======================================================================
// End of UimaFeature.java
//=======================================================================
