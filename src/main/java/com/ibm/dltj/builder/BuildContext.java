package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.builder.format.BuildFormat;
import com.ibm.dltj.builder.format.FormatProcessor;
import com.ibm.dltj.builder.uima.UimaPear;
import com.ibm.dltj.builder.util.JarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Context for dictionary builder build operation.
 */
public class BuildContext
{
    private static final  String JAVA_IO_TMPDIR = "java.io.tmpdir";   //$NON-NLS-1$
    /**
     * This is the default number of processed lines between status dots.
     */
    public  static final  int DEF_PROCINT = 100000;
    
    private               BuildOperation _operation = BuildOperation.CREATE;
    private               BuildFormat    _format    = BuildFormat.WORD;
    private               String         _inFileName       = null;
    private               String         _outFileName      = null;
    private               URI            _schema;
    private               String         _styleSheet;
    private               Normalization  _normalization = Normalization.NONE;
    private               String         _locale            = Constants.EMPTY;
    private               String         _copyright         = Constants.EMPTY;
    private               String         _description       = null;
    private               int            _version           = 0;
    private               File           _sourceDir;
    private               String         _genJar            = null;
    /**
     * This flag is also set by setUimaPearFile when a PEAR file is given.
     */
    private               boolean        _dictInGenJar;
    private               String         _loadJar           = null;
    private               JarOutputStream _jarStream        = null;
    private               Manifest       _manifest;
    private               String         _classPath;
    private               String         _buildType         = Constants.EMPTY;
    private               String         _omit              = Constants.EMPTY;
    private               String         _noNameSpaceSchema = null;
    private               String         _externalSchema    = null;
    private               int            _processInterval   = DEF_PROCINT;
    private               String         _uimaTypeSystem    = null;
    private               boolean        _contract          = false;
    private               boolean        _enchain           = false;
    private               boolean        _report            = false;
    private               boolean        _reverse           = false;
    private               File[]         _supportDictionaries;
    private               File[]         _oovDictionaries;
    
    private               FormatProcessor _formatProcessor;
    
    private               boolean        _editable          = true;
    private               boolean        _viewable          = false;
    
    private               boolean        _fsaOld            = true;
    
    private               boolean        _continueOnFatalError;
    private               Case           _case              = Case.ALL;
    
    /**
     * Null when Latin-1 is missing; setCopyright and setLocale test for null before using it.
     */
    private final         CharsetEncoder _encoder;
    private               ReleaseCompatibility _releaseCompatibility = ReleaseCompatibility.V53;
    
    private               UimaPear       _pear;
    private               boolean        _multiWord         = true;


    /** 
     */
    public BuildContext()
    {
        // The source directory defaults to the JVM temporary directory, and setSourceDir replaces
        // it.
        _sourceDir = new File(System.getProperty(JAVA_IO_TMPDIR));
        
        // Latin-1 encoder used to validate copyright and locale text
        Charset latin1 = null;
        try { latin1 = Charset.forName("Latin1"); } catch(UnsupportedCharsetException ex) {}   //$NON-NLS-1$
        _encoder   = latin1 != null ? latin1.newEncoder() : null;
        
        // The PEAR holder is given this context and is made after the other fields are set.
        _pear      = new UimaPear(this);
    }
    
    /**
     * Reset context
     */
    public void reset()
    {
        // These values repeat the field initializers and must be kept in step with them. _encoder
        // is final and is not reset.
        _operation = BuildOperation.CREATE;
        _format    = BuildFormat.WORD;
        _inFileName       = null;
        _outFileName      = null;
        _schema           = null;
        _styleSheet       = null;
        _normalization    = Normalization.NONE;
        _locale           = Constants.EMPTY;
        _copyright        = Constants.EMPTY;
        _description      = null;
        _version          = 0;
        // The temporary directory property is read again, so a change made since construction
        // takes effect.
        _sourceDir        = new File(System.getProperty(JAVA_IO_TMPDIR));
        _genJar           = null;
        // The stream is dropped here without being closed, so closeJar must run before reset if a
        // gloss jar was opened.
        _jarStream        = null;
        _classPath        = null;
        _buildType        = Constants.EMPTY;
        _omit             = Constants.EMPTY;
        _noNameSpaceSchema = null;
        _externalSchema    = null;
        _processInterval   = DEF_PROCINT;
        _uimaTypeSystem    = null;
        _contract          = false;
        _enchain           = false;
        _report            = false;
        _supportDictionaries = null;
        _oovDictionaries   = null;
        _formatProcessor   = null;
        _reverse           = false;
        _loadJar           = null;
        _editable          = true;
        _viewable          = false;
        _fsaOld            = true;
        _continueOnFatalError = false;
        _case              = Case.ALL;
        _manifest          = null;
        _dictInGenJar      = false;
        _releaseCompatibility = ReleaseCompatibility.V53;
        // A new UimaPear replaces the old one, so any PEAR file or id set before reset is dropped.
        _pear              = new UimaPear(this);
        _multiWord         = true;
    }
    
