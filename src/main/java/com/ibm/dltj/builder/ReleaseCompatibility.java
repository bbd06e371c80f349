/*
 * Names the product releases a build can target and gives each a numeric compatibility code. The
 * code grows with the release, so callers can compare levels with ordinary integer comparison.
 * Each constant hands its dotted name and the shared KeywordEnum to the superclass, and find,
 * getNames, the Ant attribute and deserialization then query that enum.
 */
package com.ibm.dltj.builder;

import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import org.apache.tools.ant.types.EnumeratedAttribute;

//---------------------------------------------------------------------------
public class ReleaseCompatibility extends KeywordEnumValue
{
    //-----------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    //-----------------------------------------------------------------------
    final static KeywordEnum _enum = new KeywordEnum();

    //-----------------------------------------------------------------------
    public static final ReleaseCompatibility V53 = new ReleaseCompatibility("5.3", 5300);
    public static final ReleaseCompatibility V60 = new ReleaseCompatibility("6.0", 6000);
    public static final ReleaseCompatibility V61 = new ReleaseCompatibility("6.1", 6100);
    public static final ReleaseCompatibility V70 = new ReleaseCompatibility("7.0", 7000);
    public static final ReleaseCompatibility V7113 = new ReleaseCompatibility("7.1.1.3", 7113);

    //-----------------------------------------------------------------------
    private final int _compatibility;

    //-----------------------------------------------------------------------
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }
    
    //-----------------------------------------------------------------------
    private ReleaseCompatibility(String name, int compatibility)
    {
        super(name, _enum);
        _compatibility = compatibility;
    }

    //-----------------------------------------------------------------------
    public static ReleaseCompatibility find(String name)
    {
        // The name is matched as given, without the lowercasing that Normalization.find applies.
        // Names are dotted version strings such as 7.1.1.3.
        return (ReleaseCompatibility)_enum.find(name);
    }

    //-----------------------------------------------------------------------
    public int getCompatibility()
    {
        return _compatibility;
    }

    //-----------------------------------------------------------------------
    public static String[] getNames()
    {
        return _enum.getNames();
    }

    //-----------------------------------------------------------------------
    public boolean equals(Object other)
    {
        // Equality and hashing use the superclass _value, not the compatibility code.
        boolean result = false;
        if (other instanceof ReleaseCompatibility)
            result = _value == ((ReleaseCompatibility)other)._value;
        return result;
    }

    //-----------------------------------------------------------------------
    public int hashCode()
    {
        return _value;
    }

    //-----------------------------------------------------------------------
    private Object readResolve()
    {
        // Deserialization swaps in the constant that _enum returns for the same _value, keeping
        // one instance per release.
        return _enum.get(_value);
    }

    //-----------------------------------------------------------------------
    public static class AntAttribute extends EnumeratedAttribute
    {
        public String[] getValues()
        {
            // Ant accepts only these names for the attribute.
            return _enum.getNames();
        }
    }

}
