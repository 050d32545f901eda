package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWTListEvent;
import com.mathworks.mwt.MWTListListener;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

/**
 * LOTreeView.
 * Loosely coupled (lo) Miniwindow(mw) tree view.
 */
public class LOTreeView extends MWTList implements MWTListListener {
    // ---------------------------------------------
    // MWT resources
    // ---------------------------------------------
    private static final String MWT_RES = "/com/mathworks/mwt/resources/";

    // ---------------------------------------------
    // Constants
    // ---------------------------------------------
    // Size
    private static final int DEFAULT_ROWS = 10;
    private static final int MIN_ROWS = 3;
    private static final int PREF_WIDTH = 175;
    private static final int MIN_WIDTH = 50;

    // ---------------------------------------------
    // Various Icons
    // ---------------------------------------------
    private static final int LEAF = 0;
    private static final int OPEN = 1;
    private static final int CLOSED = 2;

	private MWImageResource fLeafIcon;
	private MWImageResource fClosedIcon;
	private MWImageResource fOpenIcon;
	private MWImageResource fRootIcon;
    
    // ---------------------------------------------
    // Event handling
    // ---------------------------------------------
	private LOEvents fEvents;

	// ---------------------------------------------
    // TreeView attributes for convenience.
    // ---------------------------------------------
    private transient Vector fTopLevelNodes = new Vector(); 
    /**
     * Maps an Integer item id to its node. Each id is also the MWTList item id, so the two must
     * always use the same value for a node.
     */
    private transient Hashtable fNodeLookup = new Hashtable();
    /**
     * The next id to hand out. It only grows until setNodes restarts it at 0.
     */
    private transient int fNextId;

    // Iterator related
    private transient int fNextSelectedNodeId;

    /**
     * c'tor
     */
    public LOTreeView() {
        super(true, true);

        fLeafIcon = new MWImageResource(MWT_RES + "document.gif");
        fClosedIcon = new MWImageResource(MWT_RES + "folderwin.gif"); 
        fOpenIcon = new MWImageResource(MWT_RES + "folderwin.gif"); 
        fRootIcon = new MWImageResource(MWT_RES + "diskwin.gif");
    
        fNextId = 0;
    
        fEvents = new LOEvents(this);

        // Iterator related
        fNextSelectedNodeId = -1;

        // Registers the view as its own listener, so twister clicks on the list reach expandItem
        // and collapseItem.
        addMWTListListener(this);
    }

    // ------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------
    public LOEvents getEvents() {
        return fEvents;
    }

    public void setEvents(LOEvents events) {
        if (fEvents != null) {
            fEvents.unwireEvents();
        }
        fEvents = events;
        if (fEvents != null) {
            fEvents.wireEvents();
        }
    }

    /**
     * Return the first node in the list that is associated with a selected item.
     * If an empty list this method will return null;
     * @return first selected tree node in list
     */
    public LOTreeViewNode getFirstSelectedNode() {
        // Restarts the selection cursor. With nothing selected it stays -1, so a later
        // getNextSelectedNode also starts from the first selected item.
        LOTreeViewNode result = null;

        /* store off index of next selected node */
        fNextSelectedNodeId = getFirstSelectedItem();

        /* if there are no selected nodes in the list then fNextSelectedNodeId
         * will be -1.  If fNextSelectedNodeId is = -1 I'll return null and 
         * continue to wait for the client to call this again
         */
        if (fNextSelectedNodeId != -1) {
            result = (LOTreeViewNode)fNodeLookup.get(new Integer(fNextSelectedNodeId));
        }
        return result;
    }

    /**
     * Return the next node in the list that is associated with a selected item.
     * If an empty list this method will return null;
     * @return next selected tree node in list
     */
    public LOTreeViewNode getNextSelectedNode() {
        LOTreeViewNode result = null;

        // -1 means iteration has not started or has run past the last selected item. A call after
        // the end therefore wraps round to the first selected node again.
        if (fNextSelectedNodeId == -1) {
            result = getFirstSelectedNode();
        }
        else {
            /* search for the next selected item. This removes the onerous
             * task of figuring out how far down the list the current selected
             * item is.  This method hides all of that from you...
             */
            fNextSelectedNodeId = getNextSelectedItem(fNextSelectedNodeId);

            if (fNextSelectedNodeId != -1) {
                result = (LOTreeViewNode)fNodeLookup.get(new Integer(fNextSelectedNodeId));
            }
        }
        return result;
    }

