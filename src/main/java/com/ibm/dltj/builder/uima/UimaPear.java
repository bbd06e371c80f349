package com.ibm.dltj.builder.uima;

import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.DictionaryBuilder;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.XercesHandler;
import com.ibm.dltj.builder.util.DomUtil;
import com.ibm.dltj.builder.util.IndentedPrintWriter;
import com.ibm.dltj.builder.util.JarUtil;
import com.ibm.dltj.builder.xml.XmlTag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Handles packaging up a PEAR file.
 */
public class UimaPear {

    static String getCopyright() { return "\n\n(C) Copyright Example Company 2005, 2009.\n\n"; } //$NON-NLS-1$

    private final BuildContext _context;

    /** output jarfile */
    private JarOutputStream _pearStream;
    private File _file;

    /** jarfile containing glosses or other files to include in the "lib" of the pear */
    private File _glossJarFile;
    private JarOutputStream _glossJarStream;

    private String _id;

    private static final String DIR_LIB = "lib/"; //$NON-NLS-1$
    private static final String DIR_RESOURCES = "resources/"; //$NON-NLS-1$
    private static final String DIR_DESC = "desc/"; //$NON-NLS-1$
    private static final String DIR_METADATA = "metadata/"; //$NON-NLS-1$
    private static final String DIR_PEAR= "pear/"; //$NON-NLS-1$

    private static final String EL_COMPONENT_INSTALLATION_DESCRIPTOR = "COMPONENT_INSTALLATION_DESCRIPTOR"; //$NON-NLS-1$
    private static final String EL_OS = "OS"; //$NON-NLS-1$
    private static final String EL_TOOLKITS = "TOOLKITS"; //$NON-NLS-1$
    private static final String EL_UIMA_FRAMEWORK = "UIMA_FRAMEWORK"; //$NON-NLS-1$
    private static final String EL_SUBMITTED_COMPONENT = "SUBMITTED_COMPONENT"; //$NON-NLS-1$
    private static final String EL_ID = "ID"; //$NON-NLS-1$
    private static final String EL_NAME = "NAME"; //$NON-NLS-1$
    private static final String EL_DESC = "DESC"; //$NON-NLS-1$
    private static final String EL_DEPLOYMENT = "DEPLOYMENT"; //$NON-NLS-1$
    private static final String EL_COLLECTION_READER = "COLLECTION_READER"; //$NON-NLS-1$
    private static final String EL_CAS_CONSUMER = "CAS_CONSUMER"; //$NON-NLS-1$
    private static final String EL_INSTALLATION = "INSTALLATION"; //$NON-NLS-1$

    private static final String INSTALL_XML = "install.xml"; //$NON-NLS-1$
    private static final String STANDARD = "standard"; //$NON-NLS-1$
    private static final String MAIN_ROOT = "$main_root/"; //$NON-NLS-1$

    private static final String LANGWARE60_XML = "langware.xml"; //$NON-NLS-1$
    private static final String TYPESYS_XML = "typesys.xml"; //$NON-NLS-1$

    private static final String GLOSSES_JAR = "glosses.jar"; //$NON-NLS-1$

    private static final int INDENT = 2;

    private static final String[] DESC_RESOURCES = {
        "dlt_extension_typesystem.xml", //$NON-NLS-1$
        "LangID.xml", //$NON-NLS-1$
        "of_typesystem.xml", //$NON-NLS-1$
        "tt_core_typesystem.xml", //$NON-NLS-1$
        "tt_extension_typesystem.xml", //$NON-NLS-1$
    };

    private static final String[] LIB_RESOURCES = {
        "an_dlt.jar", //$NON-NLS-1$
        "dlt.jar", //$NON-NLS-1$
        "icu4j.jar", //$NON-NLS-1$
        "rule_dlt.jar", //$NON-NLS-1$
    };



    /**
     * Constructor.
     * @param context build context
     */
    public UimaPear(final BuildContext context) {
        _context = context;
    }

