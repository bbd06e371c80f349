package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.types.GlossName;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Process Autogeneratable gloss.  This gloss class takes a set of specified types.
 * An AutoGloss Class is generated using these types along with the list of Setter 
 * methods specified in the LingDataXML.
 * <p>
 *
 */
class CutPasteAutoGlossProxy extends AutoGlossProxy {
    
	private static final Class<?>[] SET_ARGS = new Class<?>[] {String.class, String.class};
	

	CutPasteAutoGlossProxy(GlossName glossName) throws BuildStopException {
		super(glossName);
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	@Override
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, SAXException {

		try {
			final Gloss gloss = (Gloss)_glossClass.newInstance();
			
			processDataItems(elementData, gloss, proxySupport.getCurrentSurfaceForm());
			final DictionarySupport dict = proxySupport.getDictionarySupport();
			
			glosses.add(dict.addGloss(gloss));
			
		} catch (InstantiationException e) {
			Log.logError("error.instex", e.getMessage());	
			throw(new SAXException(e));
			
		} catch (IllegalAccessException e) {
			Log.logError("error.illegalacc", e.getMessage());
			throw(new SAXException(e));
		}
	}


	/**
	 * Set all data in this class from the ElementData objects. 
	 * 
	 * @param elementData  The data to ingest
	 */
	private void processDataItems(ElementDataProvider elementData, Gloss gloss, String surfaceForm) throws SAXException {
		
		final Iterator i = elementData.getDataListIterator();
		while (true) {
			
			// process without regard to list & sub-element status
			final Iterator j = elementData.getElementIterator();
			while (j.hasNext()) {
				final ElementData e = (ElementData)j.next();
				
				processDataItem(gloss, e, surfaceForm);
			}
			
			if (i.hasNext()) {
				
				elementData = (ElementDataProvider)i.next();
			} else {
				return;
			}
		}		
	}

	
	/** 
	 * 
	 * Map each ElementData object to its corresponding Setter method and set
	 * the non-transient data item.
	 * 
	 * @param gloss  The gloss object to modify
	 * @param e Data obhect to process
	 * @param surfaceForm The current surface form, passed to the setter
	 */
	private void processDataItem(Gloss gloss, ElementData e, String surfaceForm) throws SAXException {
	
		try {
			final Method setter = gloss.getClass().getMethod(e.getSetName(), SET_ARGS);
			setter.invoke(gloss, e.getValue(), surfaceForm);
			
		} catch (SecurityException exc) {
			throw(new SAXException(exc));
			
		} catch (NoSuchMethodException exc) {
			throw(new SAXException(exc));
			
		} catch (IllegalArgumentException exc) {
			throw(new SAXException(exc));
			
		} catch (IllegalAccessException exc) {
			throw(new SAXException(exc));
			
		} catch (InvocationTargetException exc) {
			throw(new SAXException(exc));
		}
	}

	/** The copyright statement */
	public static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
