package com.ibm.dltj.builder.types;

import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.proxy.ElementDataProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds all of the element data, primarily of type {@link ElementData},
 * associated with gloss annotation.
 * <p>
 * The data are keyed by field name, so only one element data item is kept
 * for each field.
 */
public class GlossData implements ElementDataProvider {
    private final Map<String, ElementData> _data = new TreeMap<String, ElementData>();
    /**
     * Whether any element data added to the map has a value.
     */
    private boolean _dataHasValue = false;
    private Iterator<? extends ElementDataProvider> _dataListIterator;

    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }
    
    public boolean hasItem(ElementData elData) {
        return (_data.get(elData.getFieldName()) != null);
    }

    public void add(ElementData elData) {
        _data.put(elData.getFieldName(), elData);
        if (elData.hasValue()) {
            _dataHasValue = true;
        }
    }
    
    /**
     * Get the value of an element, identified by its field name, from
     * this map.
     * @param name
     * @return {@link ElementData} from the map or {@code null}
     */
    public ElementData get(String name) {
        return _data.get(name);
    }
    
    public Iterator<ElementData> getElementIterator() {
        return _data.values().iterator();
    }
    
    boolean mapHasDataWithValue() {
        return _dataHasValue;
    }

    void setDataListIterator(Iterator<? extends ElementDataProvider> dataListIt) {
        _dataListIterator = dataListIt;
    }
    
    public Iterator<? extends ElementDataProvider> getDataListIterator() {
        return _dataListIterator;
    }
    
    /**
     * Copies data from a second map into this map for fields that this map
     * does not have yet.
     * @param data
     */
    void mergeCollectionData(GlossData data) {
        for (Map.Entry<String, ElementData> entry : data._data.entrySet()) {
            if (get(entry.getKey()) == null) {
                add(entry.getValue());
            }
        }
    }
}