    /**
     * Set the PEAR ID
     * @param idvalue the ID (from the config file)
     */
    public void setId(final String idvalue) {
        _id = idvalue;
    }

    /**
     * Set the PEAR file.  A stream is opened for it immediately.
     *
     * @param pearFile File to set, may be <code>null</code>
     * @throws IOException on error opening the file
     */
    public void setPearFile(final File pearFile) throws IOException {
        _file = pearFile;
        if (_file != null)
            _pearStream = new JarOutputStream(new FileOutputStream(_file));
    }

    /**
     * Get the PEAR file.
     * @return the PEAR file, might be <code>null</code>
     */
    public File getPearFile() {
        return _file;
    }

    /**
     * Get the PEAR stream.
     *
     * @return the PEAR stream, might be <code>null</code> if there's no PEAR file.
     */
    public JarOutputStream getPearStream() {
        return _pearStream;
    }

    /**
     * Get the PEAR gloss jar stream.
     *
     * @return the PEAR gloss jar stream
     * @throws IOException on error creating the temporary file
     */
    public JarOutputStream getPearGlossJarStream() throws IOException {
        if (_glossJarStream != null)
            return _glossJarStream;

        // The temp jar is created on the first request only. Later calls return the same stream,
        // so all glosses end up in one jar. buildPear closes it and deletes the file after copying
        // it into lib/.
        _glossJarFile = File.createTempFile("uima", GLOSSES_JAR); //$NON-NLS-1$
        _glossJarStream = new JarOutputStream(new FileOutputStream(_glossJarFile));
        return _glossJarStream;
    }

    /**
     * Close the Gloss Jar stream.
     *
     * @throws IOException on error coming from the close
     */
    private void closeGlossJar() throws IOException {
        if (_glossJarStream == null)
            return;
        _glossJarStream.close();
    }

    /**
     * Delete the temporary file for the gloss jar, if it's been created.
     */
    private void deleteGlossesJar() {
        if (_glossJarFile == null)
            return;
        
        _glossJarFile.delete();
        
        _glossJarFile = null;
    }

    /**
     * Get an output stream for writing the type system.  The caller is responsible for
     * closing the stream.  If there is no PEAR file being created, return <code>null</code>.
     *
     * @return the output stream, may be <code>null</code>.
     * @throws IOException on error opening the file
     */
    public OutputStream getTypeSystemOutputStream() throws IOException {
        if (_pearStream == null)
            return null;

        ZipEntry entry = new ZipEntry(DIR_DESC + TYPESYS_XML);
        entry.setMethod(ZipEntry.DEFLATED);

        // The entry is left open and the PEAR stream itself is returned. The caller writes
        // desc/typesys.xml directly into the archive, so nothing else may be added until those
        // bytes are written. The next putNextEntry closes this entry.
        _pearStream.putNextEntry(entry);
        // file will be closed when the stream is closed
        return _pearStream;
    }

    /**
     * Complete the PEAR file construction.
     *
     * @param builder owning UIMA builder
     * @throws IOException on error
     * @throws BuildStopException on stop of the build
     */
    public void buildPear(final UimaBuilder builder) throws IOException, BuildStopException {
        // assumes the PEAR file is open and ready

        closeGlossJar();

        // When no PEAR file was requested, the gloss jar is only a temporary and is thrown away.
        if (_pearStream == null) {
            deleteGlossesJar();
            return;
        }

        Log.logMsg("msg.pear", _file.getPath()); //$NON-NLS-1$

        // Both the PEAR stream and the temporary gloss jar are cleaned up on every path, including
        // the missing-ID stop and any resource that cannot be found.
        try {
            if (_id == null) {
                Log.logError("error.nopearid"); //$NON-NLS-1$
                throw new BuildStopException();
            }

            // These calls set the order of entries in the archive: the dictionary under
            // resources/, the descriptors under desc/, the jars under lib/, then
            // metadata/install.xml. The gloss jar was closed above so that addLibs copies a
            // complete file.
            addDictionary();
            addDescription(builder);
            addLibs();
            addInstallXml();
        }
        finally {
            // close the pear stream
            _pearStream.close();
            // delete the temporary gloss stream
            deleteGlossesJar();
        }
    }


