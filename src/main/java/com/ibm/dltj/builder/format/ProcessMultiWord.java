package com.ibm.dltj.builder.format;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Session;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.attributes.KeyData;
import com.ibm.dltj.builder.namedentity.ProcessText;
import com.ibm.dltj.builder.types.TypeInfoSupport;
import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;

import java.text.StringCharacterIterator;
import java.util.Collection;

/**
 * Builds a multi-word unit gloss for each surface form by segmenting the form with a session over
 * the support and OOV dictionaries. The gloss is added unless it duplicates an existing unit.
 */
class ProcessMultiWord implements FormatProcessor {
	protected final TypeInfoSupport _support;
	protected final Session _session;
	protected final DictionarySupport _dictionarySupport;

	static String getCopyright() {
		return "\n\n(C) Copyright Sample Software Labs 2005, 2009.\n\n";
	}
	
	ProcessMultiWord(TypeInfoSupport support) throws DLTException {
		this(support, support.getDictionarySupport());
	}
	/**
	 * Constructor
	 * @param	support			support for this build
	 * @param	dictionarySupport
	 * 							the dictionary support for this build
	 */
	ProcessMultiWord(TypeInfoSupport support, 
			DictionarySupport dictionarySupport)
		throws DLTException {
		_support = support;
		_dictionarySupport = dictionarySupport;
		BuildContext bc = _support.getBuildContext();
		_session = new Session(bc.getLocale());
		Dictionary[] supportDicts = bc.getSupportDictionaries();
		Dictionary[] oov = bc.getOOVDictionaries();
		_session.setDictionaries(supportDicts, oov, null);
		_session.setProcessingMode(4);
		_session.open(0, 1, 0);
	}
	/**
	 * Process the current surface form and associated gloss.  Gloss may be a
	 * single gloss or a Collection of glosses.
	 * @param	gloss			the gloss for the current surface form
	 * @throws	DLTException	for database problems
	 * @throws	BuildStopException
	 */
	public void process(Object gloss) throws DLTException, BuildStopException {
		// Reversal must happen first, because the surface form read next is the one that is
		// segmented and logged.
		_support.reverseSurfaceFormIfRequired();
		MWUGloss mwug = new MWUGloss(getDefinitionGloss(gloss));
		String s = _support.getCurrentSurfaceForm();
		ProcessText text = new ProcessText(s, mwug, _dictionarySupport);
		_session.processText(new StringCharacterIterator(s), text);
		// The duplicate check reads the elements of mwug, so it has to run after segmentation.
		if (!this.removeIfCreateDuplication(mwug)) {
			_dictionarySupport.addGloss(mwug);
		}	
		// This is only a warning: the gloss has already been added even when no word was found.
		if (!text.getFound()) {
			Log.logWarning("warn.noword", s, _support.getCurrentLineNumber());
		}		
	}
	/**
	 * Will this gloss create a duplication?
	 * @param gloss     the mwu gloss to add
	 * @param mweg		the mwu gloss in a MWE gloss format
	 * @return	true if an equal MWU gloss already exists
	 */
	private boolean duplicated(
			MWUGloss gloss, MWElementGloss mweg) {
		// The units attached to the first element are scanned. The gloss itself, units of another
		// length and units with any differing element are skipped. A unit matching on every
		// element and on the definition gloss is a duplicate.
		for (int i = 0; i < mweg.element.length; i++) {
			MWUGloss gloss1 = (MWUGloss)mweg.element[i];
			if (gloss1.equals(gloss)) continue;
			if (gloss1.element.length != gloss.element.length) continue;
			int j;
			for (j = 0; j < gloss1.element.length; j++) {
				if (!gloss1.element[j].equals(gloss.element[j])) break;
			}
			// j stops short of the length only when an element differs.
			if (j < gloss1.element.length) continue;
			Gloss gv1 = gloss1.getDefinitionGloss();
			Gloss gv2 = gloss.getDefinitionGloss();
			if (!gv1.equals(gv2)) continue;
			return true;
		}
		return false;
	}
	/**
	 * Remove this gloss if it generates a duplication.
	 * @param gloss     the mwu gloss to check
	 * @return	true if the gloss was removed
	 */
	private boolean removeIfCreateDuplication(MWUGloss gloss) {
		boolean b = false;
		// An empty unit is never treated as a duplicate, so it is always added.
		if (gloss.element.length != 0) {
			MWElementGloss mweg = (MWElementGloss)gloss.element[0];
			if (this.duplicated(gloss, mweg)) {
				// Each element drops its last entry so the duplicate unit is detached from all of
				// them, and the caller then skips adding it.
				for (int i = 0; i < gloss.element.length; i++) {
					mweg = (MWElementGloss)gloss.element[i];
					mweg.removeLast();
				}
				b = true;
			}
		}
		return b;
	}
	/**
	 * Get the single Gloss or the single definition gloss for this
	 * GlossCollection
	 * @return	the definition gloss
	 */
	protected  Gloss getDefinitionGloss(Object obj)
		throws BuildStopException {
		// Accepts a Gloss, or a collection holding exactly one Gloss plus any number of KeyData
		// entries. Null, other types, a second Gloss, any other entry, or no Gloss at all stop the
		// build.
		Gloss gloss = null;

		if (obj instanceof Gloss) {
			gloss = (Gloss)obj;
		} else if (obj instanceof Collection) {
            for(Object n : (Collection)obj) {
                if (n instanceof KeyData) {
                    continue;
                } else if (n instanceof Gloss) {
					if (gloss != null) {
						Log.logError("error.dupdefgloss", 
								_support.getCurrentLineNumber());
		            	throw new BuildStopException();
					}
					gloss = (Gloss)n;
				} else {
	                Log.logError("error.stacknotglossforadd", n.toString(), 
	                		_support.getCurrentLineNumber());
	                throw new BuildStopException();
				}
            }
		} else {
        	Log.logError("error.notcoll", _support.getCurrentLineNumber());
            throw new BuildStopException();
		}
		if (gloss == null) {
        	Log.logError("error.nodefgloss", _support.getCurrentLineNumber());
            throw new BuildStopException();
		}
		return gloss;
	}
	/**
	 * Terminate the processing.
	 * @throws	DLTException	for database problems
	 */
	public void terminate() throws DLTException {
		// Closes the session opened in the constructor.
		_session.close();
	}

}
