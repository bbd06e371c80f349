/*
 * Defines a fixed set of named text normalization modes, each bound to a provider that rewrites a
 * string. A provider either returns the text unchanged, applies one of the ICU Normalizer modes,
 * or strips a set of Arabic marks. Each constant hands its name and the shared KeywordEnum to the
 * superclass, and find, the Ant attribute and deserialization later query that enum to get the
 * constants back. Callers obtain a mode by constant or by find and call normalize on their text.
 */
package com.ibm.dltj.builder;

import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;
import com.ibm.icu.text.Normalizer;

import org.apache.tools.ant.types.EnumeratedAttribute;

//---------------------------------------------------------------------------
public class Normalization extends KeywordEnumValue
{
    //-----------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    //-----------------------------------------------------------------------
    final static KeywordEnum _enum = new KeywordEnum();

    //-----------------------------------------------------------------------
    public static final Normalization NONE = new Normalization("none",
                                              new NullProvider());
    /**
     * Static fields are initialized in the order written, and _enum is declared above the
     * constants, so it already exists when each constructor passes it on.
     */
    public static final Normalization NFC = new Normalization("nfc",
                                              new ICUProvider(Normalizer.NFC));
    public static final Normalization NFD = new Normalization("nfd",
                                              new ICUProvider(Normalizer.NFD));
    public static final Normalization NFKC = new Normalization("nfkc",
                                              new ICUProvider(Normalizer.NFKC));
    public static final Normalization NFKD = new Normalization("nfkd",
                                              new ICUProvider(Normalizer.NFKD));
    public static final Normalization FCD = new Normalization("fcd",
                                              new ICUProvider(Normalizer.FCD));
    public static final Normalization DEFAULT = new Normalization("default",
                                              new ICUProvider(Normalizer.DEFAULT));
    public static final Normalization ARABIC = new Normalization("arabic",
                                              new ArabicProvider());

    //-----------------------------------------------------------------------
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }
    
    //-----------------------------------------------------------------------
    private static interface NormalizationProvider
    {
        String normalize(String value);
    }
    
    //-----------------------------------------------------------------------
    private static class NullProvider implements NormalizationProvider
    {
        NullProvider() {}
        public String normalize(String value)
            {return value;}
    }

    //-----------------------------------------------------------------------
    private static class ICUProvider implements NormalizationProvider
    {
        private final Normalizer.Mode _mode;
        ICUProvider(Normalizer.Mode mode) {_mode = mode;}
        /**
         * Delegates to ICU with the mode fixed at construction.
         */
        public String normalize(String value)
            {return Normalizer.normalize(value, _mode);}
    }

    //-----------------------------------------------------------------------
    private static class FilterProvider implements NormalizationProvider
    {
        private final String _filter;
        FilterProvider(String filter) {_filter = filter;}
        public String normalize(String value)
        {
            int length = value.length();
            // The capacity is the input length, which is the largest possible result.
            StringBuffer buffer = new StringBuffer(length);
            for (int i = 0; i < length; ++i)
            {
                char ch = value.charAt(i);
                if (_filter.indexOf(ch) < 0) // what's not in the filter...
                    buffer.append(ch);
            }
            return buffer.toString();
        }
    }

    //-----------------------------------------------------------------------
    private static class ArabicProvider extends FilterProvider
    {
        /**
         * The tatweel and the short-vowel marks are stripped, so a spelling written with them
         * normalizes to the same text as one written without them.
         */
        private static final String FILTER = // remove the following
            "\u0640" + // TATWEEL
            "\u064B" + // FATHATAN
            "\u064C" + // DAMMATAN
            "\u064D" + // KASRATAN
            "\u064E" + // FATHA
            "\u064F" + // DAMMA
            "\u0650" + // KASRA
            "\u0651" + // SHADDA
            "\u0652"; // SUKUN
        
        ArabicProvider() {super(FILTER);}
    }

    //-----------------------------------------------------------------------
    private final NormalizationProvider _provider;

    //-----------------------------------------------------------------------
    private Normalization(String name, NormalizationProvider provider)
    {
        // The superclass receives the name and the shared _enum that find, getNames and
        // readResolve later query.
        super(name, _enum);
        _provider = provider;
    }

    //-----------------------------------------------------------------------
                     public String normalize(String value)
                     {
                         return _provider.normalize(value);
                     }

    //-----------------------------------------------------------------------
    public static Normalization find(String name)
    {
        // The argument is lowercased, so NFC and nfc find the same constant. A null name throws
        // NullPointerException.
        return (Normalization)_enum.find(name.toLowerCase());
    }

    //-----------------------------------------------------------------------
    public String getName()
    {
        return _name;
    }

    //-----------------------------------------------------------------------
    public boolean equals(Object other)
    {
        // Equality and the hash use the superclass _value, so two instances with the same _value
        // are equal even if they are not the same object.
        boolean result = false;
        if (other instanceof Normalization)
            result = _value == ((Normalization)other)._value;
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
        // Deserialization replaces the object just read with the one _enum returns for its _value,
        // keeping one instance per mode.
        return _enum.get(_value);
    }

    //-----------------------------------------------------------------------
    public static class AntAttribute extends EnumeratedAttribute
    {
        public String[] getValues()
        {
            // Ant checks the attribute values in build files against these names.
            return _enum.getNames();
        }
    }
}