    /* package */ void setFormatProcessor(FormatProcessor formatProcessor)
    {
        _formatProcessor = formatProcessor;
    }
    
    public FormatProcessor getFormatProcessor()
    {
        return _formatProcessor;
    }

    /**
     * Set copyright
     * @param s set copyright
     * @throws BuildStopException if copyright contains illegal characters
     */
    public void setCopyright(String s)
    throws BuildStopException
    {
        // Null is stored as the empty string. The value is stored before the check, so after a
        // BuildStopException getCopyright returns the rejected text.
        _copyright = (s != null) ? s : Constants.EMPTY;
        if ((_encoder != null) && (!_encoder.canEncode(_copyright)))
        {
            Log.logError("bad.copyright", _copyright);   //$NON-NLS-1$
            throw new BuildStopException();
        }
    }
    
    /**
     * Set description
     * @param d set description
     */
    public void setDescription(String d)
    {
        _description = d;
    }

    /**
     * Set input file name
     * @param s input file
     */
    public void setInFileName(String s)
    {
        _inFileName = s;
    }

    /**
     * Set locale
     * @param s locale
     * @throws BuildStopException if locale contains illegal characters
     */
    public void setLocale(String s)
    throws BuildStopException
    {
        if (_encoder != null)
        {
            if ((s != null) && (!_encoder.canEncode(s)))
            {
                Log.logError("bad.locale", s);   //$NON-NLS-1$
                throw new BuildStopException();
            }
        }
        
        _locale = s;
    }

    /** 
     * Set output file name
     * @param s output file name
     */
    public void setOutFileName(String s)
    {
        _outFileName = s;
    }

    /** 
     * Set schema
     * @param s schema
     */
    public void setSchema(String s)
    {
        // File.toURI gives an absolute URI, so a relative path is resolved against the current
        // working directory. A null argument throws NullPointerException.
        _schema = new File(s).toURI();
    }

    /** 
     * Set style sheet
     * @param s style sheet
     */
    public void setStyleSheet(String s)
    {
        _styleSheet = s;
    }

    /** 
     * Set dotted format version
     * @param v dotted format version
     */
    public void setVersion(String v)
    {
        // A null or empty version leaves the current version unchanged.
        if ((v == null) || (v.length() == 0)) {
            return;
        }
        
        int iver;
        
        if (v.indexOf('.') < 0)
        {
            // Text with no dot is read as hex, so "503" also gives 0x503 = 1283, the same as
            // "5.3". Bad text throws an unchecked NumberFormatException, not BuildStopException.
            iver = Integer.parseInt(v, 16);    // treat as hex
        }
        else
        {
            iver = convertDotted(v);
        }
        
        setVersion(iver);
    }
    
    private int convertDotted(String v)
    {
        // Parts are read right to left and each takes the next byte up, so "5.3" gives (5 << 8) |
        // 3 = 0x0503 = 1283. More than four parts, or a part that is not a decimal number, throws
        // NumberFormatException.
        String[] d = v.split("\\."); //$NON-NLS-1$
        if (d.length > 4) {
           throw new NumberFormatException();
        }
        
        long ver = 0;
        int  sh  = 0;
        
        for (int i = d.length - 1; i >= 0; --i)
        {
            int ii = Integer.parseInt(d[i]);
            ver |= (long) (ii << sh);
            sh  += 8;
        }
        
        return (int) ver;
    }

    /** 
     * Set integer format version
     * @param v integer format version
     */
    public void setVersion(int v)
    {
        _version = v;
    }

