/*
 * Builds one ZhDecompGloss from the value strings of a provider and of every item in its data
 * list, encoding where each value sits inside the current surface form. addGloss gathers the items
 * and hands each to addDataItem, which locates the value in the surface form and records it as a
 * Part in a sorted map. The sorted Parts are then written as byte pairs, and the resulting gloss
 * is registered through the dictionary support and added to the container.
 */
package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.gloss.ZhDecompGloss;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handler for ZhDecompGloss.
 */
public class ZhDecompGlossProxy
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
        Iterator iter = provider.getDataListIterator();
        
        // Keys are Parts ordered by offset and then by length, so the array comes out in text
        // order and a value repeated at the same position is stored once.
        Map parts = new TreeMap();
        ElementDataProvider ed = provider;
        // The provider itself is processed first, even when its data list is empty, followed by
        // each item of that list.
        do
        {
            addDataItem(ed,parts,support);
            if( !iter.hasNext() ) break;
            ed = (ElementDataProvider)iter.next();
        }
        while( true );
        
        if( parts.isEmpty() ) return; // nothing to do
        
        // Two bytes per Part: for surface "ABCD" with values "AB" and "CD", the Parts are (0,2)
        // and (2,2), giving {0,2,2,4}.
        byte[] array = new byte[parts.size()*2];
        iter = parts.values().iterator();
        for( int i = 0; i < array.length; i += 2 )
            ((Part)iter.next()).addToArray(array,i);
        container.add(support.getDictionarySupport().addGloss(new ZhDecompGloss(array)));
    }

    private static class Part
        implements Comparable<Part>
    {
        private final int _offset;
        private final int _length;
        Part(int offset, int length)
        {
            _offset = offset;
            _length = length;
        }
        void addToArray(byte[] array, int index)
        {
            array[index] = (byte)_offset;
            // The second byte is the end offset (exclusive), not the length.
            array[index+1] = (byte)(_offset+_length);
        }
        /* (non-Javadoc)
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Part p)
        {
            if( _offset != p._offset ) return _offset - p._offset;
            return _length - p._length;
        }
    }
    
    private void addDataItem
        ( final ElementDataProvider provider
        , final Map<Part,Part> parts
        , final ProxySupport support
        )
        throws BuildStopException
    {
        ElementData ed = provider.get("value");
        if( ed == null )
        {
            Log.logError("error.misselements","ZhDecompGloss",support.getCurrentLineNumber());
            throw new BuildStopException();
        }
        // An element that is present but has no value is skipped without error.
        if( !ed.hasValue() ) return;
        
        final String part = ed.getValue(null);
        final String text = support.getCurrentSurfaceForm();
        // indexOf returns the first occurrence, so a value appearing twice in the surface form
        // always maps to its first position.
        int partOffset = text.indexOf(part);
        if( partOffset < 0 ) // part of current text not found
        {
            Log.logError("error.nopart",part,text,support.getCurrentLineNumber());
            throw new BuildStopException();
        }
        
        final Part p = new Part(partOffset,part.length());
        parts.put(p,p);
    }
}
