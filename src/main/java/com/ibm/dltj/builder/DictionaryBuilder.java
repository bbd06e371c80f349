package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.codegen.GlossNumberManager;
import com.ibm.dltj.builder.progress.BuildProgressListener;
import com.ibm.dltj.builder.progress.BuildProgressListeners;
import com.ibm.dltj.builder.proxy.ProxyFactory;
import com.ibm.dltj.builder.types.XSDictType;
import com.ibm.dltj.builder.util.JarUtil;
import com.ibm.dltj.util.CorrectedGZIPInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builder for Dictionaries.  An example of use is:
 * <pre>
 *   DictionaryBuilder.main( new String[] { "-i", "words.xml", "-d", "en-us.dict", "-s", "dict.xsd" } );
 * </pre>
 * In case of error the error message will be written to the log.
 *
 */
public class DictionaryBuilder
{
  /** Context for the builds run by this builder. */
  private final BuildContext             _context           = new BuildContext();
  
  /** Listener of progress. */
  private final BuildProgressListeners   _progressListeners = new BuildProgressListeners();
  

  /**
   * Get the product copywrite message.
   * 
   * @return the copywrite message.
   */
  static String getProductCopyright( )
  {
    return "\n\n"
      + "Licensed Materials - Property of Example Corp\n"
      + "ASW16ZZ\n"
      + "(C) Copyright Example Corp. 2005, 2009. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  }

  
  /**
   * Main method.
   * 
   * @param args command line arguments.
   */
  public static void main( String[] args ) {
    
    DictionaryBuilder builder = new DictionaryBuilder();
    
    // Errors reaching main are only logged and never rethrown, so the process still ends with
    // status 0. Only usage() exits with a nonzero status.
    try {
      builder.processArgs( args );

      builder.build( );
    }
    catch( BuildStopException bse ) {
      // readXMLParameters and addDictionaryToJar log the cause before throwing BuildStopException,
      // so only a warning is added here.
      Log.logWarning( "warn.errorstop" );
    }
    catch( TransformerConfigurationException tce ) {
      Log.logError( "error.tce", tce.getMessage() );
    }
    catch( com.ibm.dltj.DLTException dlte ) {
      Log.logError( "error.dlt", dlte.getMessage() );
    }
    catch( ParserConfigurationException pce ) {
      Log.logError( "error.pce", pce.getMessage() );
    }
    catch( IOException ioe ) {
      Log.logError( "error.ioe", ioe.getMessage() );
    }
    catch( SAXException saxe ) {
      Log.logError( "error.sax", saxe.getMessage() );
    }
    catch( Throwable t ) {
      // This catch-all also catches Errors. The short message comes first, then the full stack
      // trace as a second entry, because getMessage() may be null.
      Log.logError( "error.ex", t.getMessage() );
      StringWriter sw = new StringWriter();
      t.printStackTrace( new PrintWriter( sw ) );
      Log.logError( "error.ex", sw.toString() );
    }
  }
  

  /**
   * Reset the DictionaryBuilder settings back to the defaults and prepare for
   * a new set of build options.
   */
  public void reset( ) {
    
    // Only the build context is reset. Listeners added with addListener stay registered for the
    // next build.
    _context.reset();
  }
  
  
  /**
   * Get the build context for support/migration of advanced features.
   * 
   * @return the context for the builds run by this builder.
   */
  public BuildContext getBuildContext( ) {
    
    return _context;
  }
  
  
  /**
   * Set the log level.
   * 
   * @param level the class logging level set through the {@link java.util.logging.Level}s.
   */
  public void setLogLevel( Level level ) {
    
    Log.setLevel( level );
  }

  
  /**
   * Set the output stream.
   * 
   * @param out where to send the message log.
   */
  public void setLogStream( OutputStream out ) {
    
    Log.setLog( out );
  }

  
  /**
   * Process the command line arguments and configure the dictionary builder.
   * 
   * @param args the command line arguments.
   * 
   * @throws BuildStopException when argument processing fails.
   */
  private void processArgs( String[] args )
    throws BuildStopException, IOException
  {
    // The step comes from processArg: 1 for a flag, 2 for an option plus its value. For example,
    // "-i words.xml -ct" takes two steps, of 2 and then 1.
    for( int i = 0; i < args.length; i+= processArg( args, i ) )
      ;
    
    // usage() ends the JVM, so a missing input, output or schema name never reaches build().
    if( !checkArgs() )
      usage();
  }

  
  /**
   * Process one ore more arguments for the dictionary builder.  The variables
   * on the builder will be set as build variables are identified.
   * 
   * @param args  the arguments that are to be processed.
   * @param index the index of the argument to processed.
   * 
   * @return the number of arguments processed.
   * 
   * @throws BuildStopException when argument processing fails.
   */
  private int processArg( String[] args, int index )
    throws BuildStopException, IOException
  {
    String arg = args[index];
    // Checks run in this order and the first match wins. Anything recognised as a build operation
    // is never tested against the flags below.
    BuildOperation op = BuildOperation.findArg( arg );
    if( null != op ) {
      _context.setOperation( op );
      return 1;
    }
    if( "-trace".equals( arg ) ) {
      Log.setLevel( Level.FINEST );
      return 1;
    }
    if( "-nolog".equals( arg ) ) {
      Log.setLevel( Level.OFF );
      return 1;
    }
    if( "-ct".equals( arg ) ) {
      _context.setContract( true );
      return 1;
    }
    if( "-en".equals( arg ) ) {
      _context.setEnchain( true );
      return 1;
    }
    if( "-vw".equals( arg ) ) {
      _context.setViewable( true );
      return 1;
    }
    if( "-report".equals( arg ) ) {
      _context.setReport( true );
      return 1;
    }
    if( "-rv".equals( arg ) ) {
      _context.setReverse( true );
      return 1;
    }
    if( "-ne".equals( arg ) ) {
      _context.setEditable( false );
      return 1;
    }
    if( "-fsaold".equals( arg ) ) {
      _context.setFsaOld( true );
      return 1;
    }
    if( "-fsanew".equals( arg ) ) {
      _context.setFsaOld( false );
      return 1;
    }
    if( "-cf".equals( arg ) ) {
      _context.setContinueOnFatalError( true );
      return 1;
    }
    if( "-dgj".equals( arg ) ) {
      _context.setDictionaryInGenJar( true );
      return 1;
    }
    if( "-ndgj".equals( arg ) ) {
      _context.setDictionaryInGenJar( false );
      return 1;
    }
    // Case values are tested after the fixed flags, so a fixed flag takes precedence over a Case
    // argument with the same spelling.
    Case c = Case.findArg( arg );
    if( null != c ) {
      _context.setCase( c );
      return 1;
    }
    if( "-mw".equals( arg ) ) {
      _context.setMultiWord( true );
      return 1;
    }
    if( "-sw".equals( arg ) ) {
      _context.setMultiWord( false );
      return 1;
    }
    
    // Anything not matched as a flag needs a value. A trailing option with none (e.g. "-d" as the
    // last argument) exits through usage(). This includes unknown options at the end.
    if( (index + 1) >= args.length ) {
      System.err.println( Messages.format( "bad.missopt", arg ) );
      usage();
    }
    // This is read before the option name is checked. An unknown option is rejected below only
    // after its value has been read.
    String param = args[index + 1]; 
    if( "-i".equals( arg ) )
      _context.setInFileName( param );
    else if( "-d".equals( arg )  )
      _context.setOutFileName( param );
    else if( "-s".equals( arg )  )
      _context.setSchema( param );
    else if( "-t".equals( arg ) )
      _context.setStyleSheet( param );
    else if( "-n".equals( arg ) )
      _context.setNormalization( param );
    else if( "-l".equals( arg ) )
      _context.setLocale( param );
    else if( "-c".equals( arg ) )
      _context.setCopyright( param );
    else if( "-v".equals( arg ) )
      _context.setVersion( param );
    else if( "-f".equals( arg ) )
      _context.setFormat( param );
    else if( "-rel".equals( arg ) )
      _context.setReleaseCompatibility( param );
    else if( "-ds".equals( arg ) )
      _context.setDescription( param );
    else if( "-sd".equals( arg ) )
      _context.setSourceDir( param );
    else if( "-gj".equals( arg ) || "-sj".equals( arg ) )
      _context.setGenJar( param );
    else if( "-lj".equals( arg ) )
      _context.setLoadJar( param );
    else if( "-bt".equals( arg ) )
      _context.setBuildType( param );
    else if( "-om".equals( arg ) )
      _context.setOmit( param );
    else if( "-ns".equals( arg ) )
      _context.setNoNameSpaceSchema( param );
    else if( "-es".equals( arg ) )
      _context.setExternalSchema( param );
    else if( "-pi".equals( arg ) )
      _context.setProcessInterval( param );
    else if( "-ts".equals( arg ) )
      _context.setUimaTypeSystem( param );
    else if( "-pear".equals( arg ) )
      _context.setUimaPearFile( param );
    else if( "-id".equals( arg ) )
      _context.setUimaPearId( param );
    else if( "-ccp".equals( arg ) )
      _context.setClassPath( param );
    else if( "-sup".equals( arg ) )
      _context.addSupportDictionary( param );
    else if( "-oov".equals( arg ) )
      _context.addOOVDictionary( param );
    else if( "-log".equals( arg ) )
      Log.setLog( param );
    else if( "-config".equals( arg ) )
      readXMLParameters( param );
    else if( "-logsocket".equals( arg ) ) {
      processLogSocketArg( param );
    }
    else {
      System.err.println( Messages.format( "bad.option", arg ) );
      usage();
    }
    // The option and its value are both consumed, so the caller's loop skips past the value.
    return 2;
  }

  
  /**
   * Handle a logging socket command line argument.
   * 
   * @param socket the socket to be converted to host name and port.
   */
  private void processLogSocketArg( String socket )
  {
    // The value must split into exactly two parts. Since split drops trailing empty strings,
    // "host:" gives one part and is rejected. "a:b:c" gives three parts and is rejected too.
    String[] hostAndPort = socket.split( ":" );
    if(    null == hostAndPort
        || 2   != hostAndPort.length ) {
      System.err.println( Messages.format( "bad.socket", socket ) );
      usage();
    }
    // The value -1 is never passed on: a parse failure exits through usage() first.
    int port = -1;
    try {
      port = Integer.parseInt( hostAndPort[1] );
    }
    catch( NumberFormatException nfe ) {
      System.err.println( Messages.format( "bad.socket", socket ) );
      usage();
    }
    String host = hostAndPort[0];
    // ":9000" yields an empty host, which is passed on as null with port 9000.
    if( host.length() == 0 )
      host = null;
    
    Log.setLogSocket( host, port );
  }
  
  
  /**
   * Read an XML configuration file for the DictionaryBuilder.
   * 
   * @param sourceFile the file name containing the configuration XML.
   * 
   * @throws BuildStopException when the file cannot be read.
   */
  public void readXMLParameters( String sourceFile )
    throws BuildStopException
  {
    // try-with-resources closes the file even when parsing fails. FileNotFoundException must be
    // caught before IOException because it is a subclass.
    try( FileInputStream in = new FileInputStream( sourceFile ) ) {
      readXMLParameters( new InputSource( in ) );
    } catch (FileNotFoundException e) {
      Log.logError( "error.nofile", e.getMessage() );
      throw new BuildStopException();
    } catch (IOException e) {
      Log.logError( "error.ioe", e.getMessage() );
      throw new BuildStopException();
    }
  }
  

  /**
   * Read an XML configuration file for the DictionaryBuilder.
   * 
   * @param source the XSD configuration file.
   * 
   * @throws BuildStopException when the configuration cannot be read.
   */
  public void readXMLParameters( InputSource source )
    throws BuildStopException
  {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance( );
      SAXParser parser = factory.newSAXParser();
      // XmlOptions writes the parsed settings straight into _context. Settings read before a parse
      // error stay applied, and every failure becomes a BuildStopException.
      parser.parse( source, new XmlOptions( _context ) );
    } catch (ParserConfigurationException e) {
      Log.logError( "error.pce", e.getMessage() );
      throw new BuildStopException();
    } catch (SAXException e) {
      Log.logError( "error.sax", e.getMessage() );
      throw new BuildStopException();
    } catch (IOException e) {
      Log.logError( "error.ioe", e.getMessage() );
      throw new BuildStopException();
    }
  }
  