    /** 
     * Set form normalization
     * @param n form normalization
     */
    public void setNormalization(Normalization n)
    {
        _normalization = n;
    }

    /**
     * Set form normalization from string
     * @param s form normalization (string)
     * @throws BuildStopException if invalid form normalization
     */
    public void setNormalization(String s)
    throws BuildStopException
    {
        Normalization n = Normalization.find(s);
        
        if (n != null)
        {
            setNormalization(n);
        }
        else
        {
            Log.logError("bad.norm", s);  //$NON-NLS-1$
            throw new BuildStopException();
        }
    }

    /**
     * @return input file name
     */
    public String getInFileName()
    {
        return _inFileName;
    }

    /**
     * @return locale name
     */
    public String getLocale()
    {
        return _locale;
    }

    /**
     * @return form normalization
     */
    public Normalization getNormalization()
    {
        return _normalization;
    }

    /**
     * @return output file namme
     */
    public String getOutFileName()
    {
        return _outFileName;
    }

    /**
     * @return schema
     */
    public URI getSchema()
    {
        return _schema;
    }

    /**
     * @return style sheet
     */
    public String getStyleSheet()
    {
        return _styleSheet;
    }
    
    /**
     * @return true if style sheet
     */
    public boolean hasStyleSheet()
    {
        // Null and empty both count as no style sheet.
        return (_styleSheet != null) && (_styleSheet.length() > 0);
    }

    /**
     * @return integer format version
     */
    public int getVersion()
    {
        return _version;
    }

    /**
     * @return copyright 
     */
    public String getCopyright()
    {
        return _copyright;
    }

    /**
     * @return description
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * @return source code directory
     */
    public File getSourceDir()
    {
        return _sourceDir;
    }

    /**
     * @param s source code directory
     * @throws BuildStopException if filesystem doesn't like it
     */
    public void setSourceDir(String s)
    throws BuildStopException
    {
        // The field is set before the checks, so after a BuildStopException it still holds the
        // rejected path.
        _sourceDir = new File(s);
        
        if (!_sourceDir.exists())
        {
            Log.logError("error.nosourcedir", _sourceDir);  //$NON-NLS-1$
            throw new BuildStopException();
        }
        
        if (!_sourceDir.isDirectory())
        {
            Log.logError("error.notdir", _sourceDir);  //$NON-NLS-1$
            throw new BuildStopException();
        }
    }
    
    /** UIMA PEAR file
     * @param s UIMA PEAR file (string)
     * @throws IOException if problem on target filesystem
     */
    public void setUimaPearFile(String s)
    throws IOException
    {
        if (s != null)
        {
            setUimaPearFile(new File(s));
        }
        else
        {
            setUimaPearFile((File) null);
        }
    }
    
    /** UIMA PEAR file
     * An option identified by a path to an existing PEAR file.
     * @param f UIMA PEAR file
     * @throws IOException if problem on target filesystem
     */
    public void setUimaPearFile(File f)
    throws IOException
    {
        // A non-null PEAR file forces the dictionary into the gloss jar. Null does not clear a
        // flag that is already set.
        if (f != null)
        {
            _dictInGenJar = true;
        }
        
        _pear.setPearFile(f);
    }

    /** UIMA PEAR id
     * @param s UIMA PEAR id
     */
    public void setUimaPearId(String s)
    {
        _pear.setId(s);
    }
    
    /**
     * @return UIMA PEAR
     */
    public UimaPear getUimaPear()
    {
        return _pear;
    }

    /**
     * @return gloss jar output stream
     * @throws FileNotFoundException if problem on filesystem
     * @throws IOException if problem on filesystem
     */
    public JarOutputStream getGenJarStream()
    throws FileNotFoundException, IOException
    {
        if (_jarStream != null)
        {
            return _jarStream;
        }
        
        // With no gloss jar set this returns null, and callers must allow for that.
        if (_genJar == null)
        {
            return null;
        }
        
        // The stream and manifest are made once and reused on later calls. The manifest is only
        // written out by closeJar, so attributes added through getGenJarManifest before then end
        // up in the jar.
        _manifest = new Manifest();
        _manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");    //$NON-NLS-1$
        // FileOutputStream truncates an existing file at _genJar. A call after closeJar therefore
        // starts a new jar that replaces the old one.
        _jarStream = new JarOutputStream(new FileOutputStream(_genJar));
        
        return _jarStream;
    }
    
