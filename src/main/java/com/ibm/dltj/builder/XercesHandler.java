package com.ibm.dltj.builder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Methods used to simplify Xerces XMLReader setup in support of Dictionary Builder applications.
 */
public class XercesHandler {

  /** Get the copyright string. */
  static String getCopyright() {
    return "\n\n(C) Copyright Example Vendor 2005, 2009.\n\n";
  }

  /** Constant used to identify the property used to set the Apache SAX parser factory. */
  private static final String PROP_PARSERS_SAXPARSERFACTORY = "javax.xml.parsers.SAXParserFactory";

  /** Constant used to identify the property used to set the Apache DOM parser factory. */
  private static final String PROP_PARSERS_DOCUMENTBUILDERFACTORY = "javax.xml.parsers.DocumentBuilderFactory";

  /** URI for system property used to set scheme file override. */
  private static final String PROP_EXT_SCHEMA_LOC = "http://apache.org/xml/properties/schema/external-schemaLocation";

  /** URI for system property used to configure a no-namespace schema override file. */
  private static final String PROP_NONS_SCHEMA_LOC = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

  /** URI for the property used to set the buffer size for the XML parse. */
  private static final String PROP_BUFF_SIZE = "http://apache.org/xml/properties/input-buffer-size";

  /** Input buffer size used for read operations. */
  private static final int BUFF_SIZE = 128 * 64;

  /** The URI for the Xerces schema validation feature. */
  private static final String FEATURES_VALIDATION_SCHEMA = "http://apache.org/xml/features/validation/schema";

  /** The URI for the Xerces continue processing property. */
  private static final String FEATURES_FATAL_CONTINUE = "http://apache.org/xml/features/continue-after-fatal-error";

  private XercesHandler() {/*this is a collection of static methods*/}

  /** Use the Apache Xerces implementation for SAX and DOM. */
  static void setUseXercesSystemProperties() {
    System.setProperty(PROP_PARSERS_DOCUMENTBUILDERFACTORY, DocumentBuilderFactoryImpl.class.getName());
    System.setProperty(PROP_PARSERS_SAXPARSERFACTORY, SAXParserFactoryImpl.class.getName());
  }

  /**
   * Get the reader to which Xerces content handler, error handler, entity resolver and DTD handler are attached.
   *
   * @param xercesHandler
   *          The SAX handler attached to the reader.
   * @throws SAXException
   * @throws ParserConfigurationException
   * @throws FactoryConfigurationError
   */
  static XMLReader getXMLReader(DefaultHandler xercesHandler, BuildContext context)
      throws FactoryConfigurationError, ParserConfigurationException, SAXException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    reader.setErrorHandler(xercesHandler);
    reader.setEntityResolver(xercesHandler);
    reader.setDTDHandler(xercesHandler);
    // enable schema validation
    reader.setFeature(FEATURES_VALIDATION_SCHEMA, true);

    if (context.isContinueOnFatalError()) {
      reader.setFeature(FEATURES_FATAL_CONTINUE, true);
    }

    if (context.hasNoNameSpaceSchema()) {
      reader.setProperty(PROP_NONS_SCHEMA_LOC, context.getNoNameSpaceSchema());
    }

    if (context.hasExternalSchema()) {
      reader.setProperty(PROP_EXT_SCHEMA_LOC, context.getExternalSchema());
    }

    reader.setProperty(PROP_BUFF_SIZE, new Integer(BUFF_SIZE));
    return reader;
  }

  /**
   * Get a DocumentBuilder for this version of Xerces.
   * @throws ParserConfigurationException
   */
  public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder();
  }
}
