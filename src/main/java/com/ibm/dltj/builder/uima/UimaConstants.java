package com.ibm.dltj.builder.uima;

//=======================================================================
/**
 * A few constants used in the creation of the UIMA type system.
 */
public interface
UimaConstants
{

    /**
     * The copyright string.
     */
    String COPYRIGHT =
                "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n";    //$NON-NLS-1$
        
        
    /**
     * The standard UIMA type suffix indicating an array.
     */
    String UIMA_ARRAY_SUFFIX = "Array";  //$NON-NLS-1$
    
    /**
     * The standard UIMA String type.
     */
    String UIMA_STRING = "uima.cas.String";  //$NON-NLS-1$
    
    /**
     * The standard UIMA integer type.
     */
    String UIMA_INTEGER = "uima.cas.Integer";  //$NON-NLS-1$
    
    /**
     * The standard UIMA floating point type.
     */
    String UIMA_FLOAT = "uima.cas.Float";  //$NON-NLS-1$
    
    /**
     * The standard UIMA feature structure array type.
     */
    String UIMA_FSARRAY = "uima.cas.FSArray"; //$NON-NLS-1$
    
}
//=======================================================================
// End of UimaConstants.java
//=======================================================================
