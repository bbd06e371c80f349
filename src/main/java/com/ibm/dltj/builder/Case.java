package com.ibm.dltj.builder;

import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import org.apache.tools.ant.types.EnumeratedAttribute;

/** Build case options.
 * Type-safe enumeration.
 */
public class Case
extends KeywordEnumValue
{
    private static final long serialVersionUID = 1L;
    
    static final KeywordEnum _enum         = new KeywordEnum();

    public static final Case ALL    = new Case("dc");        //$NON-NLS-1$
    public static final Case PROPER = new Case("pc");        //$NON-NLS-1$
    public static final Case LOWER  = new Case("lc");     //$NON-NLS-1$
    
    /** Case Ant attribute
     */
    public static class AntAttribute
    extends EnumeratedAttribute
    {
        public String[] getValues() {return _enum.getNames();}
    }
    
    
    /**
     * @return copyright
     */
    public static String getCopyright()
    {
        return Constants.getCopyright();
    }

    /**
     * @param keyword for this enum
     */
    private Case(String keyword)
    {
        super(keyword, _enum);
    }
    
    /**
     * @param  name name of Case to find
     * @return found case, or null if not found
     */
    public static Case find(String name)
    {
        return (Case) _enum.find(name);
    }
    
    /**
     * @param name name of Case to find
     * @return found Case or null if not found
     */
    public static Case findArg(String name)
    {
        if (name.startsWith("-") && (name.length() >= 2)) //$NON-NLS-1$
        {
            return Case.find(name.substring(1));
        }
        else
        {
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    // Compares by value so that deserialized instances compare equal
    @Override
    public boolean equals(Object obj)
    {
        boolean val = false;
        
        if (obj instanceof Case)
        {
            val = _value == ((Case) obj)._value;
        }
        
        return val;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    // Consistent with equals() above
    @Override
    public int hashCode()
    {
        return _value;
    }
    
    private Object readResolve()
    {
        return _enum.get(_value);
    }
}
