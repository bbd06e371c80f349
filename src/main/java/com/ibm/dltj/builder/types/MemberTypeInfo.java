package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.ProcessingStackEntry;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Type information of an entry member, whose end is processed when the
 * enclosing entry collection ends.
 */
public interface MemberTypeInfo extends TypeInfo {

    /**
     * Processes the member stored in a stack entry.
     * @param tis type information support
     * @param top the member's stack entry
     * @param stackContents the enclosing collection and group entries
     * @throws SAXException
     */
    void delayedEndElement(TypeInfoSupport tis, ProcessingStackEntry top,
            List<ProcessingStackEntry> stackContents) throws SAXException;
}
