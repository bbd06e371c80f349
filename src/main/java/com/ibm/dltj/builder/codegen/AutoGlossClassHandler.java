package com.ibm.dltj.builder.codegen;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.types.TypeInfoSupport;
import com.ibm.dltj.gloss.MidGloss;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Generated data gloss handler.
 */
public class AutoGlossClassHandler
{
  /**
   * Set dictionary class signature. {@link String}
   */
  private static final Class<?>[] SET_ARGS = { String.class };

  // Gloss class
  private Class<?> _autoGlossClass;

  // Has sub-glosses
  private boolean _isContainer;

  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Software Inc. 2005, 2009.\n\n";
  }

  public AutoGlossClassHandler()
  {
    super();
  }

  /**
   * Sets the data gloss class. A class derived from {@link MidGloss} is
   * treated as a container gloss.
   * 
   * @param cls the gloss class
   */
  public void setAutoGlossClass(Class<?> cls)
  {
    _autoGlossClass = cls;
    _isContainer = _autoGlossClass != null ? MidGloss.class.isAssignableFrom(_autoGlossClass)
        : false;
  }

  /***
   * Tells if active.
   * 
   * @return
   */
  public boolean isActive()
  {
    return _autoGlossClass != null;
  }

  /**
   * Creates the appropriate gloss.
   * 
   * @return
   * @throws SAXException
   */
  private Gloss createGloss() throws SAXException
  {
    try {
      return (Gloss) _autoGlossClass.newInstance();
    } catch (InstantiationException e) {
      Log.logError("error.instex", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (IllegalAccessException e) {
      Log.logError("error.illegalacc", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    }
  }

  /**
   * Creates the appropriate container gloss.
   * 
   * @return
   * @throws SAXException
   */
  private MidGloss createContainerGloss(Gloss[] childGlosses) throws SAXException
  {
    try {
      final Constructor<?> cons = _autoGlossClass.getConstructor(new Class[] { Gloss[].class });
      return (MidGloss) cons.newInstance(new Object[] { childGlosses });
    } catch (InstantiationException e) {
      Log.logError("error.instex", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (IllegalAccessException e) {
      Log.logError("error.illegalacc", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (SecurityException e) {
      Log.logError("error.security", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (NoSuchMethodException e) {
      Log.logError("error.nomethod", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (IllegalArgumentException e) {
      Log.logError("error.illegalarg", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    } catch (InvocationTargetException e) {
      Log.logError("error.invoke", e.getMessage()); //$NON-NLS-1$
      throw new SAXException(e);
    }
  }

  /**
   * Instantiate a data gloss. Insert all the data values.
   * 
   * @param supp
   * @param data
   * @throws DLTException
   */
  public void endElement(TypeInfoSupport supp, ProcessingStackEntry data,
      List<ProcessingStackEntry> entryCollection) throws SAXException, DLTException
  {
    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.entrygloss", _autoGlossClass.getName()); //$NON-NLS-1$
    }

    Gloss gloss;
    if (_isContainer) {
      // Create a container gloss.
      Gloss[] childGlosses = getChildGlosses(data, entryCollection);
      gloss = createContainerGloss(childGlosses);
    } else {
      // Create an element gloss.
      gloss = createGloss();
    }

    // Process the base type stack
    Iterator<?> iter = data.iterator();
    while (iter.hasNext()) {
      Object entry = iter.next();
      if (entry instanceof ElementData) {
        processDataItem(gloss, (ElementData) entry);

        // Once the data item has been added, the object is of no more interest to us.
        iter.remove();
      }
    }

    /*
     * Process the data items of the entry collection.
     */
    processEntryCollection(gloss, entryCollection);

    // Register the gloss and add it to the entry.
    data.add(supp.getDictionarySupport().addGloss(gloss));
  }

  /**
   * Create child glosses: from super entries, and the entry collection entries.
   * 
   * @param data
   * @param entryCollection
   * @return
   */
  private Gloss[] getChildGlosses(ProcessingStackEntry data,
      List<ProcessingStackEntry> entryCollection)
  {
    List<Gloss> childGlosses = new ArrayList<Gloss>();

    // Process the type info gathered.
    Iterator<?> iter = data.iterator();
    while (iter.hasNext()) {
      Object entry = iter.next();
      if (entry instanceof Gloss) {
        childGlosses.add((Gloss) entry);
        iter.remove();
      }
    }

    getEntryCollectionsChildGlosses(entryCollection, childGlosses);

    // Convert the child glosses to an array
    Gloss[] result = new Gloss[childGlosses.size()];
    childGlosses.toArray(result);
    return result;
  }

  /**
   * Get all of the glosses associated with the entryCollection.
   * 
   * @param entryCollection
   * @param childGlosses
   */
  private void getEntryCollectionsChildGlosses(List<ProcessingStackEntry> entryCollection,
      List<Gloss> childGlosses)
  {
    if (entryCollection == null)
      return;

    for (ProcessingStackEntry entry : entryCollection) {
      getEntryCollectionChildGlosses(entry, childGlosses);
    }
  }

  /**
   * Collect the glosses of a single entry.
   */
  private void getEntryCollectionChildGlosses(ProcessingStackEntry data, List<Gloss> childGlosses)
  {
    Iterator<?> iter = data.iterator();
    while (iter.hasNext()) {
      Object o = iter.next();
      if (o instanceof Gloss)
        childGlosses.add((Gloss) o);
    }
  }

  /**
   * Process the data items of the entry collection.
   * 
   * @param base
   * @param entryCollection
   * @throws SAXException
   */
  private void processEntryCollection(Gloss base, List<ProcessingStackEntry> entryCollection)
      throws SAXException
  {
    if (entryCollection == null)
      return;

    for (ProcessingStackEntry entry : entryCollection) {
      processEntryCollectionOrGroup(base, entry);
    }
  }

  /**
   * 
   * @param base
   * @param entry
   * @throws SAXException
   */
  private void processEntryCollectionOrGroup(Gloss base, ProcessingStackEntry entry)
      throws SAXException
  {
    Iterator<?> iter = entry.iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof ElementData)
        processDataItem(base, (ElementData) obj);
    }
  }

  /**
   * Process a single data item.
   * 
   * @param gloss
   * @param data
   */
  public static void processDataItem(Gloss gloss, ElementData data) throws SAXException
  {
    final Object[] glossParam = new Object[] { data.getValue() };

    try {
      // This is the call to set data
      Method meth = gloss.getClass().getMethod(data.getSetName(), SET_ARGS);
      meth.invoke(gloss, glossParam);
    } catch (SecurityException e) {
      throw new SAXException(e);
    } catch (NoSuchMethodException e) {
      throw new SAXException(e);
    } catch (IllegalArgumentException e) {
      throw new SAXException(e);
    } catch (IllegalAccessException e) {
      throw new SAXException(e);
    } catch (InvocationTargetException e) {
      throw new SAXException(e);
    }
  }

}