    /* package */ void closeJar()
    throws IOException
    {
        if (_jarStream != null)
        {
            // The manifest is added last, just before the stream is closed. The finally block
            // closes the stream and clears both fields even if the manifest write fails.
            try
            {
                JarUtil.addManifest(_manifest, _jarStream);
            }
            finally
            {
                _jarStream.close();
                _jarStream = null;
                _manifest = null;
            }
        }
    }

    /**
     * @return gloss jar manifest
     */
    public Manifest getGenJarManifest()
    {
        return _manifest;
    }

    /** 
     * Set gloss jar
     * @param s gloss jar
     */
    public void setGenJar(String s)
    {
        _genJar = s;
        // The argument must not be null. An empty string means no gloss jar, which is stored as
        // null.
        if (_genJar.length() == 0)
        {
            _genJar = null;
        }
    }

    /**
     * @return gloss jar
     */
    public String getGenJar()
    {
        return _genJar;
    }
    
    /**
     * @return the _dictInGenJar
     */
    public boolean isDictionaryInGenJar()
    {
        return _dictInGenJar;
    }

    /**
     * @param dictInGenJar the _dictInGenJar to set
     */
    public void setDictionaryInGenJar(boolean dictInGenJar)
    {
        _dictInGenJar = dictInGenJar;
    }

    /** Set dictionary in gloss jar option
     * @param  s "true" or "false" as a string
     */
    public void setDictionaryInGenJar(String s)
    {
        // Only a case-insensitive match of Constants.TRUE sets the flag. Null or any other text
        // clears it. The other String flag setters follow the same rule.
        setDictionaryInGenJar(Constants.TRUE.equalsIgnoreCase(s));
    }
    
    /**
     * Set load jar
     * @param s load jar
     */
    public void setLoadJar(String s)
    {
        _loadJar = s;
        // The argument must not be null. An empty string means no load jar, which is stored as
        // null.
        if (_loadJar.length() == 0)
        {
            _loadJar = null;
        }
    }

    /**
     * @return jar input file (for "test")
     * @throws FileNotFoundException
     * @throws IOException
     */
    public JarInputStream getLoadJarStream()
    throws FileNotFoundException, IOException
    {
        if (_loadJar == null)
        {
            return null;
        }
        
        // Each call opens a new stream, and the caller must close it.
        return new JarInputStream(new FileInputStream(_loadJar));
    }
        
    /**
     * @return classpath
     */
    public String getClassPath()
    {
        // A null class path is returned as the empty string.
        return (_classPath != null) ? _classPath : Constants.EMPTY;
    }

    /** 
     * Set classpath
     * @param s classpath
     */
    public void setClassPath(String s)
    {
        _classPath = s;
    }
    
    /** 
     * @return build type
     */
    public String getBuildType()
    {
        return _buildType;
    }

    /** 
     * Set build type
     * @param s build type
     */
    public void setBuildType(String s)
    {
        _buildType = s;
    }
        
    /** 
     * @return namespace-free XML Schema 
     */
    public String getNoNameSpaceSchema()
    {
        return _noNameSpaceSchema;
    }
    
    /**
     * @return true if namespace-free XML schema
     */
    public boolean hasNoNameSpaceSchema()
    {
        // Null and empty both count as no namespace-free schema.
        return (_noNameSpaceSchema != null) && (_noNameSpaceSchema.length() > 0);
    }

    /** 
     * Set namespace-free XML Schema 
     * @param s namespace-free XML Schema
     */
    public void setNoNameSpaceSchema(String s)
    {
        _noNameSpaceSchema = s;
    }

    /** 
     * @return external XML Schema 
     */
    public String getExternalSchema()
    {
        return _externalSchema;
    }

    /**
     * @return true if external XML schema
     */
    public boolean hasExternalSchema()
    {
        // Null and empty both count as no external schema.
        return (_externalSchema != null) && (_externalSchema.length() > 0);
    }

    /** 
     * Set external XML Schema 
     * @param s external XML Schema
     */
    public void setExternalSchema(String s)
    {
        _externalSchema = s;
    }
   
