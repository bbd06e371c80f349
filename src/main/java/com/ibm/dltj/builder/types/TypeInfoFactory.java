package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.proxy.ProxyFactory;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.xsd.XSDElementDeclaration;

/**
 * Creates the element information of an element declaration.
 */
class TypeInfoFactory {

    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /**
     * Parses the annotations and attributes of an element and builds one
     * {@link TypeInfo} per annotation type.
     * @return the element information, without children
     */
    static NestedElementInfo getTypeInfo(XSDElementDeclaration elemDecl, BuildContext context,
            ProxyFactory proxyFactory) throws BuildStopException {
        AnnotationInfo ai = new AnnotationInfo();
        ai.parseAll(elemDecl, context);
        Map<AnnotationType, TypeInfo> typeInfo = new TreeMap<AnnotationType, TypeInfo>();
        for (AnnotationType type : ai.getAnnotationTypes()) {
            typeInfo.put(type, type.getTypeInfo(elemDecl, ai, context, proxyFactory));
        }
        return new NestedElementInfo(elemDecl, typeInfo, ai.getAttributes());
    }
}
