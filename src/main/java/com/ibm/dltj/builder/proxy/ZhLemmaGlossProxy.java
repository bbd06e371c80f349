/*
 * Builds a ZhLemmaGloss from the "Lemma" element of the current entry. A missing element logs an
 * error and stops the build, and an empty one adds nothing. Otherwise ZhLemmaGloss.getCode derives
 * a code from the surface form and the lemma; the gloss holds that code rather than the lemma
 * itself, and the dictionary support registers it into the container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.ZhLemmaGloss;

/**
 * Handler for ZhLemmaGloss class.
 */
public class ZhLemmaGlossProxy
    implements GlossProxy
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Company 2005, 2009.\n\n";
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
     */
    public void addGloss
        ( final ProxySupport support
        , final GlossesContainer container
        , final ElementDataProvider provider
        )
        throws DLTException
              ,BuildStopException
    {
        ElementData ed = provider.get("Lemma");
        if( ed == null )
        {
            Log.logError("error.misselements","LemmaGloss",support.getCurrentLineNumber());
            throw new BuildStopException();
        }
        // A present but empty lemma is not an error; the entry simply gets no lemma gloss.
        if( !ed.hasValue() ) return; // anything to do?
        
        final DictionarySupport dictSupport = support.getDictionarySupport();
        final String lemma = ed.getValue();
        final String formText = support.getCurrentSurfaceForm();
        // The surface form must be read here because the stored code is computed relative to it.
        final String changePart = ZhLemmaGloss.getCode(formText,lemma);
        container.add(dictSupport.addGloss(new ZhLemmaGloss(changePart)));
    }
}