    /**
     * @return number of lines processed between status dots, or 0 for no status dots
     */
    public int getProcessInterval()
    {
        return _processInterval;
    }
    
    /**
     * @param counter status counter
     * @return true if counter indicates a status dot
     */
    boolean isProcessInterval(int counter)
    {
        // Zero or a negative interval turns status dots off. With 100000, the counter values 0,
        // 100000, 200000 and so on each give a dot.
        if (_processInterval <= 0)
        {
            return false;
        }
        
        return (counter % _processInterval) == 0;
    }

    /**
     * Set number of lines processed between status dots
     * @param i number of lines (0 disables status dots)
     */
    public void setProcessInterval(int i)
    {
        _processInterval = i;
    }

    /**
     * Set number of lines processed between status dots
     * @param s number of lines (0 disables stats dots)
     */
    public void setProcessInterval(String s)
    {
        // Text that is not a decimal int throws NumberFormatException.
        setProcessInterval(Integer.valueOf(s).intValue());
    }

    /**
     * Get xsd element names to ignore
     * @return elements to ignore, e.g., "eli" to ignore EL elements
     */
    public String getOmit()
    {
        return _omit;
    }
    /**
     * Set ignorable XSD element names
     * @param val e.g., "eli"
     */
    public void setOmit(String val)
    {
        _omit = val;
    }

    /**
     * @return UIMA type system override
     */
    public String getUimaTypeSystem()
    {
        return _uimaTypeSystem;
    }
    
    /**
     * @param val UIMA type system override
     */
    public void setUimaTypeSystem(String val)
    {
        _uimaTypeSystem = val;
        // An empty type system is stored as null. Unlike setGenJar, null is accepted here.
        if ((_uimaTypeSystem != null) && (_uimaTypeSystem.length() == 0))
        {
            _uimaTypeSystem = null;
        }
    }
    
    /**
     * @return format
     */
    public BuildFormat getFormat()
    {
        return _format;
    }
    
    /**
     * @param format format to test
     * @return test format
     */
    public boolean isFormat(BuildFormat format)
    {
        return _format == format;
    }
    
    /**
     * @param format format to set
     */
    public void setFormat(BuildFormat format)
    {
        _format = format;
    }
    
    /**
     * @param s format to set
     * @throws BuildStopException if invalid format
     */
    public void setFormat(String s)
    throws BuildStopException
    {
        // format "ne" is treated as "mw"
        if ("ne".equalsIgnoreCase(s))      //$NON-NLS-1$
        {
            // "ne" is matched without regard to case and looked up as "mw".
            s = "mw";   //$NON-NLS-1$
        }
        
        BuildFormat f = BuildFormat.find(s);
        
        if (f != null)
        {
            setFormat(f);
        }
        else
        {
            Log.logError("error.badformat", s);
            throw new BuildStopException();
        }  
    }

    /** Does the pending build operation match the given op?
     * @param op build operation to test
     * @return true if pending build operation is the same as the given op
     */
    public boolean isOperation(BuildOperation op)
    {
        return _operation == op;
    }
    
    /**
     * @return true iff pending build operation requires one or more compile steps
     */
    public boolean isCompileRequired()
    {
        // A build that loads from a jar never compiles, whatever the operation.
        if (_loadJar != null)
        {
            return false;
        }
        
        return (_operation == BuildOperation.CREATE) || (_operation == BuildOperation.COMPILE);
    }
    
    /**
     * @param op set pending build operation
     */
    public void setOperation(BuildOperation op)
    {
        _operation = op;
    }

    /**
     * @param s set pending build operation identified by s
     * @throws BuildStopException if s not a valid build operation
     */
    public void setOperation(String s)
    throws BuildStopException
    {
        BuildOperation op = BuildOperation.find(s);
        
        if (op != null)
        {
            setOperation(op);
        }
        else
        {
            Log.logError("error.badoperation", s);
            throw new BuildStopException();
        }
    }
    
    /**
     * @return true iff FMD/MDF's contract attribute supported
     */
    public boolean isContract()
    {
        return _contract;
    } 
    
    /** Set FMD/MDF contract attribute
     * @param val
     */
    public void setContract(boolean val)
    {
        _contract = val;
    }
    
