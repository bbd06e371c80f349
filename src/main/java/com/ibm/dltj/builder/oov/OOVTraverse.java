package com.ibm.dltj.builder.oov;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.builder.DictionarySupport;
import com.ibm.dltj.builder.Messages;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.fst.WritableNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Performs the OOV processing by traversing the dictionary FSA. 
 * 
 * For every node the gloss collections of all the words produced by its subtree
 * are collected. A gloss collection used by more than 30% of these words
 * becomes a generic gloss for the subtree, and the transitions it covers are trimmed.
 * 
 *
 */
public class OOVTraverse extends OOVProcessor
{
    /**
     * something copyright-ish
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Labs 2005, 2009.\n\n";
    }

    
    /**
     * 
     * Relates different nodes of the net to the collections of the morphologies that 
     * they contain.
     * 
     */
    private final Map<Node,OOVMorphologyCollection> _nodeCollection = 
        new HashMap<Node,OOVMorphologyCollection>();
    private final MultiNet _fsa;

    private final DictionarySupport _support;
    
    /**
     * Constructor.
     * @param support - for accessing the net and adding glosses.
     */
    public OOVTraverse(DictionarySupport support) {
        this._fsa = support.getNet();
        this._support = support;
    }
    /**
     * Builds a table of the morphology collections found below every node of the net,
     * then trims the net, replacing the parts covered by a popular gloss collection
     * with generic gloss nodes.
     */
    @Override
    public void process() throws DLTException {
	    // An empty net is left untouched.
	    Node node=_fsa.first();
	    // Make a table of nodes with the morphology collections below them. 
	    if (node == null) return; 
	
	    // The table must hold only nodes of the current net; it is cleared again after trim to
	    // release them.
	    _nodeCollection.clear();	
	    buildNodeTableTraverse(node);

        trim();
	    _nodeCollection.clear();
    }

    /**
     * Post-order: a node's collection gathers all its children's collections first, and only a
     * final node then adds its own gloss.
     */
    private OOVMorphologyCollection buildNodeTableTraverse(Node node){
        OOVMorphologyCollection oovCollect = new OOVMorphologyCollection();
        
        int transnum = node.num_trans();
        for (int i=0; i < transnum; i++){ 
            Node child = node.get_trans(i);
            if (child!=null) {
                oovCollect.addCollection(buildNodeTableTraverse(child));
            }
        }
        //Add the node's value to the list of glosses.
        if (node.isFinal()) {
            oovCollect.addNodeGlossCollection(node);
        }
	    _nodeCollection.put(node,oovCollect);
	    return oovCollect;
    }
    
    private OOVMorphologyCollection getNodeCollection(Node node) {
        return _nodeCollection.get(node);
    }

    private GlossCollection getNodeMostPopularGlossCollection(Node node, int depth, GlossCollection forbid) {
        OOVMorphologyCollection c = getNodeCollection(node);
        if (c == null) {
            return null;
        }
        return c.getMostPopularGlossCollection(depth, forbid);
    }

    /**
     * Trim a tree by removing transitions containing
     * repetitive forms.
     * 
     */
    private void trim () throws DLTException{
        // This is the root call, with no collection determined yet and no parent. Replacement
        // therefore goes through setFirstNode and the offset -1 is never read; depth starts at 0.
        trim((WritableNode)_fsa.first(), null, null, -1, 0, true);
    }


    /**
     * Returns true only when every non-null transition of node was removed, including when it has
     * none, so the caller may remove the transition to node.
     */
    private boolean trim (WritableNode node, GlossCollection usersGlossCollection, 
                                WritableNode parent, int ofs, int depth,
                                boolean concatenateDeterminedGlosses)
                   throws DLTException
    {
        boolean result = true;

        // num_trans() is re-read on each pass because node is swapped for a copy with one
        // transition fewer, and the next transition shifts into slot i.
        for (int i=0; i < node.num_trans(); i++) {
            WritableNode child = (WritableNode)node.get_trans(i);
            char achar = node.get_char(i);

            if (child != null) {
                boolean timportant = trimChildNode(child, usersGlossCollection, node, i, depth+node.num_chars(), concatenateDeterminedGlosses);
                if (!timportant) {
                    result = false;
                } else {
                    // Replace this node by a copy without the trimmed transition.
                    WritableNode newnode = dupRemoveChar(node, achar);
                    
                    if (parent!=null) {
                        parent.set_trans(ofs,newnode);
                    } else {
                        _fsa.setFirstNode(newnode);
                    }
                    node = newnode;
                    i--; // dec 'i' because we just deleted child.
                }
            }
        }
        
        return result;
    }

