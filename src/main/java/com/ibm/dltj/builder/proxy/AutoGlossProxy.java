package com.ibm.dltj.builder.proxy;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.ElementData;
import com.ibm.dltj.builder.codegen.AutoGlossClassHandler;
import com.ibm.dltj.builder.codegen.AutoGlossManager;
import com.ibm.dltj.builder.types.GlossName;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Process Autogeneratable gloss.  This gloss class takes a set of specified types.
 * An AutoGloss Class is generated using these types along with the list of Setter 
 * methods specified in the LingDataXML.
 * <p>
 *
 */
class AutoGlossProxy implements GlossProxy {
    
	final Class<?> _glossClass;

	AutoGlossProxy(GlossName glossName) throws BuildStopException {

		// The generated class is looked up once. If it is missing, the build stops before any
		// gloss is added.
		_glossClass = AutoGlossManager.getDefault().getGlossClass(glossName);
		if (null == _glossClass) {
			
			// We cannot continue
			Log.logError("error.nodatagloss", glossName);
			throw new BuildStopException();
		}		
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dltj.builder.proxy.GlossProxy#addGloss(com.ibm.dltj.builder.proxy.ProxySupport, com.ibm.dltj.builder.proxy.GlossesContainer, com.ibm.dltj.builder.proxy.ElementDataProvider)
	 */
	public void addGloss(ProxySupport proxySupport, GlossesContainer glosses, ElementDataProvider elementData)
			throws DLTException, SAXException {

		try {
			// Needs an accessible no-argument constructor. Reflection failures are logged and
			// rethrown as SAXException.
			final Gloss gloss = (Gloss)_glossClass.newInstance();
			processDataItems(elementData, gloss);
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
	private void processDataItems(ElementDataProvider elementData, Gloss gloss) throws SAXException {
		
		// The current provider is applied first, then each collapsed provider from its data list.
		// All elements are set on the same gloss instance.
		final Iterator i = elementData.getDataListIterator();
		while (true) {
			
			// process without regard to list & sub-element status
			final Iterator j = elementData.getElementIterator();
			while (j.hasNext()) {
				final ElementData e = (ElementData)j.next();
				
				AutoGlossClassHandler.processDataItem(gloss, e);
			}
			
			if (i.hasNext()) {
				
				elementData = (ElementDataProvider)i.next();
			} else {
				return;
			}
		}		
	}

	/** The copyright statement */
	public static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2005, 2009.\n\n";
	}	
}