    /** Set FMD/MDF contract attribute
     * @param val
     */
    public void setContract(String val)
    {
        setContract(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @return true iff editable compact format used
     */
    public boolean isEnchain()
    {
        return _enchain;
    } 
    
    /** Set editable compact format option
     * @param val
     */
    public void setEnchain(boolean val)
    {
        _enchain = val;
    }
    
    /** Set editable compact format option
     * @param val
     */
    public void setEnchain(String val)
    {
        setEnchain(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @return true iff editable format constraints used
     */
    public boolean isEditable()
    {
        return _editable;
    }
    
    /** Set viewable format constraint option
     * @param val
     */
    public void setViewable(boolean val)
    {
        _viewable = val;
    }
    
    /** Set viewable formant constraint option
     * @param val
     */
    public void setViewable(String val)
    {
        setViewable(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @return true iff viewable format constraint used
     */
    public boolean isViewable()
    {
        return _viewable;
    }
    
    /** Set editable format constraint option
     * @param val
     */
    public void setEditable(boolean val)
    {
        _editable = val;
    }
    
    public void setEditable(String val)
    {
        setEditable(Constants.TRUE.equalsIgnoreCase(val));
    }

    /**
     * @return FSA_OLD
     */
    public boolean isFsaOld()
    {
        return _fsaOld;
    }
    
    /**
     * @param val FSA_OLD
     */
    public void setFsaOld(boolean val)
    {
        _fsaOld = val;
    }
    
    /**
     * @param val FSA_OLD
     */
    public void setFsaOld(String val)
    {
        setFsaOld(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @return true iff detailed report produced on build
     */
    public boolean isReport()
    {
        return _report;
    }

    /** Should detailed report be produced when build complete?
     * @param val detailed report flag
     */
    public void setReport(boolean val)
    {
        _report = val;
    }
    
    /** Should detailed report be produced when build complete?
     * @param val
     */
    public void setReport(String val)
    {
        setReport(Constants.TRUE.equalsIgnoreCase(val));
    }

    /** Should build continue on a build-time fatal error?
     * @param val continue mode flag
     */
    public void setContinueOnFatalError(boolean val)
    {
        _continueOnFatalError = val;
    }
    
    /**
     * @return val true iff continue mode on build-time fatal error
     */
    public boolean isContinueOnFatalError()
    {
        return _continueOnFatalError;
    }
    
    /** Should build continue on a build-time fatal error?
     * @param val continue mode flag in form "true" or "false"
     */
    public void setContinueOnFatalError(String val)
    {
        setContinueOnFatalError(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /** Is build case "as-specified in dat.mnemonic file"
     * @param val test value
     * @return test value equals current build case
     */
    public boolean isCase(Case val)
    {
        return _case == val;
    }

    /** Set build case "as-specified in dat.mnemonic file"
     * @param val case option to set
     */
    public void setCase(Case val)
    {
        _case = val;
    }

    /** Set build case "as-specified in dat.mnemonic file"
     * @param val case option (as string) to set
     * @throws BuildStopException if invalid case option
     */
    public void setCase(String val)
    throws BuildStopException
    {
        Case cas = Case.find(val);
        
        if (cas != null)
        {
            setCase(cas);
        }
        else
        {
            Log.logError("error.badcase", val);
            throw new BuildStopException();
        }
    }
    
    /** Build option "proper case"
     * @param val "true" for proper case
     * @deprecated Use Case enum instead, see #setCase(Case)
     */
    @Deprecated
    public void setProperCase(boolean val)
    {
        // False selects Case.ALL, which overwrites any other case set before.
        _case = val ? Case.PROPER : Case.ALL;
    }
        
    /** Build option "proper case"
     * @param val "true" for proper case
     * @deprecated Use Case enum instead, see #setCase(String)
     */
    @Deprecated
    public void setProperCase(String val)
    {
        setProperCase(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @return true iff reverse mapping required
     */
    public boolean isReverse()
    {
        return _reverse;
    }
    
    /** Is there a secondary, reverse mapping flag in the dat.mnemonic 
     * file for this dictionary or NE annotator?
     * @param val true iff reverse mapping required
     */
    public void setReverse(boolean val)
    {
        _reverse = val;
    }
    
    /** Is there a secondary reverse mapping flag in the dat.mnemonic 
     * file for this dictionary or NE annotator?
     * @param val reverse mapping flag in form "true" or "false"
     */
    public void setReverse(String val)
    {
        setReverse(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /** Support dictionaries for NE annotator build
     * @param files support dictionaries
     */
    public void setSupportDictionaries(File[] files)
    {
        _supportDictionaries = files;
    }
    
    /** Add support dictionaries for NE annotator build
     * @param path support dictionary to add
     */
    public void addSupportDictionary(String path)
    {
        if (_supportDictionaries == null)
        {
            _supportDictionaries = new File[] {new File(path)};
        }
        else
        {
            // The array grows by one on each add, so dictionaries keep the order in which they
            // were added.
            File[] newsd = new File[_supportDictionaries.length + 1];
            System.arraycopy(_supportDictionaries, 0, newsd, 0, _supportDictionaries.length);
            newsd[_supportDictionaries.length] = new File(path);
            
            _supportDictionaries = newsd;
        }
    }
    
    public Dictionary[] getSupportDictionaries()
    throws DLTException
    {
        return getDictionaries(_supportDictionaries, "load.support"); //$NON-NLS-1$
    }

    /** OOV dictionaries for NE annotator build
     * OOV dictionaries provide word lists for word which are explicitly guaranteed "out of vocabulary".
     * @param files OOV dictionaries
     */
    public void setOOVDictionaries(File[] files)
    {
        _oovDictionaries = files;
    }
    
    /** Add OOV dictionaries for NE annotator build
     * @param path OOV dictionary to add
     */
    public void addOOVDictionary(String path)
    {
        if (_oovDictionaries == null)
        {
            _oovDictionaries = new File[] {new File(path)};
        }
        else
        {
            // The array grows by one on each add, so dictionaries keep the order in which they
            // were added.
            File[] newsd = new File[_oovDictionaries.length + 1];
            System.arraycopy(_oovDictionaries, 0, newsd, 0, _oovDictionaries.length);
            newsd[_oovDictionaries.length] = new File(path);
            
            _oovDictionaries = newsd;
        }
    }
    
    /**
     * @return OOV dictionaries
     * @throws DLTException I/O or dictionary error
     */
    public Dictionary[] getOOVDictionaries()
    throws DLTException
    {
        return getDictionaries(_oovDictionaries, "load.oov"); //$NON-NLS-1$
    }
    
    /**
     * @param dictFiles file locations
     * @param msgKey startup message key
     * @return array of dictionaries
     * @throws DLTException
     */
    private static Dictionary[] getDictionaries(File[] dictFiles, String msgKey)
    throws DLTException
    {
        // Null means none were given. Callers get null here, not an empty array.
        if (dictFiles == null) {
            return null;
        }
        
        Dictionary[] dicts = new Dictionary[dictFiles.length];
        
        for (int i = 0; i < dicts.length; ++i)
        {
            // The log message comes before the load, so the last file logged names the one that
            // failed. An exception from a load ends the loop, and dictionaries already loaded are
            // not returned.
            Log.logMsg(msgKey, dictFiles[i]);
            dicts[i] = new Dictionary(dictFiles[i]);
        }
        
        return dicts;
    }
    
    /** Return release compatibility level
     * @return  release compatibility level
     */
    public ReleaseCompatibility getReleaseCompatibility()
    {
        return _releaseCompatibility;
    }
    
    /** Set release compatibility level
     * @param val - release compatibility level
     */
    public void setReleaseCompatibility(ReleaseCompatibility val)
    {
        _releaseCompatibility = val;
    }
    
    /** Set release compatibility level
     * @param val - release compatibility level
     * @throws BuildStopException if invalid release compatibility level
     */
    public void setReleaseCompatibility(String val)
    throws BuildStopException
    {
        ReleaseCompatibility compat = ReleaseCompatibility.find(val);
        
        if (compat != null)
        {
            setReleaseCompatibility(compat);
        }
        else
        {
            Log.logError("error.badrelcompat", val);
            throw new BuildStopException();
        }
    }
    public boolean isMultiWord()
    {
        return _multiWord;
    }
    public void setMultiWord(String val)
    {
        setMultiWord(Constants.TRUE.equalsIgnoreCase(val));
    }
    
    /**
     * @param useMultiWord
     */
    public void setMultiWord(boolean useMultiWord)
    {
        _multiWord = useMultiWord;
    }
}