    public Dimension getPreferredSize() {
        // The height fits DEFAULT_ROWS rows plus 2 pixels. With a 16-pixel cell height that is 10
        // * 16 + 2 = 162.
        return new Dimension(PREF_WIDTH, DEFAULT_ROWS * getCellHeight() + 2);
    }
    
    public Dimension getMinimumSize() {
        // With a 16-pixel cell height the minimum height is 3 * 16 + 2 = 50.
        return new Dimension(MIN_WIDTH, MIN_ROWS * getCellHeight() + 2);
    }
    
    /**
     * Pre-populates the list with sample data.
     */
    private void initialPopulate() {
        // Sample data
        String rootName = "Root ";
        String branchName = "Branch ";
        String leafName = "Leaf ";

        // set all the children
        for (int i = 1; i < 4; i++) {
            LOTreeViewNode root = addNode(rootName + i, true, null);
            for (int j = 1; j < 4; j++) {
                LOTreeViewNode branch = addNode(branchName + j, true, root);
                for (int k = 1; k < 4; k++) {
                    addNode(leafName + k, false, branch);
                }
            }
        }
    }

    /**
     * Update the icons in the list
     */
    private void updateIcons() {
        // Actually set the icon images now for all items.
        for (int iCount = getFirstItem(); iCount != -1; iCount = getNextItem()) {
            // Only items currently in the MWTList are visited, so hidden descendants get their
            // icon from getIcon when expand adds them. A null icon resource here clears the item's
            // icon.
            LOTreeViewNode node = (LOTreeViewNode)fNodeLookup.get(new Integer(iCount));
            if (node != null) {
                // A top-level node uses the root icon
                if (node.getParent() == null) {
                    setItemIcon(iCount, fRootIcon != null ? fRootIcon.getImage(this) : null);
                }
                // If the node has a parent (i.e. not a root)
                if (node.getParent() != null) {
                    if (node.getHasChildren() == false) {
                        if (fLeafIcon != null) {
                            setItemIcon(iCount, fLeafIcon.getImage(this));
                        } else {
                            setItemIcon(iCount, null);
                        }
                    } else {
                        if (node.isExpanded() == true) {
                            if (fOpenIcon != null) {
                                setItemIcon(iCount, fOpenIcon.getImage(this));
                            } else {
                                setItemIcon(iCount, null);
                            }   
                        } else {
                            if (node.isExpanded() == false) {
                                if (fClosedIcon != null) {
                                    setItemIcon(iCount, fClosedIcon.getImage(this));
                                } else {
                                    setItemIcon(iCount, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accessor to the tree nodes. This will return the root node array.
     * If empty, the array will be empty.
     * @return the top-level nodes
    */
    public LOTreeViewNode[] getNodes() {
        // Returns a new array, so changing it does not change the tree. An empty tree gives a
        // zero-length array.
        LOTreeViewNode[] nRetVal = new LOTreeViewNode[fTopLevelNodes.size()];
        for (int i = 0; i < nRetVal.length; i++) {
            nRetVal[i] = (LOTreeViewNode)fTopLevelNodes.elementAt(i);
        }
        return nRetVal;
    }

    /** Just a naive implementation of this method. If there are
     * any possible errors we don't recover.  This method is *expensive*.  
     * Not recommended for non-static list.  All data in the list is lost.
     * Mutator for the tree nodes array
     * @param value       the nodes (root) to set
    */
    public void setNodes(LOTreeViewNode[] value) {
        // Reset data
        fTopLevelNodes = new Vector();
        // Old ids and lookup entries are discarded, and every node is renumbered from 0.
        fNodeLookup = new Hashtable();

        // Nuke stuff
        removeAll();
        fNextId = 0;

        if (value != null) {
            LOTreeViewNode node = null;
            for (int i = 0; i < value.length; i++) {
                node = value[i];
                // Ids are assigned depth first in pre-order. For top-level A (children a1, a2)
                // followed by B: A=0, a1=1, a2=2, B=3. A null entry in value fails here.
                node.setId(fNextId++);
                fTopLevelNodes.addElement(node);
                addNodeToHashtable(node);
                // Add the element to the MWTList
                add(-1, node.getId(), node.getText(), getIcon(node), 
                        node.getHasChildren());
                // process any items that should be expanded
                if (node.isExpanded()) {  
                    // An expanded top-level node is twisted and its children are added. expand
                    // recurses into children whose own flag is set.
                    setItemTwisted(node.getId(), true);
                    expand(node.getId());
                } 
            }
        }
    }

    /**
     * Add node and its children to the lookup hash table.
     * This is called recursively for the children.
     * @param node the node to add to the hash table
     */
    private void addNodeToHashtable(LOTreeViewNode node) {
        if (node != null) {
            // The node's id must already be set before it is stored. Its children get ids here,
            // before the recursion stores them.
            fNodeLookup.put(new Integer(node.getId()), node);
            node.setOwner(this);
            Vector children = node.getChildren();
            for (int i = 0; i < children.size(); i++) {
                ((LOTreeViewNode)children.elementAt(i)).setId(fNextId++);
                addNodeToHashtable((LOTreeViewNode)children.elementAt(i));
            }
        }
    }

    /**
     * @return the fRootIcon
    */
    public MWImageResource getRootIcon() {
        return fRootIcon;
    }
    
    /**
     * @param rootIcon    the rootIcon to set
    */
    public void setRootIcon(MWImageResource rootIcon) {
        fRootIcon = rootIcon;
        updateIcons();
    }
    
    /**
     * @return the fLeafIcon
    */
    public MWImageResource getLeafIcon() {
        return fLeafIcon;
    }
    
    /**
     * @param leafIcon    the leafIcon to set
    */
    public void setLeafIcon(com.mathworks.mwt.MWImageResource leafIcon) {
        fLeafIcon = leafIcon;
        updateIcons();
    }

    /**
     * @return the fOpenIcon
    */
    public MWImageResource getOpenIcon() {
        return fOpenIcon;
    }
    
    /**
     * @param openIcon    the openIcon to set
    */
    public void setOpenIcon(com.mathworks.mwt.MWImageResource openIcon) {
        fOpenIcon = openIcon;
        updateIcons();
    }
    
    /**
     * @return the fClosedIcon
    */
    public MWImageResource getClosedIcon() {
        return fClosedIcon;
    }
    
    /**
     * @param closedIcon  the closedIcon to set
    */
    public void setClosedIcon(com.mathworks.mwt.MWImageResource closedIcon) {
        fClosedIcon = closedIcon;
        updateIcons();
    }
    
    // ------------------------------------------------------------
    // Other methods
    // ------------------------------------------------------------
    /**
     * Add a node to the list under the given parent, or as a top-level
     * node if the parent is null.
     * @param node the node to add
     * @param parent the parent node, or null
    */
    public void addNode(LOTreeViewNode node, LOTreeViewNode parent) {
        // The new node's id is the current fNextId. The same value is used for the lookup key and
        // the list item before setId records it on the node.
        int parentId = -1;

        // Add the node to the hash table
        fNodeLookup.put(new Integer(fNextId), node);

        // Add the node to the tree structure
        if (parent != null) {
            // This must come before isNodeVisible and getIcon, because both read the parent.
            // Without it the node would look like a top-level node.
            parent.add(node);
            // Get the list id of the parent
            parentId = parent.getId();
        } else {
            fTopLevelNodes.addElement(node);
        }

        // Add it to the MWTList
        if (isNodeVisible(node)) {
            // A parentId of -1 adds the item at top level. A node under a collapsed parent gets no
            // item now; expand adds it when the parent opens.
            add(parentId, fNextId, node.getText(), getIcon(node), 
                node.getHasChildren());
        }

        // Our node must have an owner :)
        node.setOwner(this);

        // Set the id
        node.setId(fNextId++);
    }

    /**
     * Add a node to the list passed in text and flag indicating
     * if the nodes can have children or should be a leaf node
     * @param text the text for the node
     * @param hasChildren does this node have any children
     * @param parent the parent node, or null
    */
    public LOTreeViewNode addNode(String text, boolean hasChildren, LOTreeViewNode parent) {
        LOTreeViewNode node = new LOTreeViewNode(text, hasChildren);

        // Add it to the data structure and the visual list
        addNode(node, parent);

        // Be a gentleman and return the node we just created
        return node;
    }

    /**
     * Remove a node from the list (and all its children if it has any)
     * @param node the node to remove
    */
    public void removeNode(LOTreeViewNode node) {
        // A null node is ignored.
        if (node != null) {
            // Is the node even visible?
            boolean visible = isNodeVisible(node);
        
            // Save ID before we remove nodes so we can remove the node's
            // associated MWTListItem (if any)
            int id = node.getId();
        
            // Remove the node from the tree data structure
            LOTreeViewNode parent = node.getParent();
            if (parent != null) {
                parent.remove(node);
            } else {
                fTopLevelNodes.removeElement(node);
            }
        
            // A hidden node has no list item, so there is nothing to remove from the MWTList.
            if (visible) {
                // Remove all ofthe MWTListItems that are children of the node.
                removeDescendants(id);
            
                // Now remove the associated MWTListItem
                remove(id);
            }
        }
    }

    /**
     * Get the appropriate icon for a node
     * @param node the node to get an icon for
     * @return the icon
    */
    private Image getIcon(LOTreeViewNode node) {
        // Top-level nodes use the root icon. A node without children and with no leaf icon falls
        // through to the closed-folder icon while not expanded. The result is null when the chosen
        // resource is null.
        Image retVal = null;

        if (node != null) {
            // Determine the file used for this node
            if (node.getParent() == null) {
                // Root
                if (fRootIcon != null) {
                    retVal = fRootIcon.getImage(this);
                }
            } else {
                if (node.getHasChildren() == false && fLeafIcon != null) {
                    // Leaf
                    retVal = fLeafIcon.getImage(this);
                } else {
                    if (node.isExpanded() == true && fOpenIcon != null) {
                        // Open folder
                        retVal = fOpenIcon.getImage(this);
                    } else {
                        if (node.isExpanded() == false && fClosedIcon != null) {
                            // Closed folder
                            retVal = fClosedIcon.getImage(this);
                        } 
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Is the node visible in this list
     * @param node the node to check for
     * @return <code>true</code>if the  node is visible <code>false</code>
     *  otherwise
    */
    private boolean isNodeVisible(LOTreeViewNode node) {
        // Visible means every ancestor is expanded; top-level nodes always are. For example, a
        // leaf under a collapsed branch of an expanded root is not visible.
        boolean retVal = false;

        if (node != null) {
            LOTreeViewNode parent = node.getParent();
            if (parent == null) {
                // Root.  Always visible
                retVal = true;
            } else {
                // Visible only if the parent is expanded and visible
                if (parent.isExpanded() == true) {
                    retVal = isNodeVisible(parent);
                } 
            }
        }
        return retVal;
    }

    /**
     * Make the node visible.
     *
     * @param node the node to be make visible
    */
    public void makeNodeVisible(LOTreeViewNode node) {
        if (node != null && isNodeVisible(node) == false) {
            // Grab the parent and recurse up the tree makeing the parent
            // visible then expand the parent
            LOTreeViewNode parent = node.getParent();

            // The recursion runs first so ancestors open from the top down. The parent is never
            // null here, because a top-level node is always visible and never enters this branch.
            makeNodeVisible(parent);
            if (isNodeVisible(parent)) {
                // Through LOTreeViewNode.setExpanded and setNodeExpanded this adds the parent's
                // children to the list.
                parent.setExpanded(true);
            }
        }
    }

    /**
     * Set the a visble node's expanded.  Should only be called by a node object.
     *
     * @param node the node to handle the expansion request
     * @param expanded the expansion of the node - if <code>true</code> then
     * the node is expanded otherwise the node is collapsed
     *
    */
    void setNodeExpanded(LOTreeViewNode node, boolean expanded) {
        // For a hidden node only its flag changes. Its items are added later, when expanding an
        // ancestor reaches it through child.isExpanded().
        if (isNodeVisible(node)) {
            if (expanded) {
                expand(node.getId());
            } else {
                collapse(node.getId());
            }
        }
    }

    /**
     * Expand the tree node.
     * @param id the node to expand
     */
    private void expand(int id) {
        // An id with no lookup entry is ignored.
        LOTreeViewNode node = (LOTreeViewNode)fNodeLookup.get(new Integer(id));

        if (node != null) {

            Vector children = node.getChildren();
            if (isItemTwisted(id) == false) {
                setItemTwisted(id, true);
            }

            // Loop though the children of the node and add an item for each
            // child.
            for (int i = 0; i < children.size(); i++) {
                LOTreeViewNode child = (LOTreeViewNode)children.elementAt(i);
                // Child ids must already be assigned, because they become the list item ids.
                add(id, child.getId(), child.getText(), getIcon(child), 
                    child.getHasChildren());

                // Expand the child as well if it to be expanded...
                if (child.isExpanded()) {
                    expand(child.getId());
                }    
            } 
        }
    }

    /**
     * Collapse the tree node.
     * @param id the node to collapse
     */
    private void collapse(int id) {
        // Only the list items are removed. Descendants keep their expanded flags, so expanding
        // again restores the same open subtree.
        LOTreeViewNode node = (LOTreeViewNode)fNodeLookup.get(new Integer(id));

        if (node != null) {
            // If the tree node is twisted (expanded) then so the collapse.
            if (isItemTwisted(id)) {
                setItemTwisted(id, false);
            }

            // Remove the descendants
            removeDescendants(id);
        }
    }

    // ------------------------------------------------------------
    // Overrides
    // ------------------------------------------------------------
    /**
     * Not implemented.
     * @param listEvent   the event of interest...
    */
    public void scrollList(MWTListEvent listEvent) {
    }

    /**
     * Handles the user clicking on a twister(+). This *expands* a list item.
     * @param listEvent   the event of interest...
    */
    public void expandItem(MWTListEvent listEvent) {
        int id = listEvent.getItemId();

        // Unknown ids still refresh the icons.
        LOTreeViewNode node = (LOTreeViewNode)fNodeLookup.get(new Integer(id));

        // TURN off the list if it is visible.  This cuts down on problems
        // with updating the list directly while its been rendered 
        // to the screen...
        boolean visible = isVisible();

        if (visible) {
            setVisible(false);
        }

        if (node != null) {
            // This reaches expand only when the flag actually changes and the node has an owner.
            node.setExpanded(true);
        }

        // Runs after the flag change so a folder's open or closed icon matches its new state.
        updateIcons();

        // Now turn the list back on
        if (visible) {
            setVisible(true);
        }
    }

    /**
     * Handles the user clicking on a twister. This *collapses* a list item.
     * @param listEvent   the event of interest...
    */
    public void collapseItem(MWTListEvent listEvent) {
        int id = listEvent.getItemId();

        LOTreeViewNode node = (LOTreeViewNode)fNodeLookup.get(new Integer(id));

        // TURN off the list if it is visible.  This cuts down on problems
        // with updating the list directly while its been rendered 
        // to the screen...
        boolean visible = isVisible();

        if (visible) {
            setVisible(false);
        }

        if (node != null) {
            // Goes through setNodeExpanded, which removes the descendant items from the list.
            node.setExpanded(false);
        }

        // Runs after the flag change so the collapsed folder shows the closed icon.
        updateIcons();    

        // Now turn the list back on
        if (visible) {
            setVisible(true);
        }
    }
}
