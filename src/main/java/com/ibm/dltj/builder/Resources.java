/*
 * Identifies the resource names the builder supplies itself, and loads resources stored alongside
 * this class.
 */
package com.ibm.dltj.builder;

import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

public class Resources
{
    //-----------------------------------------------------------------------
    private static final String XSD_LW = "languageware-dictionary-descriptor.xsd";

    //-----------------------------------------------------------------------
    // Names of the resources that are treated as internal ones.
    //
    private static final Set<String> INTERNAL_RESOURCES;
    /**
     * Only the descriptor schema is listed. The set is filled once at class load and is not
     * changed afterwards.
     */
    static
    {
        INTERNAL_RESOURCES = new TreeSet<String>();
        INTERNAL_RESOURCES.add(XSD_LW);
    }

    //-----------------------------------------------------------------------
    static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }
    
    //-----------------------------------------------------------------------
    public static boolean isInternalResource(String resource)
    {
        // The match is exact and case-sensitive, so the schema name with a directory prefix does
        // not count. A null argument makes the TreeSet throw NullPointerException.
        return INTERNAL_RESOURCES.contains(resource);
    }

    //-----------------------------------------------------------------------
    public static InputStream getResourceAsStream(String fileName)
    {
        // A relative name is resolved within this class's package, and a leading slash makes it
        // absolute. Null is returned when nothing is found.
        return Resources.class.getResourceAsStream(fileName);
    }

    //-----------------------------------------------------------------------
    private Resources()
    {
    }
}