    private boolean trimChildNode(WritableNode child, 
                                         GlossCollection usersGlossCollection, 
                                         WritableNode parent,
                                         int ofs,
                                         int depth,
                                         boolean concatenateDeterminedGlosses)
                             throws DLTException 
    {
        // An END child is removable only once the word reaches the threshold length and its gloss
        // equals the collection determined above.
        if (child.getType() == WritableNode.END) {
            // We have special transitions, like a transition to the end word.
            return (depth>=OOV_SHORTWORD_THRESHOLD) && 
                child.getGloss().equals(usersGlossCollection);
        } 
        
        if (child.getType() == WritableNode.PTR_GLOSS) {
            return trimChildPtrGlossNode(child, usersGlossCollection, parent, ofs, depth, concatenateDeterminedGlosses);
        }

        GlossCollection overwriteGlossCollection = null;
        if (concatenateDeterminedGlosses) {
	        overwriteGlossCollection = getNodeMostPopularGlossCollection(child, depth, usersGlossCollection);
        }

        if (overwriteGlossCollection==null) {
            return trim(child, usersGlossCollection,
                      parent, ofs, depth,
                      true);
        }
        
        boolean timportant = trim(child, overwriteGlossCollection, 
                                  parent, ofs, depth, true);

        // Everything below was removed, so the subtree becomes one END node carrying the generic
        // form. The slot is re-read because trim may have replaced the child through parent.
        if (timportant) {
            if (overwriteGlossCollection!=null) {
                /*
                 * HACK HACK HACK -- we need to convert 'child' into an
                 * 'ending node'. To do this, though, we have to deallocate it
                 * as a variable non-final node, and then create a new final node.
                 * If we just convert the type, it'll attempt to deallocate as a final
                 * node.
                 */
                ((WritableNode)parent.get_trans(ofs)).deallocate();
                WritableNode newChild = (WritableNode)_fsa.newNode(WritableNode.END,0);
                newChild.setGloss(OOVProcessor.getGenericCollection(overwriteGlossCollection, _support));
                
                parent.set_trans(ofs,newChild);
            }
            
            return false;
        } else {
            // Some transitions remain below, so a PTR_GLOSS with the generic form is inserted
            // between parent and the current child.
            if (overwriteGlossCollection != null) {
                // FIXME: Ought to check for MorphRules, and not create double.
                WritableNode oldchild = (WritableNode)parent.get_trans(ofs);
                WritableNode addedChild = (WritableNode)_fsa.newNode(WritableNode.PTR_GLOSS,1);
                addedChild.setGloss(OOVProcessor.getGenericCollection(overwriteGlossCollection, _support));
                addedChild.set_trans(0,oldchild);
                parent.set_trans(ofs, addedChild);
            }

            return false;
        }
    }
    
