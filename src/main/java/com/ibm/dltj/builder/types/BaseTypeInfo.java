package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.attributes.ReverseData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is the base type of info at each element depth and contains the
 * common elements for {@link TypeInfo} objects. This acts as an abstract
 * class.
 */
abstract class BaseTypeInfo implements TypeInfo {
    protected final AnnotationInfo _annotations;
    protected final AnnotationTypeData _typeData;
    /**
     * Null or empty means processDataGlossContainment does nothing for this element.
     */
    private Set<GlossName> _dataGlossMultipleContainerSet;
    
    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
    }

    /**
     * Initializes base information.
     * @param annos parent object
     * @param typeData type information for the element this info instance will
     * feed
     */
    BaseTypeInfo(AnnotationInfo annos, AnnotationTypeData typeData) {
        _annotations = annos;
        _typeData = typeData;
    }

    public void setMultipleDataGlossContainerSet(Set<GlossName> dataSet) {
        _dataGlossMultipleContainerSet = dataSet;
    }

    public AnnotationTypeData getTypeData() {
        return _typeData;
    }

    /**
     * Looks through a processing stack entry for {@link KeyData} and sets it
     * into the type info support surface form if found.
     * @param tis type information support
     * @param entry to check for a key
     * @return true if a key was found
     * @throws BuildStopException
     */
    protected boolean findEntryKey(TypeInfoSupport tis, ProcessingStackEntry entry) throws BuildStopException {
        // Only the first KeyData in the entry is used; any later key rows are ignored.
        for (Object entryRow : entry) {
            if (entryRow instanceof KeyData) {
                KeyData dte = (KeyData)entryRow;
                tis.setSurfaceForm(dte.getKey());
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are searched in iteration order, and the first entry that holds a key wins.
     */
    protected boolean findEntryKey(TypeInfoSupport tis, Collection<ProcessingStackEntry> entries) throws BuildStopException {
        for (ProcessingStackEntry entry : entries) {
            if (findEntryKey(tis, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every ReverseData row is taken out of the entry through the iterator. If there are several,
     * the flag from the last one remains set.
     */
    protected void findReverseKeyFlag(TypeInfoSupport tis, ProcessingStackEntry entry) {
        for (Iterator<?> rit = entry.iterator(); rit.hasNext(); ) {
            Object entryRow = rit.next();
            if (entryRow instanceof ReverseData) {
                ReverseData rte = (ReverseData)entryRow;
                tis.setReverseSurfaceForm(rte.isReverse());
                rit.remove();
            }
        }
    }

    protected void processStackedGlossData(TypeInfoSupport tis, ProcessingStackEntry top, 
            List<ProcessingStackEntry> stackContents) throws SAXException, DLTException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.procstackedglossdata");
        }
        new GlossMap(top, stackContents).callGlossProxies(tis, top, stackContents);
    }
    
    protected void processAttributes(TypeInfoSupport tis, Attributes atts) throws BuildStopException {
        // The done flag keeps attributes from being processed more than once for the same support
        // object.
        if (!tis.doneAttributes()) {
            _annotations.getAttributes().processAttributes(tis, atts);
            tis.setDoneAttributes();
        }
    }

    /**
     * If this element contains data glosses and containment has not yet been
     * processed, calls the gloss proxies of the stack tail's gloss data map
     * for those glosses.
     * @param tis type information support
     * @throws SAXException
     */
    protected void processDataGlossContainment(TypeInfoSupport tis) throws SAXException {
        if ((_dataGlossMultipleContainerSet == null) ||
                (_dataGlossMultipleContainerSet.isEmpty())) {
            return;
        }
        // The done flag is set only after the proxies return normally. A DLTException therefore
        // leaves containment unmarked.
        if (!tis.doneDataGlossContainment()) {
            if (Log.isTraceEnabled()) {
                Log.logTrace("trace.dataglosscont", toString(),
                             _dataGlossMultipleContainerSet.toString());
            }
            try {
                ProcessingStackEntry top = tis.getStack().getStackTail();
                GlossMap glossdata = top.getGlossDataMap();
                // If the tail has no gloss data map, no proxies are called, but containment is
                // still marked as done.
                if (glossdata != null) {
                    glossdata.callGlossProxies(tis, top, _dataGlossMultipleContainerSet);
                }
            } catch (DLTException dlte) {
                // DLTException is wrapped because this method declares only SAXException.
                throw new SAXException(dlte);
            }
            tis.setDoneDataGlossContainment();
        }
    }
}