  /**
   * Does the argument configuration make sense?
   * 
   * @return true of the argument configuration makes sense.
   */
  private boolean checkArgs()
  {
    // Only the first missing setting is reported, in the order input, output, schema.
    if( null == _context.getInFileName() ) {
      Log.logError( "bad.noinfile" );
      return false;
    }
    if( null == _context.getOutFileName() ) {
      Log.logError( "bad.nooutfile" );
      return false;
    }
    if( null == _context.getSchema() ) {
      Log.logError( "bad.noschema" );
      return false;
    }

    return true;
  }
  

  /**
   * Prints a long passage of text to the console on how to run the tool.
   */
  private static void usage() {
    
    System.out.println( Messages.get( "usage" ) );
    // This ends the whole JVM. It is reached only through main's argument handling, never through
    // build(), so the Ant task does not hit it.
    System.exit( 1 );
  }
  

  /**
   * Build the dictionary using the settings configured on this builder.
   * 
   * @return a Dictionary containing the built dictionary.
   * 
   * @throws DLTException for errors reading/writing the binary dictionary.
   * @throws ParserConfigurationException if there is a problem reading the source files.
   * @throws TransformerConfigurationException if there is a stylesheet transfer issue.
   * @throws IOException when save the dictionary fails.
   * @throws SAXException if there is a problem parsing the XML.
   */
  public Dictionary build( )
    throws DLTException
           , ParserConfigurationException
           , TransformerConfigurationException
           , IOException
           , SAXException
  {
    // The start message is logged before validation, so versions appear in the log even when the
    // build is refused.
    logStartMsg();
    
    // validation
    //
    if( !checkArgs() )
      return null;    // in case the caller isn't calling usage, guard against inconsistency
    
    // An existing schema file is required even for COMPILE. A null return here signals failure
    // without an exception, which is the same return value as a successful COMPILE.
    File schemaFile = new File( _context.getSchema() );
    if( !schemaFile.exists() ) {
      Log.logError( "missing.schema", schemaFile.getPath() );
      return null;
    }
    
    
    // get ready
    //
    XercesHandler.setUseXercesSystemProperties();
    // Both handlers are configured before the schema is read and the XML reader is created below.
    XalanHandler.setUseXalanSystemProperties();
    // This static state is cleared at the start of every build, so repeated builds in one JVM (for
    // example Ant tasks) do not share numbering.
    GlossNumberManager.reset();
     
    GlossRegistry registry = new GlossRegistry( _context );
    ProxyFactory  factory  = new ProxyFactory();
    DictionaryProxy proxy  = new DictionaryProxy( _context, registry );
    // An existing dictionary is opened for every operation except CREATE and COMPILE.
    if(    !_context.isOperation( BuildOperation.CREATE )
        && !_context.isOperation( BuildOperation.COMPILE ) ) {
      proxy.openDictionary();
    }

    
    // stage 1: compile schema
    //
    XSDictType schema = XSDictType.readSchema( _context, registry, factory );
    
    
    // if that's all the want to do, we're done
    //
    if( _context.isOperation( BuildOperation.COMPILE ) ) {
      // COMPILE stops after the schema stage. The jar is still closed so that anything already
      // written is finished, and no source is parsed.
      _context.closeJar();
      Log.logMsg( "finished" );
      return null;
    }


    // stage 2) build the dictionary...
    //
    Log.logMsg( "prep.parser" );
    XSDictParser parser = new XSDictParser( _context, schema, proxy, factory, _progressListeners );
    XMLReader xmlReader = XercesHandler.getXMLReader( parser, _context );
    if( _context.hasStyleSheet() )
      XalanHandler.setupTransform( xmlReader, parser, _context.getStyleSheet() );
    else
      xmlReader.setContentHandler( parser );

    // Only the local references are dropped during the long parse. The parser stays reachable
    // through xmlReader, which holds it as its handler.
    parser = null;
    factory = null;   // no need for any more templates
    registry = null;
    
    Log.logMsg( "parse.source", _context.getInFileName() );
    InputSource inSrc = getInputSource();
    // The whole source is read in this single call. When -i is "-" it blocks until standard input
    // ends.
    xmlReader.parse( inSrc );

    xmlReader = null;
    inSrc = null;

    // The format processor is terminated before endBuild so its final output is included in the
    // built dictionary.
    _context.getFormatProcessor().terminate();
    proxy.endBuild( );
    
    
    // if we're only testing, be done
    //
    if( _context.isOperation( BuildOperation.TEST ) ) {
      // TEST returns the built dictionary without contracting or saving it, and without adding it
      // to the jar, but still closes the jar.
      _context.closeJar();
      Log.logMsg( "finished.test" );
      return proxy.getDictionary();
    }
        
    if( _context.isContract() ) {
      Log.logMsg( "contract.dict" );
      proxy.contractDictionary();
    }

    Log.logMsg( "save.dict", _context.getOutFileName() );
    // The dictionary must be saved first, because addDictionaryToJar copies the file from the
    // output name.
    proxy.saveDictionary();
    addDictionaryToJar();
    // The jar is closed only after the dictionary entry and manifest update are added. The PEAR
    // step that follows runs with the jar already closed.
    _context.closeJar();

    // if required, build the UIMA PEAR file.
    //
    _context.getUimaPear().buildPear( schema.getUimaBuilder() );
    
    Log.logMsg( "finished" );
      
    return proxy.getDictionary();
  }
  
  
  /**
   * Add the dictionary file to the local generated JAR file.
   * @throws BuildStopException when the dictionary cannot be added.
   */
  private void addDictionaryToJar( )
    throws BuildStopException
  {
    try {
      // Copying the dictionary into the jar needs both the setting and an open generated jar. If
      // either is missing it is skipped without any message.
      if( !_context.isDictionaryInGenJar() )
        return;

      JarOutputStream genJar = _context.getGenJarStream();
      if( null == genJar )
        return;
      File dictFile = new File( _context.getOutFileName() );
      // Only the file name is used as the entry, so "out/en-us.dict" becomes the root entry
      // "en-us.dict".
      String entryName = dictFile.getName();
      JarUtil.addFileToJar( dictFile, genJar, entryName );
      JarUtil.addDictionaryToJarManifest( entryName, _context.getGenJarManifest() );
    }
    catch( IOException ioe ) {
      Log.logError( "error.ioe", ioe.getMessage() );
      throw new BuildStopException();
    }
  }
  
  
  /**
   * Log the start message.
   */
  private void logStartMsg()
  {
    Package builderPackage  = DictionaryBuilder.class.getPackage();
    // The "unknown" text is used only when there is no Package. A package whose manifest lacks an
    // implementation version gives null instead.
    String builderImplVersion = null != builderPackage
                              ? builderPackage.getImplementationVersion()
                              : Messages.get( "msg.unknown" );
    
    Package dltjPackage = Dictionary.class.getPackage();
    String dltjImplVersion = null != dltjPackage
                           ? dltjPackage.getImplementationVersion()
                           : Messages.get( "msg.unknown" );
      
    Log.logMsg( "msg.start", builderImplVersion, dltjImplVersion );
  }
  

