/*
 * Builds an out-of-vocabulary morphology for a NetGeneric dictionary by mirroring each reachable
 * state of its net as an OOVNode. Each OOVNode records its child link indices, its own gloss and
 * the gloss collections of all words below it. The tree is then exposed through OOVMergerNode
 * views that decide, per state and depth, which transitions and glosses to keep. process builds
 * the mirror, resets the root entry and passes the root merger node to attachFSA, which pulls the
 * rest through the Merger.MergerNode callbacks. _nodeMap lets parents share one OOVNode per state.
 */
package com.ibm.dltj.builder.oov;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.fst.GlossCollectionHandler;
import com.ibm.dltj.fst.NetGenericDictionary;
import com.ibm.dltj.netgeneric.Merger;
import com.ibm.dltj.netgeneric.NetGeneric;
import com.ibm.dltj.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * OOVTransformation builds the OOV morphology of a NetGeneric dictionary
 * by attaching a merged FSA to its root.
 */
public class OOVTransformation extends OOVProcessor
{
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Labs 2005, 2009.\n\n";
    }
    
    /**
     * The constructor casts support.getNet() to NetGenericDictionary, so callers check this first
     * to avoid a ClassCastException.
     */
    public static boolean isSupported(DictionarySupport support) {
        return support.getNet() instanceof NetGenericDictionary;
    }
    
    public OOVTransformation(DictionarySupport support) {
        NetGenericDictionary dict = (NetGenericDictionary)support.getNet();
        this._net = dict.getNet();
        this._glosses = dict.getGlossCollectionHandler();
        this._nodeMap = new HashMap<Integer, OOVNode>();
        this._support = support;
    }
    
    @Override
    public void process() throws DLTException {
        // Building the root mirror recursively builds every reachable state and fills _nodeMap.
        OOVNode node = new OOVNode(_net.first_base());
        // The root merger node has no parent, depth 0 and no generic gloss.
        OOVMergerNode fakenode =  node.makeMergerNode(null);
        _net.modifyEntry(NetGeneric.IndexIterator.Root, new NetGeneric.ChangeEncapsulator.Setter(-1));
        _net.attachFSA(NetGeneric.IndexIterator.Root,fakenode);
        
        // Gloss references are released only after attachFSA, because transitionValue still reads
        // _node._gloss while the merged FSA is attached.
        Iterator<OOVNode> nodeIter = _nodeMap.values().iterator();
        while(nodeIter.hasNext()) {
            OOVNode onode = nodeIter.next();
            onode.dispose();
        }
    }
    
    
    private class OOVNode
    {
        OOVNode(int nodeid) {
            _nodeid = nodeid;
            final int maxidx = _net.getMaxIndex();
            collection = EmptyMorphCollection;
            _gloss = null;
            _nextnodes = new ArrayList<OOVNode>();
            OOVMorphologyCollection oovCollect = new OOVMorphologyCollection();
            
            // Registering before scanning children means a state reached again while still under
            // construction is reused, and its collection is still EmptyMorphCollection at that
            // point.
            _nodeMap.put(new Integer(nodeid),this);
            int idx = _net.getFirstLinkIndex();
            // The scan runs over every link index from getFirstLinkIndex up to, but not including,
            // getMaxIndex.
            while(idx < maxidx) {
                if (_net.transitionPresent(nodeid,idx)) {
                    int child_id = _net.transitionValue(nodeid,idx);
                    OOVNode child = _nodeMap.get(new Integer(child_id));
                    if (child == null) {
                        child = new OOVNode(child_id);
                    }
                    
                    // Merging each child's collection makes this node's collection count every
                    // word below it.
                    oovCollect.addCollection(child.collection);
                    
                    _nextnodes.add(child);
                }
                idx++;
            }
            // This second pass stores indices in the same ascending order as _nextnodes, so
            // _nextidx[i] belongs to _nextnodes.get(i) and the array is sorted for the binary
            // searches below.
            _nextidx = new int[_nextnodes.size()];
            idx = _net.getFirstLinkIndex();
            int i=0;
            while(idx < maxidx) {
                if (_net.transitionPresent(nodeid,idx)) {
                    _nextidx[i++]=idx;
                }
                idx++;
            }
            if (_net.transitionPresent(nodeid,INDEX_GLOSS)) {
                _glossIndex = _net.transitionValue(nodeid,INDEX_GLOSS);
                // A reference is taken on the gloss index here and released in dispose.
                _glossIndex=_glosses.reference(_glossIndex);
                _gloss = _glosses.getGlossByIdx(_glossIndex);
                oovCollect.addNodeGlossCollection(_gloss);
            } else {
                _gloss=null;
                _glossIndex=-1;
            }
            collection=oovCollect;
        }
        /**
         * Reports whether this node or a descendant still short of OOV_SHORTWORD_THRESHOLD carries
         * a gloss. Example: called with depth 3 and no gloss, depth becomes 4 and the children are
         * checked; a child without a gloss moves to 5 and returns false, so only depths 3 and 4
         * are inspected.
         */
        boolean containsNonDeletableGloss(int depth) {
            if (depth>=OOV_SHORTWORD_THRESHOLD) {
                return false;
            }
            if (_gloss != null) {
                return true;
            }
            depth++;
            if (depth==OOV_SHORTWORD_THRESHOLD) {
                return false;  // don't *need* to go deeper...
            }
            Iterator<OOVNode> childIter = _nextnodes.iterator();
            while(childIter.hasNext()) {
                OOVNode child = childIter.next();
                if (child.containsNonDeletableGloss(depth)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * A transition is dropped only when the generic gloss is the sole collection below this
         * node and no short-word gloss beneath needs keeping.
         */
        boolean nodePresent(OOVMergerNode mnode) {
            if (mnode._genGloss==null) {
                return true;
            }
            if (collection.isFullMatch(mnode._genGloss)) {
                // mnode._depth+1 is this child's own depth.
                if (containsNonDeletableGloss(mnode._depth+1))
                    return true;
                return false;
            }
            return true;
        }
        OOVMergerNode makeMergerNode(OOVMergerNode parent) {
            if (parent==null)
                return new OOVMergerNode(this, null, 0, null);

            int depth = parent._depth+1;
            
            // Check to see whether we ought to overwrite the transition.
            GlossCollection overwriteGlossCollection = null;

            // A node with its own gloss and coverage 1 holds just that word, so it skips the
            // popularity search and inherits the parent's generic gloss.
            if (_gloss==null || collection.getCoverage()!=1) {
                // Passing the parent's generic gloss as forbidden makes a tie with it return null,
                // so the parent's gloss is inherited instead.
                overwriteGlossCollection = collection.
                getMostPopularGlossCollection(depth,parent._genGloss);
            }
            
            GlossCollection newgenGloss = overwriteGlossCollection;
            if (overwriteGlossCollection==null) { 
                newgenGloss = parent._genGloss;
            }
            
            return new OOVMergerNode(this, parent, depth, newgenGloss);
        }
        void dispose() {
            _glosses.dereference(_glossIndex);
        }
        
        final int _nodeid;
        final List<OOVNode> _nextnodes;
        final int _nextidx[];
        GlossCollection _gloss;
        private int _glossIndex;
        private OOVMorphologyCollection collection;
    }

    private class OOVMergerNode implements Merger.MergerNode
    {
        OOVMergerNode(OOVNode node, OOVMergerNode parent, int depth, GlossCollection genGloss) {
            _node = node;
            _parent = parent;
            _genGloss = genGloss;
            _depth=depth;
        }
        public boolean startCopy() throws DLTException {
            return true;// don't know what to copy at this point.
        }
        public int[] gatherLinks() {
            return _node._nextidx;
        }
        public boolean transitionPresent(int idx) {
            switch(idx) {
            case INDEX_GENERIC:
                // A generic gloss is emitted only where it differs from the parent's, so an
                // inherited one is written once. At the root _genGloss is null, so _parent is
                // never dereferenced there.
                return (_genGloss!=null && !_genGloss.equals(_parent._genGloss));
            case INDEX_GLOSS:
                // A specific gloss stays when enabled and either the word is short or it differs
                // from the generic one. Example: at depth 6, a gloss equal to _genGloss is
                // dropped.
                return _createSpecificGlosses
                       && _node._gloss != null && 
                       (_depth < OOV_SHORTWORD_THRESHOLD || !_node._gloss.equals(_genGloss));
            default:
                // Indices below the first link index, other than the two gloss slots, are not
                // transitions.
                if (idx < _net.getFirstLinkIndex()) return false;
                int arrayIdx = Arrays.binarySearch(_node._nextidx, idx);
                if (arrayIdx<0) return false;
                // The binary search position doubles as the index into _nextnodes because both
                // lists share ascending order.
                OOVNode nextNode = _node._nextnodes.get(arrayIdx);
                return nextNode.nodePresent(this);
            }
        }
        public Object transitionValue(int index) throws DLTException  {
            Object o;
            switch(index) {
            case INDEX_GENERIC:
                // The generic copy is rebuilt through getGenericCollection on every call.
                o = getGenericCollection(_genGloss, _support);
                break;
            case INDEX_GLOSS:
                o = _node._gloss;
                break;
            default:
                assert(false);
                o = null;
            }
            return o; 

        }
        public Merger.MergerNode getTransition(int idx) {
            int arrayIdx = Arrays.binarySearch(_node._nextidx, idx);
            assert(arrayIdx>=0);
            OOVNode child = _node._nextnodes.get(arrayIdx);
            return child.makeMergerNode(this);
        }
        public void finalizeCopy() {
            // don't need to do anything...
        }

        private final OOVMergerNode _parent;
        private final OOVNode _node;
        final GlossCollection _genGloss;
        final int _depth;
        @Override
        public int hashCode() {
            // Hashes the same three parts that equals compares, so equal merger nodes hash alike.
            return Utils.combineHash(_node._nodeid,
                                     Math.min(_depth, OOV_SHORTWORD_THRESHOLD), 
                                     (_parent!=null && _parent._genGloss != null) ? 
                                     _parent._genGloss.hashCode() :0);
        }
        @Override
        public boolean equals(Object o) {
            if (o==this) return true;
            if (!(o instanceof OOVMergerNode)) return false;
            OOVMergerNode mn = (OOVMergerNode)o;
            if (mn._node._nodeid!=_node._nodeid) return false;
            // Depths are capped at OOV_SHORTWORD_THRESHOLD, so depths 5 and 9 compare equal here.
            if (Math.min(mn._depth, OOV_SHORTWORD_THRESHOLD) != 
                Math.min(_depth, OOV_SHORTWORD_THRESHOLD)) return false;
            // Identical parents, including both null, settle equality.
            if (mn._parent==_parent) return true;
            if (_parent==null || mn._parent==null) return false;
            // This identity check also covers both parent glosses being null before equals is
            // called.
            if (mn._parent._genGloss==_parent._genGloss) return true;
            if (_parent._genGloss==null) return false;
            return _parent._genGloss.equals(mn._parent._genGloss);
        }

    }
    
    /**
     * This collection is the placeholder that an OOVNode holds until its constructor finishes.
     */
    final OOVMorphologyCollection EmptyMorphCollection = new OOVMorphologyCollection(); 
    
    final HashMap<Integer, OOVNode> _nodeMap;
    final GlossCollectionHandler _glosses;
    final NetGeneric _net;
    final DictionarySupport _support;
    /**
     * Fixed slots for the specific and generic gloss transitions, handled apart from the link
     * indices in transitionPresent and transitionValue.
     */
    private static final int INDEX_GLOSS = 3;
    private static final int INDEX_GENERIC = 2;
}
