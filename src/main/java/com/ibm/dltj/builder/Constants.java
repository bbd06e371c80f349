package com.ibm.dltj.builder;

import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.gloss.CutPasteGloss;

public class Constants
{
    private Constants() {}
    
    /** Package name for dictionary builder */
    public static final String PACKAGE              = Constants.class.getPackage().getName();
    public static final String PROXY_PACKAGE        = PACKAGE + ".proxy";  //$NON-NLS-1$
    public static final String PROXY_SUFFIX         = "Proxy";  //$NON-NLS-1$
    public static final String USER_GLOSS_PACKAGE   = "com.ibm.dltj.gloss.user"; //$NON-NLS-1$
    public static final String DLTJ_GLOSS_PACKAGE   = "com.ibm.dltj.gloss"; //$NON-NLS-1$
    public static final String JAR_PATH             = USER_GLOSS_PACKAGE.replace('.', '/') + '/';
    public static final String JAR_SRC_PATH         = "src/" + JAR_PATH;

    /** L-Crafter namespace */
    public static final String NS_LW            = "http://www.ibm.com/xmlns/prod/languageware/5.0";   //$NON-NLS-1$
    /** XML Schema namespace */
    public static final String NS_XSD           = "http://www.w3.org/2001/XMLSchema";   //$NON-NLS-1$
    
    /** gz extension */
    public static final String EXT_GZ           = ".gz";    //$NON-NLS-1$
    /** java extension */
    public static final String EXT_JAVA         = ".java";  //$NON-NLS-1$
    /** java class extension */
    public static final String EXT_CLASS        = ".class"; //$NON-NLS-1$
    /** XML Schema extension */
    public static final String EXT_XSD          = "xsd";    //$NON-NLS-1$
    
    /** field parameter */
    public static final String ATTR_FIELD       = "field"; //$NON-NLS-1$
    /** flag parameter */
    public static final String ATTR_FLAG        = "flag";  //$NON-NLS-1$
    /** default parameter */
    public static final String ATTR_DEFAULT     = "default";  //$NON-NLS-1$
    /** gloss parameter */
    public static final String ATTR_GLOSS       = "gloss";  //$NON-NLS-1$
    /** copyright parameter */
    public static final String ATTR_COPYRIGHT   = "copyright"; //$NON-NLS-1$
    /** version parameter */
    public static final String ATTR_VERSION     = "version"; //$NON-NLS-1$
    /** language parameter */
    public static final String ATTR_LANGUAGE    = "language"; //$NON-NLS-1$
    /** build type parameter */
    public static final String ATTR_BUILDTYPE   = "buildtype"; //$NON-NLS-1$
    /** omit attribute */
    public static final String ATTR_OMIT        = "omit";  //$NON-NLS-1$
    /** case attribute */
    public static final String ATTR_CASE        = "case";  //$NON-NLS-1$
    /** name parameter */
    public static final String ATTR_NAME        = "name"; //$NON-NLS-1$
    /** description parameter */
    public static final String ATTR_DESCRIPTION = "description";   //$NON-NLS-1$
    /** vendor parameter */
    public static final String ATTR_VENDOR      = "vendor";  //$NON-NLS-1$
    public static final String ATTR_SUPERTYPE   = "supertype"; //$NON-NLS-1$
    public static final String ATTR_FEATURE_NAME = "feature_name"; //$NON-NLS-1$
    public static final String ATTR_FEATURE_DESCRIPTION = "feature_description"; //$NON-NLS-1$
    public static final String ATTR_MSG         = "msg";   //$NON-NLS-1$
    public static final String ATTR_CONTINUE    = "continue";  //$NON-NLS-1$
    public static final String ATTR_RELCOMPAT   = "release";  //$NON-NLS-1$
    public static final String PREFIX_SET       = "set";    //$NON-NLS-1$
    public static final String PREFIX_GET       = "get";    //$NON-NLS-1$
    public static final String GLOSS_SUFFIX     = "Gloss";    //$NON-NLS-1$
    
    /** Empty string */
    public static final String EMPTY            = "";   //$NON-NLS-1$
    /** String form of boolean true */
    public static final String TRUE             = "true";   //$NON-NLS-1$

    public static final GlossName GLOSS_CUTPASTE;
    
    /** file: **/
    public static final String URI_SCHEME_FILE  = "file";  //$NON-NLS-1$
    public static final String EL_UIMA_TYPESYSTEM = "uima_typesystem"; //$NON-NLS-1$
    public static final String EL_UIMA_TYPE = "uima_type"; //$NON-NLS-1$
    public static final String EL_UIMA_FEATURE = "uima_feature"; //$NON-NLS-1$
    public static final String UTF8 = "utf-8"; //$NON-NLS-1$
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; //$NON-NLS-1$
    
    /** Get copyright statement */
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";   //$NON-NLS-1$
    }
    
    static
    {
        GlossName glossName = null;
        try {glossName = new GlossName(CutPasteGloss.class.getName());} catch(BuildStopException ex) {};
        
        GLOSS_CUTPASTE = glossName;
    }
}