  /**
   * Open the input file for parsing.  "-" reads from standard input; a name
   * ending in ".gz" is read as gzip data.
   * 
   * @return the InputSource to read the input from.
   *  
   * @throws IOException when the source file cannot be opened.
   */
  private InputSource getInputSource( )
    throws IOException
  {
    InputStream in = null;
    // "-" reads from standard input and is never gzip-decoded.
    if( "-".equals( _context.getInFileName() ) )
      in = System.in;
    else {
      in = new FileInputStream( _context.getInFileName() );
      // The suffix test is case-sensitive, so "words.xml.GZ" is read as plain data. 8192 is the
      // decompression buffer size.
      if( _context.getInFileName().endsWith( ".gz" ) )
        in = new CorrectedGZIPInputStream( in, 8192 );
    }
    
    return new InputSource( new BufferedInputStream( in ) );
  }
    
  
  /**
   * Add an instance listener to the build.  Build instance listeners will be
   * fired when a new instance tag is fired during the dictionary build.
   * <p>
   * <strong>IMPORTANT!</strong><br/>
   * The progress listener interface is likely to change!
   * </p>
   * 
   * @param listener the listener to be added. Caller is responsible for 
   *                 warning that the build is using up large amounts of memory,
   *                 some listeners may cause an {@link java.lang.OutOfMemoryError}.
   */
  public void addListener( BuildProgressListener listener ) {
    
    _progressListeners.addListener( listener );
  }

  
  /**
   * Remove an instance listener from the build.
   * 
   * @param listener the listener to be removed.
   */
  public void removeListener( BuildProgressListener listener ) {
    
    _progressListeners.removeListener( listener );
  }
  
}