    /**
     * The dictionary goes into resources/ under its bare file name. This is the same name that
     * processLexicalDicts writes into the descriptor, and LWDataSubdir points to
     * $main_root/resources/.
     */
    private void addDictionary() throws IOException {
        String outFile = _context.getOutFileName();

        // there may be no output file
        if (outFile == null)
            return;

        File file = new File(outFile);

        JarUtil.addFileToJar(file, _pearStream, DIR_RESOURCES + file.getName());
    }


    private void addLibs() throws IOException, BuildStopException {
        // glosses.jar is present only if getPearGlossJarStream was called during the build.
        if (_glossJarFile != null)
            JarUtil.addFileToJar(_glossJarFile, _pearStream, DIR_LIB + GLOSSES_JAR);

        for (int ndx = 0; ndx < LIB_RESOURCES.length; ++ndx) {
            String name = LIB_RESOURCES[ndx];
            addResource(DIR_LIB + name, DIR_LIB + name);
        }
    }


    private void addDescription(final UimaBuilder builder) throws IOException, BuildStopException {

        addMainDescription(DIR_DESC + LANGWARE60_XML, builder);

        for (int ndx = 0; ndx < DESC_RESOURCES.length; ++ndx) {
            String name = DESC_RESOURCES[ndx];
            addResource(DIR_DESC + name, DIR_DESC + name);
        }
    }


    /**
     * The same relative path is used both for the classpath lookup below pear/ and as the entry
     * name in the PEAR.
     */
    private void addResource(final String resourceName, final String pearName) throws IOException, BuildStopException {
        InputStream in = getResourceStream(resourceName);
        JarUtil.addStreamToJar(in, 0L, _pearStream, pearName);
        in.close();
    }

    /**
     * Open a bundled PEAR resource.
     *
     * @param resourceName resource name below the pear directory
     * @return the open resource stream
     * @throws BuildStopException if the resource is missing
     */
    private InputStream getResourceStream(final String resourceName) throws BuildStopException {
        // The name has no leading slash, so it resolves relative to DictionaryBuilder's package.
        // For example, "desc/LangID.xml" is looked up as pear/desc/LangID.xml under
        // com/ibm/dltj/builder.
        InputStream in = DictionaryBuilder.class.getResourceAsStream(DIR_PEAR + resourceName);
        if (in == null) {
            Log.logError("error.resource", resourceName); //$NON-NLS-1$
            throw new BuildStopException();
        }
        return in;
    }


    /**
     * Parses the bundled template, edits it in place and writes it back under the same desc/ name.
     * On a SAX or parser-configuration error, only an error is logged and no descriptor entry is
     * written, and the build goes on.
     */
    private void addMainDescription(final String resourceName, final UimaBuilder builder) throws IOException, BuildStopException {

        InputStream in = getResourceStream(resourceName);

        try {
            DocumentBuilder docBuilder = XercesHandler.getDocumentBuilder();
            Document doc = docBuilder.parse(in);

            // The import and outputs are added only when a type system exists, matching the
            // desc/typesys.xml entry written through getTypeSystemOutputStream.
            if (builder.hasTypeSystem()) {
                addTypeSystemImport(doc);
                addTypeSystemOutputs(doc, builder);
            }

            setConfigurationParameters(doc);

            String nameInJar = DIR_DESC + LANGWARE60_XML;
            writeDomToJar(doc, nameInJar);
        }
        catch (SAXException e) {
            Log.logError("error.sax", e.getMessage()); //$NON-NLS-1$
        }
        catch (ParserConfigurationException e) {
            Log.logError("error.pce", e.getMessage()); //$NON-NLS-1$
        }
        finally {
            in.close();
        }
    }


