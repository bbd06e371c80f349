/*
 * Gathers the glosses in one container, sorts them by gloss type, and adds them to the dictionary
 * as a single morph gloss. processGlossContainer has addToContents walk the container into a list
 * ordered by type, then turns the list into an array. It registers MidGloss with the dictionary
 * support and returns the gloss the dictionary builds from that array. A container with no glosses
 * yields null instead.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.gloss.MidGloss;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a proxy for a MidGloss.
 * 
 */
public class MidGlossProxy implements ContainerGlossProxy
{
    static String getCopyright() { return "\n\n(C) Copyright Example Software 2005, 2009.\n\n"; }

    /** ContainerGlossProxy method. */
    public Object processGlossContainer(ProxySupport ps,
        GlossesContainer cgo) throws DLTException, BuildStopException
    {
        // build the array of glosses that are to be included in the mid gloss
        // container.  Keep it ordered by type.
        
        List ary = new ArrayList();
        
        addToContents(cgo, ary, ps);
        
        // A null container, or one holding only KeyData, ends here, so nothing is registered or
        // added to the dictionary.
        if (ary.isEmpty())
            return null;
        
        // insert the glosses into the gloss container.
        
        Gloss [] glosses = new Gloss[ ary.size() ];
        
        ary.toArray(glosses);
        ary.clear();
        
        DictionarySupport ds = ps.getDictionarySupport();
        
        ds.registerGloss(1, MidGloss.class); 
        
        return ds.getDictionary().addMorphGloss(glosses);
    }
    
    
    private void addToContents(GlossesContainer src, List dest,
        ProxySupport ps) throws BuildStopException
    {
        if (src == null)
            return;
        
        int length;
        
        for (Iterator i = src.iterator(); i.hasNext(); )
        {
            Object element = i.next();
            
            // KeyData items are skipped rather than treated as errors.
            if (element instanceof KeyData)
                continue;
            
            // Any other item that is not a Gloss logs the item and the current input line, then
            // stops the build.
            if (! (element instanceof Gloss))
            {
                Log.logError("error.stacknotgloss", element.toString(),
                    getClass().getName(), ps.getCurrentLineNumber());
                throw new BuildStopException();
            }
            
            Gloss g = (Gloss) element;
            
            int gloss_type = g.getType();
            int insertIndex = -1;
            
            // insert the gloss into the list, ordered by type
            
            length = dest.size();
            // Finds the first gloss whose type is strictly greater. With types [1, 3], a new type
            // 2 goes in at index 1, giving [1, 2, 3]. A second type 3 finds nothing greater and is
            // appended, so glosses of equal type keep their arrival order.
            for (int di = 0; di < length; di++)
            {
                Gloss gloss = (Gloss) dest.get(di);
                int insert_before = gloss.getType();
                
                if (gloss_type < insert_before)                
                {
                    insertIndex = di;
                    break;
                }
            }
            
            if (insertIndex >= 0)
                dest.add(insertIndex, g);
            
            else dest.add(g);
        }
    }
}
