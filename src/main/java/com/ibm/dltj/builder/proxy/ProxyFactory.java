/*
 * Hands out and caches the proxy objects that build glosses, one per gloss name. getGlossProxy
 * checks its cache first, then builds an AutoGlossProxy for user glosses, a CutPasteAutoGlossProxy
 * for the cut-paste gloss when AutoGlossManager supplies a class for it, and otherwise loads a
 * class by reflection from a name derived from the gloss name. getContainerGlossProxy uses the
 * same reflection path with its own cache. Every lookup or construction failure is logged and
 * turned into BuildStopException.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Constants;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.codegen.AutoGlossManager;
import com.ibm.dltj.builder.types.GlossName;

import java.util.Map;
import java.util.TreeMap;

/**
 * ProxyFactory class produces proxy classes for building particular glosses.
 * 
 */
public class ProxyFactory
{
    /**
     * Cache of plain gloss proxies; as a TreeMap without a comparator it requires GlossName keys
     * to be mutually comparable.
     */
    private final Map _proxyMap;
    /**
     * Separate cache for container proxies, so one gloss name can map to a different object here
     * than in the plain cache.
     */
    private final Map _containerProxyMap;
    
    static String getCopyright () {return "\n\n(C) Copyright Example Software 2005, 2009.\n\n";}
    
    /**
     * Constructor for ProxyFactory.
     */
    public ProxyFactory()
    {
        super();
        
        _proxyMap = new TreeMap();
        _containerProxyMap = new TreeMap();
    }
    
    
    /**
     * Returns a reference to a GlossProxy.  This class will cache all the 
     * glossProxy references, building them as necessary.   
     */
    public GlossProxy getGlossProxy(GlossName glossName,
        String glossNameStr) throws BuildStopException
    {
        if (glossName == null)
            return null;
        
        // check cache...
        
        GlossProxy gp = (GlossProxy) _proxyMap.get(glossName);
        
        // A cached proxy is reused for every later element with the same gloss name, so proxies
        // must not keep per-element state.
        if (gp != null)
            return gp;
        
        // check for user defined glosses...
        
        if (glossName.isUserGloss())
            return getAutoGlossProxy(glossName);
        
        // check for built-in automatic gloss...
        
        if ((glossName.equals(Constants.GLOSS_CUTPASTE)) &&
            (AutoGlossManager.getDefault().getGlossClass(glossName) != null))
            return getCutPasteAutoGlossProxy(glossName);
        
        // build a GlossProxy...
        
        Class glossProxyClass = getGlossProxyClass(glossName, glossNameStr);
        
        try
        {
            // newInstance needs a public no-argument constructor; a missing or inaccessible one
            // lands in the catch blocks below.
            gp = (GlossProxy) glossProxyClass.newInstance();
        }
        
        catch (InstantiationException ie)
        {
            Log.logError("error.instex", ie.getMessage());
            throw new BuildStopException();
        }
        
        catch (IllegalAccessException iae)
        {
            Log.logError("error.illegalacc", iae.getMessage());
            throw new BuildStopException();
        }
        
        // Only a successful build is cached, so a failed gloss name is attempted again on the next
        // call.
        _proxyMap.put(glossName, gp);
        
        return gp;
    }
    
    
    /**
     * Returns a GlossProxy that knows how to deal with AutoGlosses.
     */
    private GlossProxy getAutoGlossProxy(GlossName glossName) throws BuildStopException
    {
        AutoGlossProxy gp = new AutoGlossProxy(glossName);
        
        _proxyMap.put(glossName, gp);

        return gp;
    }
    
    
    /**
     * Reached only for the cut-paste gloss name when AutoGlossManager's default has a class for
     * it; otherwise that name falls through to the reflection path.
     */
    private GlossProxy getCutPasteAutoGlossProxy(GlossName glossName) throws BuildStopException
    {
        CutPasteAutoGlossProxy gp = new CutPasteAutoGlossProxy(glossName);
        
        _proxyMap.put(glossName, gp);

        return gp;
    }
    
    /**
     * Returns a reference to a ContainerGlossProxy, caching and building
     * them as necessary.
     */
    public ContainerGlossProxy getContainerGlossProxy(GlossName glossName,
        String glossNameStr) throws BuildStopException
    {
        if (glossName == null)
            return null;
        
        // check cache...
        
        ContainerGlossProxy cgp = (ContainerGlossProxy) _containerProxyMap.get(
            glossName);
        
        if (cgp != null)
            return cgp;
        
        // build a GlossProxy...
        
        Class glossProxyClass = getGlossProxyClass(glossName, glossNameStr);
            
        try
        {
            // The loaded class must implement ContainerGlossProxy; if not, the cast throws
            // ClassCastException, which none of these catch blocks handle.
            cgp = (ContainerGlossProxy) glossProxyClass.newInstance();
        }
        
        catch (InstantiationException ie)
        {
            Log.logError("error.instex", ie.getMessage());
            throw new BuildStopException();
        }
        
        catch (IllegalAccessException iae)
        {
            Log.logError("error.illegalacc", iae.getMessage());
            throw new BuildStopException();
        }
        
        _containerProxyMap.put(glossName, cgp);
        
        return cgp;
    }

    
    /**
     * Resolves the proxy class for a gloss name, logging the name and its source text before
     * stopping the build when no class name can be derived.
     */
    private static Class getGlossProxyClass(GlossName glossName, String glossNameStr) 
        throws BuildStopException
    {
        if (glossName == null)
            return null;
        
        String className = getProxyName(glossName);
        
        if (className == null)
        {
            Log.logError("error.noproxyname",  glossName,
                glossNameStr);
            throw new BuildStopException();
        }
        
        try
        {
            // Class.forName loads and initializes the class, so a failing static initializer
            // surfaces as an error rather than ClassNotFoundException.
            return Class.forName(className);
        }
        
        catch ( ClassNotFoundException cnf )
        {
            Log.logError("bad.class", className, glossNameStr);
            throw new BuildStopException();
        }
        
        catch ( NoClassDefFoundError ncdf )
        {
            // NoClassDefFoundError is caught separately because it is an Error, not an exception,
            // and reports a class found but not loadable.
            Log.logError("bad.classdef", className, glossNameStr);
            throw new BuildStopException();
        }
    }
    
    
    /**
     * Derives the proxy class name by convention; non-standard glosses get null, which the caller
     * turns into an error.
     */
    private static String getProxyName(GlossName glossName)
    {
        if (! glossName.isStandardGloss())
            return null;
        
        // For example, a getClassName result of "LemmaGloss" yields
        // "com.ibm.dltj.builder.proxy.LemmaGlossProxy".
        return "com.ibm.dltj.builder.proxy." + glossName.getClassName() + "Proxy";
    }
}
