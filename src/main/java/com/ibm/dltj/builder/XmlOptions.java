package com.ibm.dltj.builder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Processor which reads an XML file of options, setting values in the BuildContext
 * based on the option elements.
 *
 * @see BuildContext
 */
class XmlOptions extends DefaultHandler {
  /** Get the copyright string. */
  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
  }

  /**
   * Helper method which accesses method data via reflection.
   * @param callName The name of the call (a BuildContext method).
   * @return The method which corresponds to the name.
   */
  private static Method getBuildContextMethod(String callName) {
    try {
      // Only setters that take a single String are found. Values of any other type must be parsed
      // by the setter itself.
      return BuildContext.class.getMethod(callName, new Class[] { String.class });
    } catch (NoSuchMethodException ex) {
      Log.logError("error.nomethod", ex.getMessage());
      // A missing setter leaves a null value in the map, so that option is later reported as
      // having no handler.
      return null;
    }
  }

  /** Maps from option element name to BuildContext set method. */
  private static final SortedMap<String, Method> _setMethods = new TreeMap<String, Method>();
  static {
    // Keys are matched exactly and case-sensitively against the element's qualified name.
    _setMethods.put("schema", getBuildContextMethod("setSchema"));
    _setMethods.put("input", getBuildContextMethod("setInFileName"));
    _setMethods.put("dictionary", getBuildContextMethod("setOutFileName"));
    _setMethods.put("language", getBuildContextMethod("setLocale"));
    _setMethods.put("version", getBuildContextMethod("setVersion"));
    _setMethods.put("copyright", getBuildContextMethod("setCopyright"));
    _setMethods.put("description", getBuildContextMethod("setDescription"));
    _setMethods.put("stylesheet", getBuildContextMethod("setStyleSheet"));
    _setMethods.put("normalization", getBuildContextMethod("setNormalization"));
    _setMethods.put("sourcedir", getBuildContextMethod("setSourceDir"));
    // "sourcejar" and "genjar" both call setGenJar, so the later element in the file wins.
    _setMethods.put("sourcejar", getBuildContextMethod("setGenJar"));
    _setMethods.put("genjar", getBuildContextMethod("setGenJar"));
    _setMethods.put("classpath", getBuildContextMethod("setClassPath"));
    _setMethods.put("buildtype", getBuildContextMethod("setBuildType"));
    _setMethods.put("omit", getBuildContextMethod("setOmit"));
    _setMethods.put("nonsschema", getBuildContextMethod("setNoNameSpaceSchema"));
    _setMethods.put("extschema", getBuildContextMethod("setExternalSchema"));
    _setMethods.put("processedinterval", getBuildContextMethod("setProcessInterval"));
    _setMethods.put("uimatypesystem", getBuildContextMethod("setUimaTypeSystem"));
    _setMethods.put("operation", getBuildContextMethod("setOperation"));
    _setMethods.put("contract", getBuildContextMethod("setContract"));
    _setMethods.put("report", getBuildContextMethod("setReport"));
    _setMethods.put("supportdictionary", getBuildContextMethod("addSupportDictionary"));
    _setMethods.put("oovdictionary", getBuildContextMethod("addOOVDictionary"));
    _setMethods.put("format", getBuildContextMethod("setFormat"));
    _setMethods.put("reverse", getBuildContextMethod("setReverse"));

    _setMethods.put("loadjar", getBuildContextMethod("setLoadJar"));
    _setMethods.put("editable", getBuildContextMethod("setEditable"));
    _setMethods.put("fsaold", getBuildContextMethod("setFsaOld"));
    _setMethods.put("continueonfatalerror", getBuildContextMethod("setContinueOnFatalError"));
    _setMethods.put("enchain", getBuildContextMethod("setEnchain"));
    _setMethods.put("propercase", getBuildContextMethod("setProperCase"));
    _setMethods.put("case", getBuildContextMethod("setCase"));
    _setMethods.put("viewable", getBuildContextMethod("setViewable"));
    _setMethods.put("dictionaryingenjar", getBuildContextMethod("setDictionaryInGenJar"));
    _setMethods.put("relcompat", getBuildContextMethod("setReleaseCompatibility"));
    _setMethods.put("uimapear", getBuildContextMethod("setUimaPearFile"));
    _setMethods.put("uimapearid", getBuildContextMethod("setUimaPearId"));

    _setMethods.put("multiword", getBuildContextMethod("setMultiWord"));
  }

  /**
   * Globalized build context for the dictionary generator.
   */
  private final BuildContext _context;

  /**
   * Buffer for character data between start and end tag - where the logical value is stored in the XML.
   */
  private final StringBuffer _charData = new StringBuffer();

  /** Name of the enclosing options element. */
  private static final String EL_OPTIONS = "options";

  /**
   * Constructor taking the build context as a parameter.
   * @param context BuildContext for the dictionary generator.
   */
  public XmlOptions(BuildContext context) {
    _context = context;
  }

  /**
   * Clear the saved, character data.
   * @param uri The namespace for the element
   * @param localName Local name of the element
   * @param qName Qualified name for the element
   * @param attributes Collection of attributes for the current element.
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // The buffer is cleared at every start tag, so an option's value is the text after its last
    // start tag, trimmed.
    _charData.setLength(0);
  }

  /**
   * Process an option tag.
   * @param uri The namespace for the element
   * @param localName Local name of the element
   * @param qName Qualified name for the element
   */
  @Override
  public void endElement(String uri, String localName, String qName) {
    // The name is compared as a qName, so a prefixed element such as "x:options" is treated as an
    // option tag.
    if (qName.equals(EL_OPTIONS)) {
      // do nothing when <options>...</options> processed.
    } else {
      // Every end tag other than options is applied, including unknown names, which are logged as
      // having no handler. Options are applied in document order, so a repeated option ends with
      // its last value.
      setProperty(qName, _charData.toString().trim());
    }
  }

  /**
   * Set the property corresponding to the given tag.
   * @param tag Tag (element name) found in option input file.
   * @param data Data value for the corresponding tag.
   */
  private void setProperty(String tag, String data) {
    // look up the tag, then invoke based on the type of method
    Method method = _setMethods.get(tag);
    if (method != null) {
      try {
        // The String array is passed as the argument array, giving the setter exactly one
        // argument. A setter that throws is logged through InvocationTargetException and parsing
        // continues.
        method.invoke(_context, new String[] { data }); // method corresponding to tag
      } catch (IllegalAccessException ex) {
        Log.logError("error.illegalacc", ex.getMessage());
      } catch (InvocationTargetException ex) {
        Log.logError("error.invoke", ex.getMessage());
      }
    } else {
      Log.logError("error.nohandler", tag);
    }
  }

  /**
   * Copy character data from the raw input.
   * @param ch Character array which represents XML parse input
   * @param start Index of the first character of interest.
   * @param length Length of the data to be processed
   */
  @Override
  public void characters(char[] ch, int start, int length) {
    _charData.append(ch, start, length);
  }

  /**
   * Method invoked by the XML parser to provide recoverable error messages.
   *
   * @param ex SAX exception instance
   */
  @Override
  public void error(SAXParseException ex) throws SAXException {
    Log.logError("sax.error", new Integer(ex.getLineNumber()), ex.getMessage());
    // DefaultHandler ignores recoverable errors, so parsing continues after the log entry.
    super.error(ex);
  }

  /**
   * Method invoked by the XML parser to provide fatal error messages.
   *
   * @param ex SAX exception instance
   * @exception SAXException Thrown when a fatal condition is encountered.
   */
  @Override
  public void fatalError(SAXParseException ex) throws SAXException {
    Log.logError("sax.fatalerror", new Integer(ex.getLineNumber()), ex.getMessage());
    // DefaultHandler rethrows the exception, so a fatal error always ends options parsing.
    super.fatalError(ex);
  }

  /**
   * Method invoked by the XML parser to provide warning messages.
   *
   * @param ex SAX exception instance
   */
  @Override
  public void warning(SAXParseException ex) throws SAXException {
    Log.logWarning("sax.warning", new Integer(ex.getLineNumber()), ex.getMessage());
    // DefaultHandler ignores warnings.
    super.warning(ex);
  }
}
