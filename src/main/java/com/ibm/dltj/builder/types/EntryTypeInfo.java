/*
 * Handles an element annotated as a dictionary entry. At start it resets the processing stack and
 * reads the attributes. At end it finds the entry key in the stack tail, applies any reverse flag,
 * runs data-gloss containment and stacked gloss processing, and then pops the stack tail and sends
 * its contents to the build context's format processor, either through the gloss proxy or as the
 * entry's plain list. The stack must be empty once an entry finishes, or the build stops.
 */
package com.ibm.dltj.builder.types;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildStopException;
import com.ibm.dltj.builder.Log;
import com.ibm.dltj.builder.ProcessingStack;
import com.ibm.dltj.builder.ProcessingStackEntry;
import com.ibm.dltj.builder.codegen.AutoGlossClassContainer;
import com.ibm.dltj.builder.proxy.ProxyFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("nls")
class EntryTypeInfo extends AbstractEntryTypeInfo implements TypeInfo,
    AutoGlossClassContainer {

	public static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2005, 2009.\n\n";
	}

	EntryTypeInfo(String elemName, AnnotationInfo annos,
            ProxyFactory glossProxyFactory) throws BuildStopException {
        super(elemName, annos, annos.getTypeData(AnnotationType.ENTRY), glossProxyFactory);
    }

    /**
     * Resets the stack and processes the attributes.
     */
    @Override
	public void startElement(TypeInfoSupport tis, Attributes atts) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entrystart");
        }
        tis.getStack().resetStack(false);
        processAttributes(tis, atts);
    }

    /**
     * Finds the entry key, processes the glosses of the entry and passes the
     * results to the format processor.
     */
    @Override
	public void endElement(TypeInfoSupport tis) throws SAXException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.entryend");
        }
        try {
            ProcessingStack stack = tis.getStack();
            ProcessingStackEntry top = stack.getStackTail();
            // An entry whose stack tail holds no KeyData item stops the build, and the current
            // line number is logged.
            if (!findEntryKey(tis, top)) {
                Log.logError("error.nokey", tis.getCurrentLineNumber());
                throw new BuildStopException();
            }
            // The ReverseData items are removed from the tail before the glosses are processed, so
            // they never reach the proxies or the format processor.
            findReverseKeyFlag(tis, top);
            processDataGlossContainment(tis);
            processStackedGlossData(tis, top, null);

            // "Gloss" this collection of parsed tag elements.
            if (_glossProxy != null) {
                // This returns early because doGlossProxy runs its own empty-stack check after
                // popping the tail.
                doGlossProxy(tis);
                return;
            } else if ((_autoGloss != null) && (_autoGloss.isActive())) {
                _autoGloss.endElement(tis, top, null);
            }
            addGlossesFromStack(tis);
        } catch (DLTException dlte) {
            throw new SAXException(dlte);
        }
        // addGlossesFromStack has already popped the entry's tail, so any entry still on the stack
        // means it is unbalanced.
        if (!tis.getStack().isStackEmpty()) {
            Log.logError("bad.stacknotempty", tis.getCurrentLineNumber());
            throw new BuildStopException();
        }
    }

    private void doGlossProxy(TypeInfoSupport tis) throws BuildStopException, DLTException {
        if (Log.isTraceEnabled()) {
            Log.logTrace("trace.doglossproxy");
        }
        ProcessingStack stack = tis.getStack();
        // Popping the tail should leave the stack empty, because startElement reset it for this
        // entry.
        ProcessingStackEntry top = stack.removeStackTail();
        Object xmlData = _glossProxy.processGlossContainer(tis, top);
        tis.getBuildContext().getFormatProcessor().process(xmlData);
        if (!tis.getStack().isStackEmpty()) {
            Log.logError("bad.stacknotempty", tis.getCurrentLineNumber());
            throw new BuildStopException();
        }
    }
    
    private void addGlossesFromStack(TypeInfoSupport tis) throws BuildStopException, DLTException {
        ProcessingStack stack = tis.getStack();
        ProcessingStackEntry top = stack.removeStackTail();
        
        // Without a proxy, the format processor gets the popped entry's raw list instead of one
        // proxy-built object.
        tis.getBuildContext().getFormatProcessor().process(top.getList());
    }
    
    @Override
    public String toString() {
        return AnnotationType.ENTRY.toString();
    }
}
