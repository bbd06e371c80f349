package com.ibm.dltj.builder;

import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import org.apache.tools.ant.types.EnumeratedAttribute;

/** Dictionary build operation.
 * Type-safe enumeration.
 */
public class BuildOperation
extends KeywordEnumValue
{
    private static final long serialVersionUID = 1L;
    
    static final KeywordEnum _enum         = new KeywordEnum();

    public static final BuildOperation CREATE   = new BuildOperation("create");      //$NON-NLS-1$
    public static final BuildOperation ADD      = new BuildOperation("add");         //$NON-NLS-1$
    public static final BuildOperation TEST     = new BuildOperation("test");        //$NON-NLS-1$
    public static final BuildOperation COMPILE  = new BuildOperation("compile");     //$NON-NLS-1$
    
    /** Build Operation Ant attribute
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
     * @param keyword
     */
    private BuildOperation(String keyword)
    {
        super(keyword, _enum);
    }
    
    /**
     * @param  name name of BuildOperation to find
     * @return found format, or null if not found
     */
    public static BuildOperation find(String name)
    {
        return (BuildOperation) _enum.find(name);
    }
    
    /**
     * @param name name of BuildOperation to find
     * @return found BuildOperation or null if not found
     */
    public static BuildOperation findArg(String name)
    {
        if (name.startsWith("-") && (name.length() >= 2)) //$NON-NLS-1$
        {
            return BuildOperation.find(name.substring(1));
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
        
        if (obj instanceof BuildOperation)
        {
            val = _value == ((BuildOperation) obj)._value;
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
