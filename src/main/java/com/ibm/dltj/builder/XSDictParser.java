package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.builder.format.FormatProcessor;
import com.ibm.dltj.builder.progress.BuildProgressEvent;
import com.ibm.dltj.builder.progress.BuildProgressListeners;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.builder.types.AnnotationType;
import com.ibm.dltj.builder.types.NestedElementInfo;
import com.ibm.dltj.builder.types.TypeInfo;
import com.ibm.dltj.builder.types.TypeInfoManager;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Main XML Schema parser - provides the SAX callbacks which drive the process of interpreting
 * the Dictionary.
 *
 */
class XSDictParser extends DefaultHandler implements TypeInfoSupport {
  /** Get the copyright string. */
  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
  }

  /** The dictionary to be built. */
  private final DictionaryProxy _dict;

  /** Globalized build context. */
  private final BuildContext _context;

  /** Object which interprets the schema constraints. */
  private final TypeInfoManager _typeInfoManager;

  /** Creates builder objects for surface forms. */
  private final ProxyFactory _proxyFactory;

  /** True when element within dictionary definition. */
  private boolean _inDictionary;

  /** Buffer which accumulates character data. */
  private StringBuffer _charData;

  /** Count of surface forms processed. */
  private int _count;

  /** Build progress listeners. */
  private final BuildProgressListeners _progressListeners;

  /**
   * Stack containing one object per element nested in the XML dictionary.
   * All of the recognized nested elements are recorded. The constraints
   * for those elements are recorded in the NestedElementInfo instances.
   */
  private final List<NestedElementInfo> _nestedElementInfoList = new ArrayList<NestedElementInfo>();

  /** Location of current parse event within the dictionary input. */
  private Locator _locator;

  /** True when the attributes within the current element have been processed. */
  private boolean _doneAttributes;

  /** True when the current data gloss containment element and contained content have been processed. */
  private boolean _doneDataGlossContainment;

  /** When true, the current surface form is reversed regardless of the build configuration. */
  private boolean _singleReverse = false;

  /** The local name for the current element. */
  private String _currLocalName;

  /** Array used to track parts of speech, inflections, multi word components, etc. */
  private final ProcessingStack _stack = new ProcessingStack();

  /** Current surface form. */
  private String _surfaceForm;

  /** Iterator (re)used for current surface form. */
  private final StringCharacterIterator _surfaceFormIter = new StringCharacterIterator("");

  /** Construct an XML dictionary parser. */
  public XSDictParser(BuildContext context, TypeInfoManager typeInfoManager,
      DictionaryProxy dict, ProxyFactory proxyFactory, BuildProgressListeners progressListeners)
      throws DLTException, BuildStopException {
    // The fields are assigned before the format processor is requested, because getProcessor
    // receives this parser and may call its getters.
    _context = context;
    _typeInfoManager = typeInfoManager;
    _dict = dict;
    _proxyFactory = proxyFactory;
    _progressListeners = progressListeners;
    FormatProcessor formatProcessor = _context.getFormat().getProcessor(this);
    // A missing format processor stops the build here, before any dictionary element is parsed.
    if (formatProcessor == null) {
      Log.logError("error.noformatproc");
      throw new BuildStopException();
    } else {
      _context.setFormatProcessor(formatProcessor);
    }
  }

  /**
   * Return the global build context.
   * @return The global build context.
   */
  public BuildContext getBuildContext() {
    return _context;
  }

  /**
   * Return the current release compatibility setting.
   * @return The current release compatibility setting.
   */
  public ReleaseCompatibility getReleaseCompatibility() {
    return _context.getReleaseCompatibility();
  }

  /**
   * Set the document locator - provides line numbers in error messages, etc.
   *
   * @param locator Document locator.
   */
  @Override
  public void setDocumentLocator(Locator locator) {
    // The same locator is shared with the processing stack, so both report the same positions.
    _locator = locator;
    _stack.setLocator(locator);
  }

  /**
   * Get the current parse line (within the XML dictionary input file).
   *
   * @return Current line number within the dictionary being parsed or zero if no line number available.
   */
  public Integer getCurrentLineNumber() {
    // This returns 0 when the parser has supplied no locator, so the value can always be passed
    // into log messages.
    if (_locator == null) {
      return new Integer(0);
    } else {
      return new Integer(_locator.getLineNumber());
    }
  }

  /**
   * Process to be invoked at start of dictionary.
   */
  @Override
  public void startDocument() {
    // Count, buffer and nesting are reset at every document start, so state from an earlier parse
    // does not carry over. The first progress event reports 0.
    _charData = new StringBuffer();
    _count = 0;
    _nestedElementInfoList.clear();
    if (_progressListeners.hasListeners()) {
      _progressListeners.fireListeners(new BuildProgressEvent(_count));
    }
  }

  /**
   * Processing to be invoked at end of dictionary.
   */
  @Override
  public void endDocument() {
    // The buffer is released here and only recreated by the next startDocument.
    _charData = null;
    Log.logMsg("processed", new Integer(_count));
    // The size report is skipped for the TEST operation, both here and at each processed interval.
    if (_context.isReport() && !_context.isOperation(BuildOperation.TEST)) {
      _dict.report();
    }
    if (_progressListeners.hasListeners()) {
      _progressListeners.fireListeners(new BuildProgressEvent(_count));
    }
  }

  /**
   * Handle an XML start tag.
   *
   * @param uri Uniform resource identifier
   * @param localName XML element name
   * @param qName XML qualified element name
   * @param attributes SAX attributes
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {

    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.elstart", new Object[] {uri, localName, qName, getCurrentLineNumber()});
    }

    // These per-element flags are reset at every start tag, so a type handler sees false until it
    // marks the current element done.
    _currLocalName = localName;
    // Text is cleared at every start tag. At an end tag the buffer therefore holds only text seen
    // since the most recent start tag. For an element with children, that excludes text before its
    // last child.
    _charData.setLength(0);
    _doneAttributes = false;
    _doneDataGlossContainment = false;

    // find the info for this element - add it to the stack so that we can
    // easily find the type info to match later. The type info is nested
    // under the type info for the containing element (annotation or dictionary).
    NestedElementInfo nestedAnnotationInfo;
    // An empty list means a top-level element, which is looked up globally. Otherwise the lookup
    // is nested under the innermost recorded element.
    if (_nestedElementInfoList.isEmpty()) {
      nestedAnnotationInfo = _typeInfoManager.findGlobalNestedElementInfo(uri, _currLocalName);
    } else {
      NestedElementInfo currAnnotationInfo = _nestedElementInfoList
          .get(_nestedElementInfoList.size() - 1);
      nestedAnnotationInfo = currAnnotationInfo.find(uri, _currLocalName);
    }

    // Exactly one entry is pushed per start tag, and one is popped per end tag, so the list depth
    // always equals the element depth. The entry is pushed even when it is null, just before the
    // build stops.
    _nestedElementInfoList.add(nestedAnnotationInfo);

    if (nestedAnnotationInfo == null) {
      Log.logError("error.nonestinfo",
          new Object[] {uri, localName, qName, getCurrentLineNumber()});
      throw new BuildStopException();
    }

    Map<AnnotationType, TypeInfo> typeInfoMap = nestedAnnotationInfo.getTypeInfo();

    if (typeInfoMap == null) {
      Log.logError("error.notype", new Object[] {uri, localName, qName, getCurrentLineNumber()});
      throw new BuildStopException();
    }

    // iterate in the order defined by AnnotationType.ORDER, which is the
    // order in which the annotation types must be interpreted.
    for (int i = 0; i < AnnotationType.ORDER.length; i++) {
      TypeInfo typeInfo = typeInfoMap.get(AnnotationType.ORDER[i]);
      if (typeInfo != null) {
        if (Log.isTraceEnabled()) {
          Log.logTrace("trace.eltype", typeInfo);
        }
        // _inDictionary is set before the call below, so the dictionary entry element itself
        // receives startElement. Elements outside it are matched but not interpreted.
        if (typeInfo.isDictionaryEntry()) {
          _inDictionary = true;
          if (Log.isTraceEnabled()) {
            Log.logTrace("trace.dictstart");
          }
        }
        if (_inDictionary) {
          typeInfo.startElement(this, attributes);
        }
      }
    }
  }

  /**
   * Handle an XML end tag.
   *
   * @param uri Uniform resource identifier
   * @param localName XML element name
   * @param qName XML qualified element name
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {

    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.elend", new Object[] {uri, localName, qName, getCurrentLineNumber()});
    }
    _currLocalName = localName;
    // This pops the entry pushed by the matching startElement.
    NestedElementInfo nestedAnnotationInfo = _nestedElementInfoList
        .remove(_nestedElementInfoList.size() - 1);
    Map<AnnotationType, TypeInfo> typeInfoMap = nestedAnnotationInfo.getTypeInfo();
    if (typeInfoMap == null) {
      Log.logError("error.notypeend", new Object[] {uri, localName, qName, getCurrentLineNumber()});
      throw new BuildStopException();
    }
    // iterate in the reverse of the order defined by AnnotationType.ORDER.
    for (int i = AnnotationType.ORDER.length - 1; i >= 0; i--) {
      TypeInfo typeInfo = typeInfoMap.get(AnnotationType.ORDER[i]);
      if (typeInfo != null) {
        if (Log.isTraceEnabled()) {
          Log.logTrace("trace.eltype", typeInfo);
        }
        // endElement runs before _inDictionary is cleared, so the dictionary entry element also
        // receives its own end call.
        if (_inDictionary) {
          typeInfo.endElement(this);
        }
        if (typeInfo.isDictionaryEntry()) {
          _inDictionary = false;
          if (Log.isTraceEnabled()) {
            Log.logTrace("trace.dictend");
          }
        }
      }
    }
  }

  /**
   * Process the character data.
   *
   * @param ch Character array.
   * @param start Start index - position at which valid characters begin.
   * @param length Length of data to be processed.
   */
  @Override
  public void characters(char[] ch, int start, int length) {
    // SAX may split one text node across several calls, so chunks are appended rather than
    // replaced.
    _charData.append(ch, start, length);
  }

  /**
   * Get the dictionary proxy - access to dictionary and builder.
   * @return The dictionary proxy
   */
  @Override
  public DictionarySupport getDictionarySupport() {
    return _dict;
  }

  /**
   * Get the factory used to create builder representations of the surface forms,
   * inflections, encodings, etc.
   * @return The factory used to create builder representations
   */
  @Override
  public ProxyFactory getProxyFactory() {
    return _proxyFactory;
  }

  /**
   * Get the string buffer which contains character data associated with the
   * current element.
   *
   * @return Characters associated with the current element.
   */
  @Override
  public StringBuffer getCharacters() {
    return _charData;
  }

  /**
   * Get the current normalization - terms begin sanitized consistently.
   *
   * @return Current normalization.
   */
  @Override
  public Normalization getNormalization() {
    return _context.getNormalization();
  }

  /**
   * Get the local name of the current element.
   *
   * @return Local name of the current element.
   */
  @Override
  public String getCurrentElementLocalName() {
    return _currLocalName;
  }

  /**
   * Determine if processing of the attributes of the current element is complete.
   *
   * @return True when processing of current atrributes is complete
   */
  @Override
  public boolean doneAttributes() {
    return _doneAttributes;
  }

  /**
   * Set the flag which indicates that processing of attributes is complete.
   */
  @Override
  public void setDoneAttributes() {
    _doneAttributes = true;
  }

  /**
   * Determine if processing of the containment of the data gloss is complete.
   *
   * @return True when processing of current data gloss is complete.
   */
  @Override
  public boolean doneDataGlossContainment() {
    return _doneDataGlossContainment;
  }

  /**
   * Set the flag which indicates that the processing of the data gloss is complete.
   */
  @Override
  public void setDoneDataGlossContainment() {
    _doneDataGlossContainment = true;
  }

  /**
   * Get the stack for this dictionary.
   *
   * @return The stack for the dictionary.
   */
  @Override
  public ProcessingStack getStack() {
    return _stack;
  }

  /**
   * Add a gloss to the word given by the current surface form.
   */
  @Override
  public void addGlossToWord(Gloss gloss) throws DLTException {
    // The iterator is the one last set by setSurfaceForm or reverseSurfaceFormIfRequired, so a
    // gloss goes to the normalized, possibly reversed, form.
    _dict.addGlossToWord(_surfaceFormIter, gloss);
  }

  /**
   * Set the current surface form.
   *
   * @param surfaceForm New surface form.
   * @exception BuildStopException Thrown when the surface form is null.
   */
  @Override
  public void setSurfaceForm(String surfaceForm) throws BuildStopException {
    // A null surface form stops the build. Normalization runs before the iterator is set, so every
    // later lookup uses the normalized text.
    if (surfaceForm == null) {
      Log.logError("error.nullsf", getCurrentLineNumber());
      throw new BuildStopException();
    }
    _surfaceForm = _context.getNormalization().normalize(surfaceForm);
    _surfaceFormIter.setText(_surfaceForm);
    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.sf", _surfaceForm);
    }
    // Every surface form counts once, even a duplicate. The interval report and the progress event
    // both use the updated count.
    _count++;
    if (_context.isProcessInterval(_count)) {
      Log.logMsg("processed", new Integer(_count));
      if (_context.isReport() && !_context.isOperation(BuildOperation.TEST)) {
        _dict.report();
      }
    }
    if (_progressListeners.hasListeners()) {
      _progressListeners.fireListeners(new BuildProgressEvent(_count));
    }
  }

  /**
   * When reversal required, the surface form is reversed
   * on a character by character basis.
   */
  @Override
  public void reverseSurfaceFormIfRequired() {
    // The form is reversed either for the whole build or for a single form. _singleReverse is
    // changed only by setReverseSurfaceForm, so it stays in effect until that is called again. For
    // example, "abc" becomes "cba". StringBuffer.reverse keeps surrogate pairs in their original
    // order.
    if (_context.isReverse() || _singleReverse) {
      StringBuffer sb = new StringBuffer(_surfaceForm);
      sb.reverse();
      _surfaceForm = sb.toString();
      _surfaceFormIter.setText(_surfaceForm);
    }
  }

  /**
   * Set reversal on or off for a single surface form.
   *
   * @param reverse True to reverse the surface form.
   */
  @Override
  public void setReverseSurfaceForm(boolean reverse) {
    _singleReverse = reverse;
    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.reverseset", Boolean.toString(reverse));
    }
  }

  /**
   * Get the current surface form.
   *
   * @return The current surface form.
   */
  @Override
  public String getCurrentSurfaceForm() {
    return _surfaceForm;
  }

  /**
   * Log non-fatal errors.
   *
   * @param e The non-fatal exception raised by the parser.
   */
  @Override
  public void error(SAXParseException e) {
    Log.logError("sax.error", new Integer(e.getLineNumber()), e.getMessage());
  }

  /**
   * Log fatal errors.
   *
   * @param e The fatal exception raised by the parser.
   * @exception SAXException Thrown unless the build is configured to continue on fatal errors.
   */
  @Override
  public void fatalError(SAXParseException e) throws SAXException {
    // When continuing is configured, the fatal error is only logged and not thrown back to the
    // parser.
    Log.logError("sax.fatalerror", new Integer(e.getLineNumber()), e.getMessage());
    if (!_context.isContinueOnFatalError()) {
      throw e;
    }
  }

  /**
   * Log warnings.
   *
   * @param e The warning exception raised by the parser.
   */
  @Override
  public void warning(SAXParseException e) {
    Log.logWarning("sax.warning", new Integer(e.getLineNumber()), e.getMessage());
  }

  /**
   * Return the InputSource to be used in lieu of the systemId value. This
   * implementation redirects schemas identified as part of the distribution
   * to the internal copy of the schema.
   */
  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws IOException,
      SAXException {
    if (Log.isTraceEnabled()) {
      Log.logTrace("trace.entity", publicId, systemId);
    }
    // Standard behaviour is inherited for those identifiers which
    // match none of those scanned for.
    if (systemId == null) {
      return super.resolveEntity(publicId, systemId);
    }
    URI uri;
    try {
      uri = new URI(systemId);
    } catch (URISyntaxException ex) {
      return super.resolveEntity(publicId, systemId);
    }
    if (!"file".equals(uri.getScheme())) {
      return super.resolveEntity(publicId, systemId);
    }
    // The File(URI) constructor throws IllegalArgumentException for a file URI that has an
    // authority, query or fragment, or that is not absolute.
    File f = new File(uri);
    String schemaName = f.getName();
    // Only the last path component is compared, so a schema with an internal name is redirected
    // whatever directory the system id names.
    if (Resources.isInternalResource(schemaName)) {
      InputStream inStream = Resources.getResourceAsStream(schemaName);
      return new InputSource(inStream);
    }
    // The configured schema matches by file name, ignoring case and directory. It is then read
    // from the configured location rather than from the system id.
    File schemaFile = new File(_context.getSchema());
    if (schemaFile.getName().equalsIgnoreCase(schemaName)) {
      // a byte stream, so that the parser reads the schema's own encoding declaration
      FileInputStream fis = new FileInputStream(schemaFile.getAbsoluteFile());
      return new InputSource(fis);
    }
    return super.resolveEntity(publicId, systemId);
  }
}
