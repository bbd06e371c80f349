/*
 * Holds one level of a processing stack, tagged with an EntryType that is fixed at construction.
 * Added objects go into an ordered list, except element data that carries a gloss name, which goes
 * into a gloss map created on first need. addAll merges another entry's map and list into this
 * one, and an untyped data slot holds whatever the caller attaches. EntryType is a closed set of
 * four keyword constants that share one registry and compare by their _value.
 */
package com.ibm.dltj.builder;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.proxy.GlossesContainer;
import com.ibm.dltj.builder.types.GlossData;
import com.ibm.dltj.builder.types.GlossMap;
import com.ibm.dltj.builder.types.GlossName;
import com.ibm.dltj.builder.util.KeywordEnum;
import com.ibm.dltj.builder.util.KeywordEnumValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//---------------------------------------------------------------------------
public class ProcessingStackEntry implements GlossesContainer
{
    //-----------------------------------------------------------------------
    private final List<Object> _list = new ArrayList<Object>();

    //-----------------------------------------------------------------------
    private GlossMap _glossMap = null;

    //-----------------------------------------------------------------------
    private final EntryType _entryType;

    //-----------------------------------------------------------------------
    private Object _data = null;

    //-----------------------------------------------------------------------
    static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }
    
    //-----------------------------------------------------------------------
    public ProcessingStackEntry(EntryType entryType)
    {
        _entryType = entryType;
    }

    //-----------------------------------------------------------------------
    public EntryType getEntryType()
    {
        return _entryType;
    }

    //-----------------------------------------------------------------------
    public void add(Gloss gloss) {add((Object)gloss);}

    //-----------------------------------------------------------------------
    public void add(Object entry)
    {
        // Element data with a gloss name goes to the gloss map. Element data without a name, and
        // any other object including a Gloss, is appended to the list in arrival order.
        if (entry instanceof ElementData)
        {
            ElementData elementData = (ElementData)entry;
            if (elementData.getGlossName() != null)
            {
                addElementDataToMap(elementData);
                // The return keeps a named element out of the list, so it is stored only once.
                return;
            }
        }
        _list.add(entry);
    }

    //-----------------------------------------------------------------------
    private void addElementDataToMap(ElementData data)
    {
        // The map is created lazily, so an entry that never gets named element data keeps a null
        // map.
        if (_glossMap == null)
            _glossMap = new GlossMap();
        _glossMap.addElementDataToMap(data);
    }

    //-----------------------------------------------------------------------
    public void addAll(ProcessingStackEntry fromEntry)
    {
        // The map is merged first, then the source's list items are appended after the existing
        // ones in their original order. The source is not cleared, so both entries then refer to
        // the same objects.
        addEntryMap(fromEntry.getGlossDataMap());
        Iterator<Object> iter = fromEntry.getList().iterator();
        while (iter.hasNext())
            _list.add(iter.next());
    }

    //-----------------------------------------------------------------------
    private void addEntryMap(GlossMap map)
    {
        // A source that never got named element data has a null map, so there is nothing to merge.
        // In that case this entry's map is left as it was, possibly still null.
        if (map == null)
            return;
        if (_glossMap == null)
            _glossMap = new GlossMap();
        _glossMap.addMap(map);
    }

    //-----------------------------------------------------------------------
    public Iterator<Object> iterator()
    {
        return _list.iterator();
    }

    //-----------------------------------------------------------------------
    public List<Object> getList()
    {
        // Returns the live backing list rather than a copy, so a caller that changes it changes
        // this entry's contents.
        return _list;
    }

    //-----------------------------------------------------------------------
    public GlossMap getGlossDataMap()
    {
        return _glossMap;
    }

    //-----------------------------------------------------------------------
    public List<GlossData> getElementDataProviderList(GlossName name)
    {
        // Returns null rather than an empty list when no named element data was ever added, so
        // callers must check for null before using the result.
        return (_glossMap == null) ? null : _glossMap.getGlossDataList(name, false);
    }

    //-----------------------------------------------------------------------
    public Object getData()
    {
        return _data;
    }

    //-----------------------------------------------------------------------
    public void setData(Object data)
    {
        // The data slot is separate from the list and the map, and no other method here reads it.
        _data = data;
    }

// entry types //////////////////////////////////////////////////////////////
    //-----------------------------------------------------------------------
    public static class EntryType extends KeywordEnumValue
    {
        //-------------------------------------------------------------------
        private static final long serialVersionUID = 1L;

        //-------------------------------------------------------------------
        private final static KeywordEnum _enum = new KeywordEnum();

        //-------------------------------------------------------------------
        public final static EntryType NORMAL = new EntryType("normal");
        public final static EntryType COLLECTION = new EntryType("collection");
        public final static EntryType GROUP = new EntryType("group");
        public final static EntryType MEMBER = new EntryType("member");

        //-------------------------------------------------------------------
        private EntryType(String name)
        {
            // Every constant passes the same _enum, so all four share the one registry that
            // readResolve searches by value.
            super(name, _enum);
        }

        //-------------------------------------------------------------------
        public String getName()
        {
            return _name;
        }

        //-------------------------------------------------------------------
        public boolean equals(Object other)
        {
            boolean result = false;
            // Equality uses only _value, and hashCode returns the same field, so the two stay
            // consistent. A null or non-EntryType argument yields false.
            if (other instanceof EntryType)
                result = _value == ((EntryType)other)._value;
            return result;
        }

        //-------------------------------------------------------------------
        public int hashCode() {return _value;}

        //-------------------------------------------------------------------
        private Object readResolve() {return _enum.get(_value);}
    }
}
