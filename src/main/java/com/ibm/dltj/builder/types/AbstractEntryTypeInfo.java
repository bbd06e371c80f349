/*
 * Shared base for entry-like type infos, deciding at construction how glosses for the element are
 * handled. A standard gloss on a UIMA type must be MidGloss and is then cleared from the type
 * data. A remaining gloss name that is not a user gloss gets a container gloss proxy from the
 * factory; otherwise an AutoGlossClassHandler is created so a user gloss class can be attached
 * later through setAutoGlossClass.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.codegen.AutoGlossClassContainer;
import com.ibm.dltj.builder.codegen.AutoGlossClassHandler;
import com.ibm.dltj.builder.proxy.ContainerGlossProxy;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.gloss.MidGloss;

abstract class AbstractEntryTypeInfo
    extends BaseTypeInfo
    implements TypeInfo
              ,AutoGlossClassContainer
{
    public static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }

    protected final AutoGlossClassHandler _autoGloss;
    protected final ContainerGlossProxy _glossProxy;
    
    AbstractEntryTypeInfo
        ( final String elemName
        , final AnnotationInfo annInfo
        , final AnnotationTypeData annData
        , final ProxyFactory proxyFactory
        )
        throws BuildStopException
    {
        super(annInfo,annData);
        
        ContainerGlossProxy glossProxy = null;
        AutoGlossClassHandler handler = null;
        // Read from the type data set up by the superclass constructor, which must therefore run
        // first.
        GlossName glossName = _typeData.getGlossName();
        if( _typeData.getUimaType() != null && glossName != null && glossName.isStandardGloss() )
        {//for uima only MidGloss is allowed as a standard gloss
            if( !glossName.getName().equals(MidGloss.class.getName()) )
            {
                Log.logError("error.uimanotmidgloss");
                throw new BuildStopException();
            }
            // Clearing the name in both places makes the branch below create an auto-gloss handler
            // instead of a proxy.
            glossName = null;
            _typeData.setGlossName(glossName);
        }
        if( glossName != null && !glossName.isUserGloss() )
        {//a gloss class that is not a user gloss
            glossProxy = proxyFactory.getContainerGlossProxy(glossName,elemName);
        }
        else // might possibly have a reference to some user gloss class
            handler = new AutoGlossClassHandler();

        // Exactly one of the two fields is non-null after construction.
        _glossProxy = glossProxy;
        _autoGloss  = handler;
    }

    // from AutoGlossClassContainer
    public void setAutoGlossClass(Class<?> glossClass)
    {
        // Relies on the handler created when no non-user gloss name was present.
        _autoGloss.setAutoGlossClass(glossClass);
    }

    /**
     * Entry types accept neither a UIMA type system nor a UIMA feature; either one logs an error
     * and stops the build.
     */
    public void validateUimaData() throws BuildStopException
    {
        if( _typeData.getUimaTypeSystem() != null )
        {
            Log.logError("error.uimatypesyspos");
            throw new BuildStopException();
        }
        if( _typeData.getUimaFeature() != null )
        {
            Log.logError("error.uimafeaturepos");
            throw new BuildStopException();
        }
    }

    public boolean isDictionaryEntry()
    {
        return false;
    }
}
