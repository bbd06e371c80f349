package com.ibm.dltj.builder.types;

import java.util.List;

/**
 * Gives access to the element information read from the schema.
 */
public interface TypeInfoManager {

    /** Returns the root holding every global element. */
    NestedElementInfo getGlobalNestedElementInfo();

    /** Finds a global element by namespace and local name; null if absent. */
    NestedElementInfo findGlobalNestedElementInfo(String namespaceUri, String localName);

    /** Returns the entry collection and groups that embody an entry member. */
    List<NestedElementInfo> findEntryCollectionAndGroupsFor(String elementURI);
}
