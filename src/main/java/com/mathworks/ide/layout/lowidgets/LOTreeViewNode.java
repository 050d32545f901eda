package com.mathworks.ide.layout.lowidgets;

import java.util.Vector;

/**
 * A node in a tree list (LOTreeView).
 * <p>The implementation of LOTreeViewNode is vaguely biased towards
 * being a tree node in an LOTreeView.
*/
public class LOTreeViewNode {
    // ------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------
    private String fText;
    private boolean fHasChildren;
    private boolean fExpanded;

    // Tree data structure
    private LOTreeViewNode fParent;
    /**
     * Never null. getChildren exposes this same Vector, so edits made through it skip setParent
     * and the owner's ids.
     */
    private Vector fChildren;

    /**
     * Null until the node is added through LOTreeView.addNode. Until then setExpanded changes only
     * the flag.
     */
    private LOTreeView fOwner;
    /**
     * Defaults to 0 and is meaningful only once a LOTreeView has assigned it. It is the node's key
     * and list item id there.
     */
    private int fId;
  
    // ------------------------------------------------------------
    // Constructor(s)
    // ------------------------------------------------------------
    /**
     * Generic c'tor
     */
    public LOTreeViewNode(String text, boolean hasChildren) {
        fText = text;
        fHasChildren = hasChildren;
        fExpanded = false;
        fOwner = null;
        fParent = null;
        fChildren = new Vector();
    }

    // ------------------------------------------------------------
    // Dataset enhancements
    // ------------------------------------------------------------
    /**
     * Returns the next node. If a child, sibling or later node is not found
     * this returns null
     * @returns the next node (if any) after this node  
     * @see LOTreeView
     */
    public LOTreeViewNode nextNode() {
        return nextNode(true);
    }
  
    /**
     * Walks the tree in pre-order regardless of expansion. While climbing, searchKids is false so
     * the subtree just finished is not entered again. For A(a1, a2) followed by B the order is A,
     * a1, a2, B, then null.
     */
    private LOTreeViewNode nextNode(boolean searchKids) {
        LOTreeViewNode retVal = null;
        LOTreeViewNode next = null;
        if (searchKids && fChildren.size() > 0) {
            // Always grab element zero.
            retVal = (LOTreeViewNode)fChildren.elementAt(0);
        } else {
            // Sibling?
            retVal = nextSibling();
            if (fParent != null && retVal == null) {
                // Up?
                retVal = fParent.nextNode(false);
            }
        }
        return retVal;
    }
  
    /**
     * Returns the next sibling node.  This only looks for the next sibling in 
     * the same level as this node beginning with root. If a sibling node is not 
     * found this method it returns null.
     * @returns the next sibling (if any) of this node  
     * @see LOTreeView
     * @see LOTreeViewNode
     */
    private LOTreeViewNode nextSibling() {
        LOTreeViewNode retVal = null;
        LOTreeViewNode[] sibs = null;
        // Top-level siblings come from the owner, so a parentless node without an owner has no
        // siblings.
        if (fParent == null && fOwner != null) {
            // Root
            sibs = fOwner.getNodes();
        } else if (fParent != null) {
            // Not root
            sibs = fParent.getChildrenAsArray();
        }
        if (sibs != null) {
            // Find the right guy
            int index = 0;
            // This compares references. If this node is not among sibs, index ends at sibs.length
            // and null is returned.
            for (; (index < sibs.length && sibs[index] != this); index++) ;
            if (index < sibs.length - 1) {
                retVal = sibs[index+1];
            }
        }
        return retVal;
    }

    // ------------------------------------------------------------
    // Accessors / Mutators
    // ------------------------------------------------------------
    /**
     * @return the fOwner
    */
    public LOTreeView getOwner() {
        return fOwner;
    }
    
    /**
     * @param owner       the owner to set
    */
    public void setOwner(com.mathworks.ide.layout.lowidgets.LOTreeView owner) {
        fOwner = owner;
    }
    
    /**
     * @return the fId
    */
    public int getId() {
        return fId;
    }
    
    /**
     * @param id          the id to set
    */
    public void setId(int id) {
        fId = id;
    }
    
    /**
     * @return the fText
    */
    public String getText() {
        return fText;
    }
    
    /**
     * @param text        the text to set
    */
    public void setText(String text) {
        fText = text;
    }

    /**
     * @return the fHasChildren
    */
    public boolean getHasChildren() {
        return fHasChildren;
    }
    
    /**
     * @param hasChildren   the hasChildren to set
    */
    public void setHasChildren(boolean hasChildren) {
        fHasChildren = hasChildren;
    }
    
    /**
     * @return the fExpanded
    */
    public boolean isExpanded() {
        return fExpanded;
    }
    
    /**
     * @param expanded the expanded to set
    */
    public void setExpanded(boolean expanded) {
        // Unchanged values return early, so the owner's list is only touched on a real change.
        if (expanded != fExpanded) {
            fExpanded = expanded;
            if (fOwner != null) {
                // Expand the node in the owner list (a view side affect)
                fOwner.setNodeExpanded(this, fExpanded);
            }
        }
    }
    
    public LOTreeViewNode getParent() {
        return fParent;
    }
    
    void  setParent(com.mathworks.ide.layout.lowidgets.LOTreeViewNode parent) {
        fParent = parent;
    }

    /**
     * @return the fChildren as an array
    */
    public LOTreeViewNode[] getChildrenAsArray() {
        LOTreeViewNode[] retVal = new LOTreeViewNode[fChildren.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = (LOTreeViewNode)fChildren.elementAt(i);
        }
        return retVal;
    }

    public Vector getChildren() {
        return fChildren;
    }
    
    /**
     * Add a child node to the receiver.
     * @param   child the child to add
    */
    void add(LOTreeViewNode child) {
        if (child != null) {
            // Only the data structure changes. The owning view gets no list item or id for the
            // child.
            fChildren.addElement(child);
            child.setParent(this);
        }
    }
        
    /**
     * Insert a child node to the receiver at the index given.
     * @param   child the child to insert
     * @param   index the index in the child collection to insert into
    */
    void insert(LOTreeViewNode child, int index) {
        if (child != null) {
            // Vector.insertElementAt throws ArrayIndexOutOfBoundsException for an index below 0 or
            // above the child count.
            fChildren.insertElementAt(child, index);
            child.setParent(this);
        }
    }
        
    /**
     * Removes a child from the receiver.
     * @param   child the child to remove
    */
    void remove(LOTreeViewNode child) {
        // A node that is not a child is left alone, including its parent link. contains uses
        // equals, which this class does not override, so matching is by identity.
        if (fChildren.contains(child)) {
            fChildren.removeElement(child);
            child.setParent(null);
        }
    }
  
}
