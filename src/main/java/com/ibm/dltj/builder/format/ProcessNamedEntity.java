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
import com.ibm.dltj.gloss.MWUGloss;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Iterator;

/**
 * Processor that is used for named entity
 * processing of the surface form.
 */
class ProcessNamedEntity
        implements FormatProcessor {

  protected final TypeInfoSupport _support;
  protected final Session _session;
  protected final DictionarySupport _dictionarySupport;

  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005.\n\n";
  }

  /**
   * Constructor for the named entity processor.
   * <p>
   * This uses the dictionary support of the given support object.
   *
   * @param support the gloss support object for the build context.
   */
  ProcessNamedEntity(TypeInfoSupport support)
          throws DLTException {
    this(support, support.getDictionarySupport());
  }

  /**
   * Constructor for the named entity processor with a given dictionary support.
   *
   * @param support            the gloss support object for the build context.
   * @param dictionarySupport  the gloss management object for named entities.
   */
  ProcessNamedEntity(TypeInfoSupport support, DictionarySupport dictionarySupport)
          throws DLTException {
    _support = support;
    _dictionarySupport = dictionarySupport;
    BuildContext bctx = support.getBuildContext();
    _session = new Session(bctx.getLocale());
    Dictionary[] supportDicts = bctx.getSupportDictionaries();
    Dictionary[] oovDicts = bctx.getOOVDictionaries();
    _session.setDictionaries(supportDicts, oovDicts, null);

    _session.open(0, 1, 0);
  }

  public void process(Object object)
           throws DLTException, BuildStopException {
    _support.reverseSurfaceFormIfRequired();
    MWUGloss newMWUGloss = new MWUGloss(getDefinitionGloss(object));
    MWUGloss mwuGloss = (MWUGloss) _dictionarySupport.addGloss(newMWUGloss);
    
    String surfaceForm = _support.getCurrentSurfaceForm();  // the surface form for this token

    ProcessText pt = new ProcessText(surfaceForm, mwuGloss, _dictionarySupport);

    // lex the surface form - the results of the lex are handled by ProcessText
    CharacterIterator ci = new StringCharacterIterator(surfaceForm);

    _session.processText(ci, pt);

    if (!pt.getFound())  {
      Log.logWarning("warn.noword", surfaceForm, _support.getCurrentLineNumber());
    }
  }

  protected Gloss getDefinitionGloss(Object object)
          throws BuildStopException {
    if (object instanceof Gloss)  {
      return (Gloss) object;
    } else if (object instanceof Collection)  {
      Gloss defGloss = null;
      for (Iterator iter = ((Collection) object).iterator(); iter.hasNext(); ) {
        Object objectEntry = iter.next();
        if (objectEntry instanceof KeyData)  {
          continue;
        } else if (objectEntry instanceof Gloss)  {
          if (defGloss != null)  {
            Log.logError("error.dupdefgloss", _support.getCurrentLineNumber());
            throw new BuildStopException();
          }
          defGloss = (Gloss) objectEntry;
        } else {
          Log.logError("error.stacknotglossforadd", objectEntry.toString(),
                  _support.getCurrentLineNumber());
          throw new BuildStopException();
        }
      }
      if (defGloss == null)  {
        Log.logError("error.nodefgloss", _support.getCurrentLineNumber());
        throw new BuildStopException();
      }

      return defGloss;
    } else {
      Log.logError("error.notcoll", _support.getCurrentLineNumber());
      throw new BuildStopException();
    }
  }

  public void terminate()
         throws DLTException {
    _session.close();
  }
}
