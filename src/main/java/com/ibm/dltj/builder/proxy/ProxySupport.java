package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Normalization;
import com.ibm.dltj.builder.ReleaseCompatibility;

/**
 * This interface represents some support that Gloss Proxies may need from 
 * their caller.
 * 
 */
public interface ProxySupport
{
    static final String COPYRIGHT = "\n\n(C) Copyright Example Software 2005, 2009.\n\n";
    
    /**
     * Gets the support package for accessing the dictionary.
     */
    DictionarySupport getDictionarySupport();
    
    /**
     * Gets the current surface form name (for error messages).
     */
    String getCurrentSurfaceForm();
    
    /**
     * Gets the current line number in the input (for error messages).
     */
    Integer getCurrentLineNumber();
    
    /**
     * Gets the normalization to use in this dictionary build
     */
    Normalization getNormalization();
    
    /**
     * Gets the release compatibility to use in this dictionary build
     */
    ReleaseCompatibility getReleaseCompatibility();
}
