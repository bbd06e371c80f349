/*
 * Tracks nested entries while a SAX-driven build walks an input document. A list serves as a stack
 * of ProcessingStackEntry objects, and in collection mode a parallel tree records the non-normal
 * entries. resetStack starts each document with one head entry; prepareStack pushes, getStackTail
 * peeks and removeStackTail pops. The tree's current node moves into groups on push and back out
 * on pop. After parsing, processEntryCollection walks the tree and hands each member entry its
 * ancestor entries, so that its end-element work can run late. Errors are logged with the
 * locator's line number and stop the build.
 */
package com.ibm.dltj.builder;

import com.ibm.dltj.builder.ProcessingStackEntry.EntryType;
import com.ibm.dltj.builder.types.MemberTypeInfo;
import com.ibm.dltj.builder.types.TypeInfoSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

//---------------------------------------------------------------------------
public class ProcessingStack
{
    //-----------------------------------------------------------------------
    private final List<ProcessingStackEntry> _stack = new ArrayList<ProcessingStackEntry>();

    //-----------------------------------------------------------------------
    private CollectionData _entryCollectionRoot;

    //-----------------------------------------------------------------------
    private CollectionData _entryCollectionLast;

    //-----------------------------------------------------------------------
    private Locator _locator;

    //-----------------------------------------------------------------------
    public ProcessingStack() {}

    //-----------------------------------------------------------------------
    static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }
    
    //-----------------------------------------------------------------------
    public ProcessingStackEntry prepareStack(EntryType entryType)
        throws BuildStopException
    {
        // Tracing is guarded so the trace call is made only when FINEST output is enabled.
        if (Log.isTraceEnabled())
            Log.logTrace("trace.prepstack", entryType);
        ProcessingStackEntry result = new ProcessingStackEntry(entryType);
        _stack.add(result);                             // add to end of stack
        // Normal entries live only on the stack and never enter the collection tree.
        if (entryType == EntryType.NORMAL)
            return result;
        else
        {
            // Non-normal entries need the tree that only resetStack(true) creates. Without it, the
            // build stops with the entry type name and the current line.
            if (_entryCollectionLast == null)
            {
                Log.logError("error.nocollection",
                             entryType.getName(),
                             getCurrentLineNumber());
                throw new BuildStopException();
            }
            // The new node hangs under the current node. Only a GROUP becomes the new current
            // node, so later entries nest inside it; any other type stays a leaf. For example,
            // pushing GROUP g and then MEMBER m onto a collection head gives root > g > m.
            CollectionData collectionData = new CollectionData(_entryCollectionLast, result);
            _entryCollectionLast.addChild(collectionData);
            if (entryType == EntryType.GROUP)
                _entryCollectionLast = collectionData;
            return result;
        }
    }

    //-----------------------------------------------------------------------
    public void resetStack(boolean isCollection)
    {
        // Whatever is left from a previous document is discarded.
        _stack.clear();
        ProcessingStackEntry result = new ProcessingStackEntry(
                                       // empty head
                                       isCollection ? EntryType.COLLECTION :
                                                      EntryType.NORMAL);
        _stack.add(result);
        if (Log.isTraceEnabled())
            Log.logTrace("trace.resetstack", result.getEntryType());
        // In collection mode, the head entry is both the tree root and the first current node.
        // Otherwise both tree fields are cleared, so non-normal entries are rejected.
        if (isCollection)
            _entryCollectionRoot =
                _entryCollectionLast = new CollectionData(null, result);
        else
            _entryCollectionRoot =
                _entryCollectionLast = null;
    }

    //-----------------------------------------------------------------------
    public ProcessingStackEntry removeStackTail()
        throws BuildStopException
    {
        // Popping from an empty stack is logged and stops the build.
        if (_stack.isEmpty())
        {
            Log.logError("error.stackempty",
                         getCurrentLineNumber());
            throw new BuildStopException();
        }
        ProcessingStackEntry result =
            _stack.remove(_stack.size()-1);
        EntryType type = result.getEntryType();
        // Popping a GROUP or COLLECTION moves the current node back to its parent, undoing the
        // descent made when a group was pushed. Popping a collection head leaves the current node
        // null.
        if (type == EntryType.GROUP ||
            type == EntryType.COLLECTION)
        {
            _entryCollectionLast = _entryCollectionLast.getParent();
        }
        if (Log.isTraceEnabled())
            Log.logTrace("trace.remtail", type);
        return result;
    }

    //-----------------------------------------------------------------------
    public ProcessingStackEntry getStackTail()
        throws BuildStopException
    {
        if (_stack.isEmpty())
        {
            Log.logError("error.stackempty",
                         getCurrentLineNumber());
            throw new BuildStopException();
        }
        return _stack.get(_stack.size()-1);
    }

    //-----------------------------------------------------------------------
    public void processEntryCollection(TypeInfoSupport support)
        throws SAXException
    {
        if (Log.isTraceEnabled())
            Log.logTrace("trace.stackentrycoll");
        // The walk starts with no ancestors, and the root adds its own entry before visiting its
        // children. A prior resetStack(true) is required, because the root is null otherwise.
        List<ProcessingStackEntry> parentList = new ArrayList<ProcessingStackEntry>();
        _entryCollectionRoot.process(support, parentList);
    }

    //-----------------------------------------------------------------------
    public boolean isStackEmpty()
    {
        return _stack.isEmpty();
    }

    //-----------------------------------------------------------------------
    public void setLocator(Locator locator)
    {
        _locator = locator;
    }
    
    //-----------------------------------------------------------------------
    private Integer getCurrentLineNumber()
    {
        // Reports 0 when no locator was supplied.
        if (_locator == null)
            return new Integer(0);
        return new Integer(_locator.getLineNumber());
    }