    /**
     * Trims below a ptrgloss node. If a popular gloss collection is found for the
     * node it replaces the users gloss collection; the node and its subtree are then
     * replaced by a generic end node, or extended with generic gloss nodes.
     * 
     * @param node the ptrgloss node
     * @param usersGlossCollection gloss collection determined above this node
     * @param parent node holding the transition to 'node'
     * @param ofs index of the transition to 'node' in 'parent'
     * @param depth length of the word up to this node
     * @return true if the transition to 'node' can be removed
     */
    private boolean trimChildPtrGlossNode(WritableNode node,
                                          GlossCollection usersGlossCollection, 
                                          WritableNode parent, 
                                          int ofs, int depth,boolean concatenateDeterminedGlosses) 
                    throws DLTException
    {
        // Check if this is the node we're interested in.
        GlossCollection overwriteGlossCollection = null;
        if (concatenateDeterminedGlosses) {
            overwriteGlossCollection = getNodeMostPopularGlossCollection(node,depth, usersGlossCollection);
        }
        // madeChild is true when no popular collection was found; otherwise the popular one
        // replaces the collection determined above.
        boolean madeChild = overwriteGlossCollection==null; 
        if (!madeChild) {
            usersGlossCollection = overwriteGlossCollection;
        }
        
        // The node's own gloss is redundant once the word reaches the threshold length and the
        // gloss equals the determined collection.
        if (depth >= OOV_SHORTWORD_THRESHOLD && node.getGloss().equals(usersGlossCollection)) {
            // Delete the Gloss.
            boolean timportant = trim(node, usersGlossCollection, 
                                      parent, ofs, depth, false);
            
            if (!madeChild) {
                if (timportant) {
                    // Re-read the slot, because trim may have replaced node with a copy, and that
                    // copy must still be a PTR_GLOSS.
                    WritableNode newparent = (WritableNode)parent.get_trans(ofs);
                    if (newparent.getType()!=WritableNode.PTR_GLOSS) 
                        throw new DLTException(Messages.get("error.ptrglossex"));
                    WritableNode newNewparent = (WritableNode)_fsa.newNode(
                            WritableNode.END,
                             0);
                    newNewparent.setGloss(OOVProcessor.getGenericCollection(usersGlossCollection, _support));
                    parent.set_trans(ofs,newNewparent);
                    newparent.deallocate();
                } else {
                    // Transitions remain below, so the node stays, but its gloss becomes the
                    // generic form.
                    node.setGloss(OOVProcessor.getGenericCollection(usersGlossCollection, _support));
                }
                return false;
            } else {
                if (!timportant) {
                    // A PTR_GLOSS has one transition, so when it was kept, node was never
                    // replaced. The redundant node is spliced out by linking parent straight to
                    // its child.
                    Node nochild = node.get_trans(0);
                    parent.set_trans(ofs,nochild);
                    node.deallocate();
                }
            }
            
            return timportant;
        }
        
        // Passing false skips the popularity search only for the direct children of this
        // PTR_GLOSS; trimChildNode passes true again further down.
        if (madeChild) {
            // Descend usual
            boolean timportant = trim(node, usersGlossCollection, 
                                      parent, ofs, depth, false);
            
            // Everything below was removed, so the node becomes an END that keeps its own gloss
            // rather than a generic form.
            if (timportant) {
                WritableNode newparent = (WritableNode)parent.get_trans(ofs);
                if (newparent.getType()!=WritableNode.PTR_GLOSS) 
                    throw new DLTException(Messages.get("error.ptrglossex"));
                
                // Now we mod. Note that we keep the gloss collection on 'newparent'
                WritableNode newNewparent = (WritableNode)_fsa.newNode(
                                                   WritableNode.END,
                                                    0);
                newNewparent.setGloss(newparent.getGloss());
                parent.set_trans(ofs,newNewparent);
                newparent.deallocate();
            }
            
            return false;
        }
        // Interpolate the generic extension
        boolean timportant = trim(node, overwriteGlossCollection, 
                                  parent, ofs, depth, false);
        
        // If timportant is true, a generic end node is hung below the ptrgloss node.
        // Otherwise a generic ptrgloss node is inserted between the ptrgloss node
        // and its child.
        
        
        if (timportant) {
            // The generic END becomes the only child of the PTR_GLOSS, which keeps its own gloss.
            WritableNode newparent = (WritableNode)parent.get_trans(ofs);
            if (newparent.getType()!=WritableNode.PTR_GLOSS) 
                throw new DLTException(Messages.get("error.ptrglossex"));
            WritableNode newNewparent = (WritableNode)_fsa.newNode(
                                               WritableNode.END,
                                                0);
            newNewparent.setGloss(OOVProcessor.getGenericCollection(overwriteGlossCollection, _support));
            newparent.set_trans(0,newNewparent);
            
            return false;
        } else {
            // now, restructure the tree as follows:  this needs to act as if
            // nothing was deleted really.
            WritableNode newparent = (WritableNode)parent.get_trans(ofs);
            if (newparent.getType()!=WritableNode.PTR_GLOSS) 
                throw new DLTException(Messages.get("error.ptrglossex"));

            // Start w/ tail.            
            WritableNode newNewparent = (WritableNode)_fsa.newNode(
                                               WritableNode.PTR_GLOSS,
                                               1);
            newNewparent.setGloss(OOVProcessor.getGenericCollection(overwriteGlossCollection, _support));

            
            // The new generic PTR_GLOSS takes over the old child before being linked in, so the
            // existing path survives unchanged below it.
            newNewparent.set_trans(0,newparent.get_trans(0));
            newparent.set_trans(0,newNewparent);

            // State that this doesn't need to be deleted.
            return false;
        }
    }

    /**
     * Always deallocates the given node; callers must switch every reference to the returned node.
     */
    private WritableNode dupRemoveChar(WritableNode node, char achar) throws DLTException {
        WritableNode newnode;
        // A PtrGloss node is rebuilt with just its gloss, any other node is
        // duplicated without the transition.
        if (node.getType()==WritableNode.PTR_GLOSS) {
            // This isn't a dup, but it's a copy.
            newnode = (WritableNode)_fsa.newNode(WritableNode.PTR_GLOSS, 1);
            // A PTR_GLOSS holds one transition, so removing it leaves only the gloss, carried over
            // to a fresh one-slot node.
            newnode.setGloss(node.getGloss());
        } else {
            newnode = (WritableNode)node.dupRemoveChar(achar);
        }
        node.deallocate();
        return newnode;
    }

}
