package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.proxy.GlossProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xml.sax.SAXException;

/**
 * Maps each gloss name to the occurrences of its data, one {@link GlossData}
 * per occurrence, and hands them to the gloss proxies.
 */
public class GlossMap {
    private final Map<GlossName, List<GlossData>> _map = new TreeMap<GlossName, List<GlossData>>();

    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    public GlossMap() {
    }

    /**
     * Creates the map of an entry from the data of its stack entry; fields
     * missing there are taken from the enclosing collection and group
     * entries, the innermost first.
     * @param top the entry's stack entry
     * @param stackContents the enclosing collection and group entries, or null
     */
    public GlossMap(ProcessingStackEntry top, List<ProcessingStackEntry> stackContents) {
        if (top.getGlossDataMap() != null) {
            for (Map.Entry<GlossName, List<GlossData>> entry : top.getGlossDataMap()._map.entrySet()) {
                _map.put(entry.getKey(), new ArrayList<GlossData>(entry.getValue()));
            }
        }
        for (int i = (stackContents == null) ? 0 : stackContents.size(); --i >= 0; ) {
            GlossMap outer = stackContents.get(i).getGlossDataMap();
            if (outer == null) {
                continue;
            }
            for (Map.Entry<GlossName, List<GlossData>> entry : outer._map.entrySet()) {
                List<GlossData> list = getGlossDataList(entry.getKey(), true);
                if (list.isEmpty()) {
                    list.add(new GlossData());
                }
                for (GlossData data : list) {
                    data.mergeCollectionData(entry.getValue().get(0));
                }
            }
        }
    }

    /**
     * Adds an item to the last occurrence of its gloss, or starts a new
     * occurrence if the last one already has that field.
     */
    public void addElementDataToMap(ElementData data) {
        List<GlossData> list = getGlossDataList(data.getGlossName(), true);
        if (list.isEmpty() || list.get(list.size() - 1).hasItem(data)) {
            list.add(new GlossData());
        }
        list.get(list.size() - 1).add(data);
    }

    /** Adds the data of a nested element's map. */
    public void addMap(GlossMap map) {
        for (List<GlossData> list : map._map.values()) {
            for (GlossData data : list) {
                for (Iterator<ElementData> i = data.getElementIterator(); i.hasNext(); ) {
                    addElementDataToMap(i.next());
                }
            }
        }
    }

    /**
     * Returns the occurrences of a gloss.
     * @param create whether to create an empty list if there is none
     * @return the list, or null if there is none and create is false
     */
    public List<GlossData> getGlossDataList(GlossName name, boolean create) {
        List<GlossData> list = _map.get(name);
        if (list == null && create) {
            list = new ArrayList<GlossData>();
            _map.put(name, list);
        }
        return list;
    }

    /** Calls the gloss proxies of all glosses in the map. */
    public void callGlossProxies(TypeInfoSupport tis, ProcessingStackEntry top,
            List<ProcessingStackEntry> stackContents) throws SAXException, DLTException {
        for (Map.Entry<GlossName, List<GlossData>> entry : _map.entrySet()) {
            callGlossProxy(tis, top, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Calls the gloss proxies of the given glosses and removes them from the
     * map, so that the enclosing entry does not build them again.
     */
    public void callGlossProxies(TypeInfoSupport tis, ProcessingStackEntry top,
            Set<GlossName> glossNames) throws DLTException, SAXException {
        for (GlossName name : glossNames) {
            List<GlossData> list = _map.remove(name);
            if (list != null) {
                callGlossProxy(tis, top, name, list);
            }
        }
    }

    /**
     * Hands the occurrences that have values to the proxy of the gloss: the
     * first one is passed, the others are chained behind it.
     */
    private void callGlossProxy(TypeInfoSupport tis, ProcessingStackEntry top, GlossName name,
            List<GlossData> list) throws DLTException, SAXException {
        List<GlossData> withValue = new ArrayList<GlossData>();
        for (GlossData data : list) {
            if (data.mapHasDataWithValue()) {
                withValue.add(data);
            }
        }
        if (withValue.isEmpty()) {
            return;
        }
        GlossData first = withValue.get(0);
        first.setDataListIterator(withValue.subList(1, withValue.size()).iterator());
        GlossProxy proxy = tis.getProxyFactory().getGlossProxy(name, name.getName());
        proxy.addGloss(tis, top, first);
    }
}