    private void writeDomToJar(final Document doc, final String nameInJar) throws IOException {
        ZipEntry entry = new ZipEntry(nameInJar);
        entry.setMethod(ZipEntry.DEFLATED);

        _pearStream.putNextEntry(entry);
        OutputFormat format = new OutputFormat(doc);
        format.setIndenting(true);
        // A line width of 0 turns off line wrapping in the serializer.
        format.setLineWidth(0);

        XMLSerializer serial = new XMLSerializer(_pearStream, format);
        serial.asDOMSerializer();

        serial.serialize( doc );
        // Only the entry is closed; the archive stream stays open for the entries that follow.
        _pearStream.closeEntry();
    }


    /**
     * Only the first configurationParameterSettings element is edited, and every nameValuePair
     * below it is examined.
     */
    private void setConfigurationParameters(final Document doc) {
        NodeList list = doc.getElementsByTagName("configurationParameterSettings"); //$NON-NLS-1$
        if (list != null && list.getLength() >= 1) {
            Element element = (Element) list.item(0);
            list = element.getElementsByTagName("nameValuePair"); //$NON-NLS-1$
            for (int ndx = 0; ndx < list.getLength(); ++ndx) {
                Element nvpElement = (Element) list.item(ndx);
                processNameValuePair(doc, nvpElement);
            }
        }
        else {
            Log.logError("error.notag", "configurationParameterSettings"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
    }


    private void processNameValuePair(final Document doc, final Element nvpElement) {
        String name = getNameValuePairName(nvpElement);
        if (name == null)
            return;

        // Pairs with no name element, or with any other name, keep their template values.
        if ("LWDataSubdir".equals(name)) //$NON-NLS-1$
            processLWDataSubdir(doc, nvpElement);
        else if ("LexicalDicts".equals(name)) //$NON-NLS-1$
            processLexicalDicts(doc, nvpElement);
    }


    private void processLWDataSubdir(final Document doc, final Element nvpElement) {
        NodeList list;
        list = nvpElement.getElementsByTagName("value"); //$NON-NLS-1$
        if (list == null || list.getLength() < 1) {
            Log.logError("error.notag", "value"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        Element valueElement = (Element) list.item(0);
        // Whatever the template held is replaced by the single string "$main_root/resources/".
        DomUtil.removeChildren(valueElement);
        Element stringElement = doc.createElement("string"); //$NON-NLS-1$
        valueElement.appendChild(stringElement);
        stringElement.appendChild(doc.createTextNode(MAIN_ROOT + DIR_RESOURCES));
    }


    private void processLexicalDicts(final Document doc, final Element nvpElement) {
        NodeList list;
        list = nvpElement.getElementsByTagName("value"); //$NON-NLS-1$
        if (list == null || list.getLength() < 1) {
            Log.logError("error.notag", "value"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // With no output file, the template value is kept unchanged.
        String dicFileName = _context.getOutFileName();
        if (dicFileName == null)
            return;

        // Only the file name is stored, so "out/en.dic" becomes "en.dic", matching the entry name
        // in resources/.
        File dicFile = new File(dicFileName);

        Element valueElement = (Element) list.item(0);
        DomUtil.removeChildren(valueElement);
        Element arrayElement = doc.createElement("array"); //$NON-NLS-1$
        valueElement.appendChild(arrayElement);
        Element stringElement = doc.createElement("string"); //$NON-NLS-1$
        arrayElement.appendChild(stringElement);
        stringElement.appendChild(doc.createTextNode(dicFile.getName()));
    }


    private String getNameValuePairName(final Element nvpElement) {
        NodeList list = nvpElement.getElementsByTagName("name"); //$NON-NLS-1$
        if (list.getLength() < 1)
            return null;

        Element nameElement = (Element) list.item(0);
        return DomUtil.getTextValue(nameElement);
    }


    /**
     * Adds <import location="typesys.xml"/> to the first imports child of the first
     * typeSystemDescription. The location is relative to desc/, where typesys.xml is written. If
     * there is no imports child, nothing is added.
     */
    private void addTypeSystemImport(final Document doc) {
        NodeList list = doc.getElementsByTagName("typeSystemDescription"); //$NON-NLS-1$
        if (list == null || list.getLength() < 1) {
            Log.logError("error.notag", "typeSystemDescription"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        list = list.item(0).getChildNodes();
        for (int ndx = 0; ndx < list.getLength(); ++ndx) {
            Node child = list.item(ndx);
            if ( ! (child instanceof Element) )
                continue;

            if (! "imports".equals(child.getNodeName())) //$NON-NLS-1$
                continue;

            Element importEl = doc.createElement("import"); //$NON-NLS-1$
            importEl.setAttribute("location", TYPESYS_XML); //$NON-NLS-1$
            child.appendChild(importEl);

            break;
        }
    }

    /**
     * Types are added only to the first outputs child of the first capability element.
     */
    private void addTypeSystemOutputs(final Document doc, final UimaBuilder builder) {
        NodeList list;
        list = doc.getElementsByTagName("capability"); //$NON-NLS-1$
        if (list == null || list.getLength() < 1) {
            Log.logError("error.notag", "capability"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        list = list.item(0).getChildNodes();
        for (int ndx = 0; ndx < list.getLength(); ++ndx) {
            Node child = list.item(ndx);
            if ( ! (child instanceof Element) )
                continue;

            if (! "outputs".equals(child.getNodeName())) //$NON-NLS-1$
                continue;

            builder.addTypesOutputs(doc, child);

            break;
        }
    }


    private void addInstallXml() throws IOException {
        ZipEntry entry = new ZipEntry(DIR_METADATA + INSTALL_XML);
        entry.setMethod(ZipEntry.DEFLATED);

        _pearStream.putNextEntry(entry);
        // UTF-8 here must match the encoding named in the XML declaration below.
        OutputStreamWriter writer = new OutputStreamWriter(_pearStream, "utf-8"); //$NON-NLS-1$
        IndentedPrintWriter out = new IndentedPrintWriter(new BufferedWriter(writer), INDENT);

        out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>"); //$NON-NLS-1$

        XmlTag cid = new XmlTag(EL_COMPONENT_INSTALLATION_DESCRIPTOR);
        cid.printOpen(out);
        out.incIndent();
        out.println();

        new XmlTag(EL_OS).print(out);
        new XmlTag(EL_TOOLKITS).print(out);
        new XmlTag(EL_UIMA_FRAMEWORK).print(out);

        addSubmittedComponents(out);
        addInstallation(out);

        cid.printClose(out);
        out.println();

        // The writer is flushed, not closed: closing it would also close the PEAR stream, and the
        // finally in buildPear does that.
        out.flush();

        _pearStream.closeEntry();
    }


    private void addSubmittedComponents(final IndentedPrintWriter out) {
        XmlTag tag = new XmlTag(EL_SUBMITTED_COMPONENT);
        tag.printOpen(out);
        out.incIndent();
        out.println();

        // _id is non-null here, because buildPear stops the build earlier when it is missing.
        new XmlTag(EL_ID).print(_id, out);
        new XmlTag(EL_NAME).print(out);   // empty
        new XmlTag(EL_DESC).print(getDesc(), out);
        new XmlTag(EL_DEPLOYMENT).print(STANDARD, out);
        new XmlTag(EL_COLLECTION_READER).print(out);   // empty
        new XmlTag(EL_CAS_CONSUMER).print(out);   // empty

        tag.printClose(out);
        out.decIndent();
        out.println();
    }

    /**
     * @return the descriptor filename for the PEAR's DESC entry
     */
    private String getDesc() {
        // Gives "$main_root/desc/langware.xml", the descriptor written by addMainDescription.
        return MAIN_ROOT + DIR_DESC + LANGWARE60_XML;
    }


    private void addInstallation(final IndentedPrintWriter out) {
        XmlTag tag = new XmlTag(EL_INSTALLATION);
        tag.printOpen(out);
        out.incIndent();
        out.println();

        tag.printClose(out);
        out.decIndent();
        out.println();
    }

}
