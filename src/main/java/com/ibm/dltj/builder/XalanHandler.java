package com.ibm.dltj.builder;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility methods specific to the Apache Xalan XSL Transformation handling.
 */
class XalanHandler {
  /**
   * Get the copyright string.
   * @return The copyright string.
   */
  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
  }

  /** Property used to signal system property search for TransformerFactory implementations. */
  private static final String PROP_TRANSFORM_TRANSFORMERFACTORY = "javax.xml.transform.TransformerFactory";

  /** String constant used to identify the lexical handler property. */
  private static final String PROPERTIES_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";

  /** String constant used to enable incremental transform operation of Xalan. */
  private static final String FEATURES_INCREMENTAL = "http://xml.apache.org/xalan/features/incremental";

  private XalanHandler() {/*this is a collection of static methods*/}

  /**
   * Use the Apache Xalan implementation for XSL transformations.
   */
  static void setUseXalanSystemProperties() {
    // This sets a JVM-wide system property, so every later TransformerFactory.newInstance in the
    // process returns this implementation.
    System.setProperty(PROP_TRANSFORM_TRANSFORMERFACTORY,
        TransformerFactoryImpl.class.getName());
  }

  /**
   * Set up the XSL Transformation of the XML dictionary input.
   *
   * @param reader
   *          The configured XMLReader instance.
   * @param handler
   *          The content handler
   * @param stylesheetFile
   *          The filename of the style sheet used for the transformation.
   * @throws TransformerFactoryConfigurationError
   * @throws TransformerConfigurationException
   * @throws SAXNotRecognizedException
   * @throws SAXNotSupportedException
   */
  static void setupTransform(XMLReader reader, DefaultHandler handler, String stylesheetFile)
      throws TransformerFactoryConfigurationError, TransformerConfigurationException,
      SAXNotRecognizedException, SAXNotSupportedException {
    Log.logMsg("apply.xslt", stylesheetFile);
    // The cast requires a factory with SAX support. setAttribute with the Xalan incremental
    // feature is rejected with IllegalArgumentException by factories that do not recognise it.
    SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
    factory.setAttribute(XalanHandler.FEATURES_INCREMENTAL, Boolean.TRUE);

    TransformerHandler transformHandler = factory.newTransformerHandler(new StreamSource(
        stylesheetFile));
    // Events flow from the reader through the stylesheet into the handler. The reader's content
    // handler is replaced here, so the handler receives only transformed output.
    transformHandler.setResult(new SAXResult(handler));
    // The lexical handler lets comments and CDATA boundaries reach the transformer as well as
    // ordinary content.
    reader.setProperty(PROPERTIES_LEXICAL_HANDLER, transformHandler);
    reader.setContentHandler(transformHandler);
  }

}
