package com.ibm.dltj.builder.uima;

//=======================================================================
/**
 * Specifies the strings used to write out a UIMA type system.  The
 * text values are the names of XML element tags used in the UIMA type
 * system descripton.
 */
class Tags {

    static final String EL_TYPESYS = "typeSystemDescription";
    static final String EL_NAME = "name";
    static final String EL_DESCRIPTION = "description";
    static final String EL_VENDOR = "vendor";
    static final String EL_VERSION = "version";
    
    static final String EL_TYPES = "types";
    static final String EL_TYPEDESCRIPTION = "typeDescription";
    static final String EL_SUPERTYPENAME = "supertypeName";
    
    static final String EL_FEATURES = "features";
    static final String EL_FEATUREDESCRIPTION = "featureDescription";
    static final String EL_RANGETYPENAME = "rangeTypeName";
    
    static final String ATTR_XMLNS = "xmlns";

    static final String EL_CONFIGPARAMSETTINGS = "configurationParameterSettings";
    static final String EL_NAMEVALUEPAIR = "nameValuePair";
    static final String EL_VALUE = "value";
    static final String EL_ARRAY = "array";
    static final String EL_STRING = "string";
    
    static final String EL_CAPABILITY = "capability";
    static final String EL_OUTPUTS = "outputs";
    
    static final String EL_FEATURE = "feature";
    
    static final String EL_TYPE = "type";
    
    static final String EL_IMPORTS = "imports";
    static final String EL_IMPORT = "import";
    static final String ATTR_LOCATION = "location";
    
    private Tags() {
        super();
    }
    
    /**
     * @return The usual copyright string.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Software Ltd. 2005, 2009.\n\n"; //$NON-NLS-1$
    }

}
//=======================================================================
// End of Tags.java
//=======================================================================
