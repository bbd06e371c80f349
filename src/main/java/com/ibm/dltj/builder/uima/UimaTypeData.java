package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.types.NestedElementInfo;
import com.ibm.dltj.builder.util.IndentedPrintWriter;
import com.ibm.dltj.builder.xml.XmlTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents a type in the type hierarchy.
 */
class UimaTypeData implements UimaConstants {

    static String getCopyright() { return "\n\n(C) Copyright Example Company 2005, 2009.\n\n"; } //$NON-NLS-1$

    private final UimaType _type;
    /**
     * Insertion order is the order in which features are written and added to the outputs.
     */
    private final List<UimaFeature> _features = new ArrayList<UimaFeature>();
    private final NestedElementInfo _declInfo;

    /**
     * @param type the UIMA type
     * @param declInfo declaration info of the type's element
     */
    UimaTypeData(final UimaType type, final NestedElementInfo declInfo) {
        _type = type;
        _declInfo = declInfo;
    }

    /**
     *
     * @return the name of the type
     */
    public String getName() {
        return _type.getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return the UimaType
     */
    UimaType getUimaType() {
        return _type;
    }



    /**
     * Find out if the specified child is a multiple
     * @param childInfo NestedElementInfo for the child
     * @return <code>true</code> if the child is multiple
     * @throws BuildStopException (from <code>{@link NestedElementInfo#getChildMultiple(NestedElementInfo)}</code>
     */
    boolean getChildMultiple(final NestedElementInfo childInfo) throws BuildStopException {
        // we know at this point that the child is an element
        return _declInfo.getChildMultiple(childInfo);
    }


    void addFeature(final UimaFeature feature, final boolean multiple) {
        feature.setMultiple(multiple);
        _features.add(feature);
    }

    /**
     * Add a link feature.
     *
     * @param nestedType the nested type
     * @param multiple whether the feature is an array
     * @throws BuildStopException on build stop
     */
    void addTypeFeature(final UimaTypeData nestedType, final boolean multiple) throws BuildStopException {
        UimaFeature feature = nestedType._type.getTypeFeature();
        // For a repeated child, the range becomes uima.cas.FSArray instead of the nested type's
        // name. Unlike addFeature, setMultiple is not called here.
        if (multiple)
            feature.setRangeType("uima.cas.FSArray"); //$NON-NLS-1$
        _features.add(feature);
    }

    /**
     * Write the typeDescription.
     *
     * @param out printwriter
     */
    void writeTags(final IndentedPrintWriter out) {

        XmlTag typeDescriptionTag = new XmlTag("typeDescription"); //$NON-NLS-1$
        typeDescriptionTag.printOpen(out);

        out.incIndent();
        out.println();

        // this gives name, description and supertype
        _type.writeTags(out);

        writeFeatures(out);

        out.decIndent();
        out.println();
        typeDescriptionTag.printClose(out);
    }


    private void writeFeatures(final IndentedPrintWriter out) {

        // Without features, no <features> element is written at all.
        if (_features.isEmpty())
            return;

        out.println();

        XmlTag featuresTag = new XmlTag("features"); //$NON-NLS-1$
        featuresTag.printOpen(out);

        out.incIndent();
        out.println();

        for (Iterator<UimaFeature> iter = _features.iterator(); iter.hasNext();) {
            UimaFeature feature = iter.next();
            feature.writeTags(out);
            // The indent is reduced before the last line break, so the closing features tag lines
            // up with its opening tag.
            if ( ! iter.hasNext() )
                out.decIndent();
            out.println();
        }

        featuresTag.printClose(out);
    }

    /**
     * Add the type and its features to the capability outputs.
     *
     * @param doc the descriptor document
     * @param outputs the outputs node
     */
    void addTypeOutputs(final Document doc, final Node outputs) {
        _type.addTypeOutput(doc, outputs);

        // Each feature is added with this type's name as its owner.
        for (UimaFeature feature : _features)
            feature.addTypeOutput(doc, outputs, getName());
    }


}
