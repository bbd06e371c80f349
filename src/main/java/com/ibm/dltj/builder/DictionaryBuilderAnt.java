package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.format.BuildFormat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.xml.sax.SAXException;

/**
 * Class that participates in an Ant build of an individual dictionary.
 * 
 *
 */
public class DictionaryBuilderAnt extends Task 
{
  /** The instance to perform the build. */
  private final DictionaryBuilder   _builder = new DictionaryBuilder();
  
  /** Class path for definition file. */
  private Path                      _classPath;
  
  /** Whether a log file has been set. */
  private boolean                   _setLog = false;

  /** File set describing the support dictionaries. */
  private List<FileSet>             _supportDictionaries = new ArrayList<FileSet>();
  
  /** File set describing the OOV dictionaries. */
  private List<FileSet>             _oovDictionaries = new ArrayList<FileSet>();
  
  
  
  /**
   * Get the JavaDoc copywrite message.
   * 
   * @return the JavaDoc copywrite message.
   */
  static String getCopyright( )
  {
    return "\n\n"
      + "(C) Copyright Example Corp. 2005, 2009.\n\n";
  }
  
  
  /**
   * run the build task.
   *
   */
  public void execute() throws BuildException 
  {
    try {
      // The Ant log is the default unless setLog ran. _setLog is never cleared, so a file log
      // stays in effect for later executions of this task.
      if( !_setLog )
        Log.setLog( new LogStream() );
      // JAXP finds the Xerces/Xalan factories named by XercesHandler/XalanHandler through the context loader
      Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );
      
      // Attributes have already been pushed into this context by the setters. Only the file sets
      // and class path are applied here.
      BuildContext context = _builder.getBuildContext();
      // File sets are scanned now, not when the elements were added, so files matching at
      // execution time are included. An empty list gives an empty array.
      context.setSupportDictionaries( getFiles( _supportDictionaries ) );
      context.setOOVDictionaries( getFiles( _oovDictionaries ) );
      // The path string uses the platform separator between entries.
      if( null != _classPath )
        context.setClassPath( _classPath.toString() );

      // A null return (missing arguments or a missing schema) is not turned into a BuildException,
      // so the task completes after only logging the error.
      _builder.build();
    }
    catch( TransformerConfigurationException tce ) {
      // Checked build failures are wrapped so that Ant marks the task as failed with the original
      // cause attached.
      throw new BuildException( tce );
    } catch (DLTException e) {
      throw new BuildException( e );
    } catch (ParserConfigurationException e) {
      throw new BuildException( e );
    } catch (IOException e) {
      throw new BuildException( e );
    } catch (SAXException e) {
      throw new BuildException( e );
    }
    finally {
      // Resetting in finally means settings from this run, even a failed one, do not carry into
      // the next execution of the same task object. The task's own fields are not reset.
      _builder.reset();
    }
  }

  
  /**
   * Set the operation of the build.
   * 
   * @param operation the type of operation to perform for the build.
   * 
   * @throws BuildStopException if the build should stop. 
   */
  public void setOperation( BuildOperation.AntAttribute operation )
    throws BuildStopException
  {
    _builder.getBuildContext().setOperation( operation.getValue() );
  }

  
  /**
   * Set the format of the build.
   * 
   * @param format  the format from the command line that should be used by the builder.
   * 
   * @throws BuildStopException when processing the format argument fails.
   */
  public void setFormat( BuildFormat.AntAttribute format )
    throws BuildStopException
  {
    _builder.getBuildContext().setFormat( format.getValue() );
  }

  
  /**
   * Set the release compatibility type.  This will throw an exception if the
   * type is not supported.
   * 
   * @param releaseCmp the release compatibility type.
   * 
   * @throws BuildStopException if the release compatibility type is not supported.
   */
  public void setReleasecompatibility( ReleaseCompatibility.AntAttribute releaseCmp ) 
    throws BuildStopException
  {
    _builder.getBuildContext().setReleaseCompatibility( releaseCmp.getValue() );
  }

  
  /**
   * Set the name of the dictionary file.
   * 
   * @param outname the name of the dictionary file that will be created.
   */
  public void setDictionary( File outname ) {
    // Ant resolves File attributes against the project base directory, so the stored path is
    // already resolved.
    _builder.getBuildContext().setOutFileName( outname.getPath() );
  }
  
  
  /**
   * Set the input word list file.
   * 
   * @param inname the file name of the word list input.
   */
  public void setInput( File inname ) {
    _builder.getBuildContext().setInFileName( inname.getPath() );
  }


  /**
   * Set the Schema for reading the input.
   * 
   * @param schemaName the name of the schema file.
   */
  public void setSchema( File schemaName ) {
    _builder.getBuildContext().setSchema( schemaName.getPath() );
  }


  /**
   * Set the language for the dictionary.
   * 
   * @param language the language for the dictionary.
   */
  public void setLanguage( String language )
    throws BuildStopException
  {
    _builder.getBuildContext().setLocale( language );
  }


  /**
   * Set the name of the log file.
   * 
   * @param logName the name of the log file.
   */
  public void setLog( File logName ) {
    // The flag stops execute() from replacing this file log with the Ant log stream.
    Log.setLog( logName.getPath() );
    _setLog = true;
  }
  
  
  /**
   * Set the version string for this dictionary.
   * 
   * @param version the dictionary version.
   */
  public void setVersion( String version ) {
    _builder.getBuildContext().setVersion( version );
  }

  
  /**
   * Set the dictionary copyright message.
   * 
   * @param copyright the copyright message string.
   */
  public void setCopyright( String copyright )
    throws BuildStopException
  {
    _builder.getBuildContext().setCopyright( copyright );
  }
  
  
  /**
   * Set the dictionary description.
   * 
   * @param description the dictionary description.
   */
  public void setDescription( String description ) {
    _builder.getBuildContext().setDescription( description );
  }
  
  
  /**
   * Set the stylesheet to use for preprocessing the wordlist.
   * 
   * @param styleSheet the name of the stylesheet.
   */
  public void setStylesheet( File styleSheet ) {
    _builder.getBuildContext().setStyleSheet( styleSheet.getPath() );
  }
  
  
  /**
   * Set whether the dictionary is built as multi-word.
   * 
   * @param multiWord true for a multi-word dictionary.
   */
  public void setMultiword( boolean multiWord ) {
    _builder.getBuildContext().setMultiWord( multiWord );
  }
  
  
  /**
   * Set the Unicode normalization to be used.  This will throw an exception if the
   * type is not supported.
   * 
   * @param normalization the Unicode normalization.
   * 
   * @throws BuildStopException if the normalization is not supported.
   */
  public void setNormalization( Normalization.AntAttribute normalization ) 
    throws BuildStopException
  {
    _builder.getBuildContext().setNormalization( normalization.getValue() );
  }
  
  
  /**
   * the directory into which generated files will be placed.
   * Only used with the generate operation.
   * 
   * @param sourceDir the directory for generated code
   */
  public void setSourcedir( File sourceDir ) 
    throws BuildStopException
  {
    _builder.getBuildContext().setSourceDir( sourceDir.getPath() );
  }
  
  
  /**
   * Set the file name for the output Java files.
   * 
   * @param sourceJar the name of the source jar file.
   */
  public void setGenjar( File sourceJar ) 
  {
    _builder.getBuildContext().setGenJar( sourceJar.getPath() );
  }
  
  
  /**
   * Set the file name for the output Java files.
   * 
   * @param sourceJar the name of the source jar file.
   * @deprecated use {@link #setGenjar(File)} instead.
   */
  @Deprecated
  public void setSourcejar( File sourceJar ) 
  {
    // Both this and setGenjar write the same setting. If both attributes are given, whichever
    // setter runs last wins.
    _builder.getBuildContext().setGenJar( sourceJar.getPath() );
  }
  
  
  /**
   * Set whether to add the dictionary file to the generated JAR file.
   * 
   * @param inDicJar true if the dictionary file should be added to the jar file.
   */
  public void setDictionaryingenjar( boolean inDicJar ) 
  {
    _builder.getBuildContext().setDictionaryInGenJar( inDicJar );
  }
  
  
  /**
   * Name of the JAR file used for load on Dictionary contruction.
   * 
   * @param loadJar the name of the JAR file used for loading.
   */
  public void setLoadjar( File loadJar ) {
    _builder.getBuildContext().setLoadJar( loadJar.getPath() );
  }
  
  
  /**
   * Read ant parameters from an XML file.
   * 
   * @param configXMLFile the file containing the ant build parameters.
   * 
   * @throws BuildStopException when the file cannot be read.
   */
  public void setConfig( File configXMLFile )
    throws BuildStopException
  {
    // The file is read immediately, so its values and those of other attributes overwrite each
    // other in the order the setters run.
    _builder.readXMLParameters( configXMLFile.getPath() );
  }


  /**
   * Set the build type.  This will override the build type detected in the
   * schema.
   * <p>
   * Build types are used to identify the layout of the data file for a given
   * class of dictionaries.
   * </p>
   * 
   * @param buildType the new build type for the dictionary.
   */
  public void setBuildtype( String buildType )
  {
    _builder.getBuildContext().setBuildType( buildType );
  }
  
  
  /**
   * Name of the element to omit from the parsing process.
   * 
   * @param omitElement name of the element to omit during parsing.
   */
  public void setOmit( String omitElement ) 
  {
    _builder.getBuildContext().setOmit( omitElement );
  }
  
  
  /**
   * Sets the name of the XML schema file for old schemas.  This is the file name that would be added to the XSI:schemaLocation value.
   * 
   * @param nns the name of the XML schema file for old schemas  
   */
  public void setNonsschema( File nns )
  {
    _builder.getBuildContext().setNoNameSpaceSchema( nns.getPath() );
    
  }
  
  
  /**
   * Set the name of the schema file in the case of the builder being unable to automatically
   * detect it.
   * 
   * @param extSchema the external XML schema to be used.
   */
  public void setExtschema( String extSchema )
  {
    _builder.getBuildContext().setExternalSchema( extSchema );
  }
  

  /**
   * Set trace mode.  Has no effect when logging is off.
   * 
   * @param verbose true to log everything, false to log at info level.
   */
  public void setTrace( boolean verbose ) {
    
    // Whichever of logging="false" and trace runs first, logging ends up off: trace is ignored
    // once the level is OFF.
    if( Log.getLevel() == Level.OFF )
      return;
    if( verbose )
      Log.setLevel( Level.ALL );
    else
      Log.setLevel( Level.INFO );
  }


  /**
   * Set logging on or off.
   * 
   * @param enable false if logging is to be disabled.
   */
  public void setLogging( boolean enable ) {
  
    // true leaves the current level unchanged. It does not undo an earlier OFF.
    if( !enable )
      Log.setLevel( Level.OFF );
  }

  
  /**
   * Set the frequency of reporting processed entities during the build.
   * 
   * @param interval the number of entities processed between messages.
   */
  public void setProcessedinterval( int interval ) {
    
    _builder.getBuildContext().setProcessInterval( interval );
  }


  /**
   * Set the location of a UIMA Type System file.
   * 
   * @param name the name of the type system file.
   */
  public void setUimatypesystem( File name ) {
    
    _builder.getBuildContext().setUimaTypeSystem( name.getPath() );
  }
  

  /**
   * Set the file name for the UIMA PEAR file.
   * 
   * @param name the name of the UIMA PEAR file.
   * 
   * @throws IOException if the PEAR file name represents a bad path. 
   */
  public void setUimapear( File name )
    throws IOException
  {
    _builder.getBuildContext().setUimaPearFile( name );
  }
  

  /**
   * Set the UIMA PEAR ID.
   * 
   * @param id the UIMA PEAR ID.
   */
  public void setUimapearid( String id ) {
    
    _builder.getBuildContext().setUimaPearId( id );
  }
  

  /**
   * Set whether to allow for editable dictionaries.
   * 
   * @param editableDictionaries true if it should allow for editable dictionaries.
   */
  public void setEditable( boolean editableDictionaries ) {

    _builder.getBuildContext().setEditable( editableDictionaries );
  }
  


  /**
   * Set whether to allow for viewable dictionaries (includes Entity information).
   * 
   * @param viewableDictionaries true if it should allow for viewable dictionaries.
   */
  public void setViewable( boolean viewableDictionaries ) {

    _builder.getBuildContext().setViewable( viewableDictionaries );
  }
  

  /**
   * Set whether to build an old style FSA.
   * 
   * @param oldFsa true if it should build the old style FSA.
   */
  public void setFsaold( boolean oldFsa ) {

    _builder.getBuildContext().setFsaOld( oldFsa );
  }
  

  /**
   * Should the builder continue on fatal error?
   * 
   * @param cof should the builder continue on fatal error?
   */
  public void setContinueonfatalerror( boolean cof ) {

    _builder.getBuildContext().setContinueOnFatalError( cof );
  }
  

  /**
   * Set the treatment of case for the dictionary.
   * 
   * @param cse the how case should be handled.
   * 
   * @throws BuildStopException if an illegal case value is provided. 
   */
  public void setCase( Case.AntAttribute  cse ) 
    throws BuildStopException
  {
    _builder.getBuildContext().setCase( cse.getValue() );
  }
  

  /**
   * Set whether to contract the dictionary.
   * 
   * @param contract true if it should build a contract dictionary.
   */
  public void setContract( boolean contract ) {

    _builder.getBuildContext().setContract( contract );
  }
  

  /**
   * Set whether to enable chaining of dictionaries.
   * 
   * @param enchain true if the dictionary should allow for chaining.
   */
  public void setEnchain( boolean enchain ) {

    _builder.getBuildContext().setEnchain( enchain );
  }
  

  /**
   * Set whether to generate a report..
   * 
   * @param report true if the build should generate a report.
   */
  public void setReport( boolean report ) {

    _builder.getBuildContext().setReport( report );
  }
  

  /**
   * Set whether to reverse the dictionary.
   * 
   * @param reverse true if the build should reverse the dictionary.
   */
  public void setReverse( boolean reverse ) {

    _builder.getBuildContext().setReverse( reverse );
  }
  
  
  /**
   * Adds a path to the classpath definition.
   */
  public void setClasspath( Path path )
  {
    // The first Path is kept as given, and later ones are appended into it.
    if( null == _classPath ) 
      _classPath = path;
    else 
      _classPath.add( path );
  }

  /**
   * Classpath entry from definition file.
   * 
   * @return the classpath identifier for this entry;
   */
  public Path createClasspath( )
  {
    // A nested classpath element is added as a child of the combined path. The path is created on
    // first use with the project, so relative entries resolve against the project.
    if( null == _classPath )
      _classPath = new Path( getProject() );
    
    return _classPath.createPath();
  }

  
  /**
   * Add a new support dictionary file set.
   * 
   * @param supportDictionary the file set for the new support dictionary.
   */
  public void addSupportdictionary( FileSet supportDictionary ) {
    
    _supportDictionaries.add( supportDictionary );
  }
  
  
  /**
   * Add a new OOV dictionary file set.
   * 
   * @param oovDictionary the file set for the new OOV dictionary.
   */
  public void addOovdictionary( FileSet oovDictionary ) {
    
    _oovDictionaries.add( oovDictionary );
  }
  
  
  /**
   * Get the files for a list of ant FileSet instances.
   * 
   * @param fileSets the Ant file set.
   * 
   * @return the array of files in the file set.
   */
  private File[] getFiles( List<FileSet> fileSets )
  {
    ArrayList<File> files = new ArrayList<File>();
    for( FileSet fileSet : fileSets ) {
      // Included names are relative to the set's base directory, so they are joined back onto it.
      File baseDir = fileSet.getDir( getProject() );
      String[] filenames = fileSet.getDirectoryScanner( getProject() ).getIncludedFiles();
      // Growing once per file set avoids repeated resizing while the names are added.
      files.ensureCapacity( files.size() + filenames.length );
      for( String filename : filenames )
        files.add( new File( baseDir, filename ) );
    }
    
    return files.toArray( new File[files.size()] );
  }
  

  /**
   * Output stream for the log.
   * 
   *
   */
  private class LogStream extends OutputStream 
  {
    /**
     * This class is not static because it calls the enclosing task's log method.
     */
    LogStream() {}

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException {
      // Each byte is decoded on its own. Only single-byte UTF-8 characters survive intact; bytes
      // of a multi-byte character written one at a time come out as replacement characters.
      byte[] bytes = new byte[1];
      bytes[0] = (byte)b;
      
      log( new String(bytes, "utf-8"), Project.MSG_INFO );
    }
    
    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] b, int off, int len) throws IOException {

      // Every call becomes a separate Ant message at info level. A multi-byte character split
      // across two calls is decoded in two broken halves.
      log( new String(b, off, len, "utf-8"), Project.MSG_INFO );
    }
  }
}
