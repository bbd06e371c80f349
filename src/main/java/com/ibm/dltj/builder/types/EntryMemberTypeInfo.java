package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStack;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.codegen.AutoGlossClassContainer;
import com.ibm.dltj.builder.proxy.ProxyFactory;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class EntryMemberTypeInfo extends AbstractEntryTypeInfo implements MemberTypeInfo,
    AutoGlossClassContainer {

	public static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
	}

    /**
     * @param elemName element name
     * @param annos parent context
     * @param glossProxyFactory factory for gloss proxies
     */
    EntryMemberTypeInfo(String elemName, AnnotationInfo annos,
            ProxyFactory glossProxyFactory)
    throws BuildStopException {
        super(elemName, annos, annos.getTypeData(AnnotationType.ENTRY_MEMBER), glossProxyFactory);
    }

    /**
     * Delegates a call to {@link
     * ProcessingStack#prepareStack(com.ibm.dltj.builder.ProcessingStackEntry.EntryType)} for a
     * new member entry and saves a reference to itself in the entry.  Also
     * processes the attributes.
     */
    @Override
	public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        ProcessingStack stack = tis.getStack();
        // Pushes a new MEMBER entry and stores this info in it as its data.
        stack.prepareStack(ProcessingStackEntry.EntryType.MEMBER).setData(this);
        processAttributes(tis, atts);
    }

    /**
     * Removes the item from the top of the stack, revealing any old item
     * below.
     */
    @Override
	public void endElement(TypeInfoSupport tis) throws SAXException {
        // Only pops the entry here. Key lookup and glossing happen in delayedEndElement.
        tis.getStack().removeStackTail();
    }

    public void delayedEndElement(TypeInfoSupport tis, ProcessingStackEntry top,
            List<ProcessingStackEntry> stackContents) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.delayemend");
        }
        
        try {
            // The key is searched in the top entry first, then in the stack contents. If neither
            // holds KeyData, the build stops with an error at the current line.
            if (findEntryKey(tis, top)) {
                // top entry properly initialized
            } else if (findEntryKey(tis, stackContents)) {
                // contents properly initialized
            } else {
                Log.logError("error.nokey", tis.getCurrentLineNumber());
                throw new BuildStopException();
            }
            // The reverse flag is read from the top entry only, after the surface form has been
            // set.
            findReverseKeyFlag(tis, top);
            processStackedGlossData(tis, top, stackContents);

            // "Gloss" this collection of parsed tag elements.
            if (_glossProxy != null) {
                doGlossProxy(tis, top);
            }
            // Auto-glossing can run in addition to the gloss proxy. Both outputs are passed to the
            // format processor.
            if ((_autoGloss != null) && (_autoGloss.isActive())) {
                _autoGloss.endElement(tis, top, stackContents);
                // process the results if they were constructed automatically.
                tis.getBuildContext().getFormatProcessor().process(top.getList());
            }
        } catch (DLTException dlte) {
            // Any DLTException from key, gloss or format processing stops the build rather than
            // propagating.
            Log.logError("error.dlt", dlte.getMessage(), tis.getCurrentLineNumber());
            throw new BuildStopException();
        }
    }
    
    private void doGlossProxy(TypeInfoSupport tis, ProcessingStackEntry top) throws BuildStopException, DLTException {
        Object xmlData = _glossProxy.processGlossContainer(tis, top);
        tis.getBuildContext().getFormatProcessor().process(xmlData);
    }
    
    @Override
    public String toString() {
        return AnnotationType.ENTRY_MEMBER.toString();
    }
}
