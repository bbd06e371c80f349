/*
 * Builds a hyphenation rule gloss from ten named elements. The elements come either from a
 * provider given directly to addGloss or from the elements that processGlossContainer gathers out
 * of a gloss container. Both paths go through buildGloss, so they share the same presence check
 * and gloss registration before the gloss is added to the dictionary.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.types.GlossData;
import com.ibm.dltj.gloss.HyphenationRuleGloss;

/**
 * Proxy for building a hyphenation rule gloss at load time.
 */
public class HyphenationRuleGlossProxy implements ContainerGlossProxy, GlossProxy {

    /**  Return the copyright information for this class. */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
    }
    
    public void addGloss(ProxySupport ps, GlossesContainer c, ElementDataProvider dp) throws DLTException, BuildStopException {
        // buildGloss either returns a gloss or throws, so on normal return the container always
        // receives one.
        Gloss g = buildGloss(ps, dp);
        c.add(g);
    }
    
    private Gloss buildGloss(ProxySupport ps, ElementDataProvider dp) throws DLTException, BuildStopException {
        
        final ElementData leftContext = dp.get("leftcontext"); //$NON-NLS-1$
        final ElementData rightContext = dp.get("rightcontext"); //$NON-NLS-1$
        final ElementData replacementContext = dp.get("replacementcontext"); //$NON-NLS-1$
        final ElementData leftLengthScreen = dp.get("leftlengthscreen"); //$NON-NLS-1$
        final ElementData bodyRightLengthScreen = dp.get("bodyrightlengthscreen"); //$NON-NLS-1$
        final ElementData ruleNumber = dp.get("rulenumber"); //$NON-NLS-1$
        final ElementData eState = dp.get("estate"); //$NON-NLS-1$
        final ElementData nState = dp.get("nstate"); //$NON-NLS-1$
        final ElementData state = dp.get("state"); //$NON-NLS-1$
        final ElementData escapedCharacters = dp.get("escapedcharacters"); //$NON-NLS-1$
        
        // All ten elements must exist; if any one of them is missing, the element-missing error is
        // logged and the build stops.
        if(leftContext == null || rightContext == null || replacementContext == null || 
                leftLengthScreen == null || bodyRightLengthScreen == null ||
                ruleNumber == null || eState == null || 
                nState == null || state == null || escapedCharacters == null) {
            
            Log.logError("error.misselements", "HyphenationRuleGloss", ps.getCurrentLineNumber());             //$NON-NLS-1$ //$NON-NLS-2$
            throw new BuildStopException();
        }
        
        final DictionarySupport d = ps.getDictionarySupport();
        d.registerGloss(84, HyphenationRuleGloss.class);
        
        // The constructor takes the right context before the left context, the reverse of the
        // order in which they are fetched above.
        return d.addGloss( 
                new HyphenationRuleGloss(rightContext.getValue(), leftContext.getValue(),
                        replacementContext.getValue(), leftLengthScreen.getIntValue(0), bodyRightLengthScreen.getIntValue(0),
                        ruleNumber.getIntValue(0), eState.getIntValue(0),
                        nState.getIntValue(0), state.getIntValue(0), escapedCharacters.getIntValue(0)));
    }
    
    /**
     * Returns null for a null container. Otherwise the gathered elements pass through the same
     * checks as in addGloss, and the built gloss is returned instead of being added to c.
     */
    public Object processGlossContainer(ProxySupport ps, GlossesContainer c) throws BuildStopException, DLTException {
        
        final GlossData dp = buildGlossData(c, ps);
        if(dp == null)
            return null;
        
        return buildGloss(ps, dp);
    }
    
    /**
     * Copies each ElementData in the container into a GlossData that then serves as the provider.
     * KeyData entries are skipped, and any other object stops the build with an error that names
     * it and this proxy class.
     */
    private GlossData buildGlossData(GlossesContainer c, ProxySupport ps) throws BuildStopException { 
        
        if(c == null)
            return null;
        
        final GlossData glossData = new GlossData();
        
        for(Object o : c) {
            if(o instanceof KeyData) {
                //Skip Key
            } else if (o instanceof ElementData) {
                glossData.add((ElementData) o);
            } else {
                Log.logError("error.stacknotel", o.toString(), getClass().getName(), ps.getCurrentLineNumber()); //$NON-NLS-1$
                throw new BuildStopException();
            }
        }
        
        return glossData;
    }
}