// types, implementations ///////////////////////////////////////////////////
    //-----------------------------------------------------------------------
    private static class CollectionData
    {
        //-------------------------------------------------------------------
        private final ProcessingStackEntry _stackEntry;
        private final CollectionData _parent;
        /**
         * Children are kept in insertion order, which is the order they were pushed, so the walk
         * visits entries in document order.
         */
        private final List<CollectionData> _children = new ArrayList<CollectionData>();

        //-------------------------------------------------------------------
        CollectionData(final CollectionData parent,
                       final ProcessingStackEntry stackEntry)
        {
            _parent = parent;
            _stackEntry = stackEntry;
        }

        //-------------------------------------------------------------------
        void addChild(CollectionData child)
        {
            _children.add(child);
        }
            
        //-------------------------------------------------------------------
        CollectionData getParent()
        {
            return _parent;
        }

        //-------------------------------------------------------------------
        void process(final TypeInfoSupport support,
                     final List<ProcessingStackEntry> parentList)
            throws SAXException
        {
            // Member nodes are handled before their children. prepareStack never makes a member
            // the current node, so members never get children.
            if (_stackEntry.getEntryType() == EntryType.MEMBER)
                processEntryMember(support, parentList);

            if (_children.isEmpty())
                return;

            // Each node copies the list before adding its own entry, so siblings receive the same
            // ancestors and never see each other's entries. For root > g > m, m receives the root
            // entry and then g's entry.
            List<ProcessingStackEntry> localParentList = new ArrayList<ProcessingStackEntry>(parentList);
            localParentList.add(_stackEntry);
            for (final CollectionData colData : _children)
                colData.process(support, localParentList);
        }

        //-------------------------------------------------------------------
        private void processEntryMember(final TypeInfoSupport support,
                                        final List<ProcessingStackEntry> parentList)
            throws SAXException
        {
            // A MEMBER entry must carry MemberTypeInfo data; any other type of data fails this
            // cast.
            MemberTypeInfo memberInfo =
                (MemberTypeInfo)_stackEntry.getData();
            memberInfo.delayedEndElement(support, _stackEntry, parentList);
            
        }
    }
}
