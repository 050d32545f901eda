/*
 * Keeps a Swing tree of BrowserTreeNode objects in step with a Browser. Nodes are added or removed
 * by name paths, selection changes push the chosen node to the browser's detail view, and clicks,
 * right clicks and keys are routed to each node's BrowserClient. A flat Vector index of nodes
 * backs the name lookups, so inserts and removals made here also update that index. Right-click
 * handling spans mousePressed, mouseReleased, mouseClicked, the popup listener and valueChanged,
 * which share several path and flag fields: they select the clicked node silently, show the
 * client's menu, and later restore or keep the earlier selection. Two nested classes draw each
 * node with its client's icon and tooltip, and relay in-place rename events to registered
 * TreeViewEditorListeners.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.services.ColorPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An extended JTree component.
 */

public class TreeView
    extends JTree
    implements TreeSelectionListener,
               MouseListener,
               KeyListener,
               TreeViewListener,
               PopupMenuListener
{
    /**
     * The model the tree shows; every insert and removal goes through it so the JTree is notified
     * of the change.
     */
    private DefaultTreeModel treeModel;
    /**
     * Flat index of nodes in the model, starting with the root, searched by getNode(String);
     * addChildNode appends to it, removeFromIndex drops a whole subtree, and setModel rebuilds it.
     */
    private Vector nodes = new Vector();
    private BrowserTreeNode root;
    private MJPopupMenu popup;
    /**
     * Selection as it was before the latest right click, so a cancelled or empty popup can put it
     * back; it is also refreshed after each removal.
     */
    private TreePath previousPath;
    /**
     * The path the selection is pinned to while the popup is visible, and the one mouseClicked
     * replays after a menu was shown.
     */
    private TreePath previousRightClickPath;
    /**
     * Path under the pointer at the last mouse press; non-null means that press is still pending
     * and mouseReleased has not run yet.
     */
    private TreePath rightClickPath;
    private boolean rightClickWasShown=false;
    /**
     * isPopupTrigger is reported on press on some platforms and on release on others, so the press
     * result is kept for mouseReleased.
     */
    private boolean foundPopupTrigger=false;
    /**
     * Cleared when a right click found no client, or when the client offered no menu items;
     * mouseClicked then reselects previousPath.
     */
    private boolean rightClickAvailable=true;
    private Browser browser;
    private Vector listeners;
    /**
     * Node last selected or last asked about by isPathEditable; BrowserTreeEditor only starts
     * editing when it is the browser's selected node.
     */
    private BrowserTreeNode nodeBeingEdited;
    /**
     * Read from ColorPrefs once at construction and reused by the renderer for unselected rows.
     */
    private Color backgroundColor;
    
    /**
     * Node hit by the last single click, or null if that click missed every row; used to detect a
     * second click on the same node and kept apart from the tree's selection.
     */
    private BrowserTreeNode selectedNode;

    public TreeView(Browser browser) {
        // The default root carries no client, so it gets no tooltip, no popup menu and no click
        // callbacks.
        this(browser, new BrowserTreeNode("Test & Measurement", null));
    }

    public TreeView(Browser browser, BrowserTreeNode root) {
        super();

        this.browser = browser;
        this.root = root;

        // The call below picks the DefaultTreeModel overload of setModel, which also seeds the
        // node index with the root.
        treeModel = new DefaultTreeModel(this.root);
        setModel(treeModel);

        setSelectionModel(new DefaultTreeSelectionModel());
        // Only one path can be selected at a time, which the selection, removal and right-click
        // logic all rely on.
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);

        putClientProperty("JTree.lineStyle", "Angled");
        // The listeners are attached only after the browser is stored, and the popup is created
        // before the first selection change at the end of the constructor, because valueChanged
        // uses both.
        addTreeSelectionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        
        popup = new MJPopupMenu();
        popup.addPopupMenuListener(this);

        // The ToolTipManager is shared by the whole application, so these short delays apply to
        // every component; registering the tree lets the renderer's per-node tooltips show.
        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setInitialDelay(50);
        manager.setReshowDelay(50);
        manager.setDismissDelay(1000);
        manager.registerComponent(this);

        BrowserTreeRenderer renderer = new BrowserTreeRenderer(this);
        setCellRenderer(renderer);
        
        // The editor gets the same renderer, so the editing field lines up with the icon and
        // offset of the drawn row.
        setCellEditor(new BrowserTreeEditor(this, this, renderer));
        setEditable(true);
        // The basic tree UI only uses its large-model layout when the row height is fixed and
        // positive, which the next setting provides.
        setLargeModel(true);
        
        setRowHeight(18);
        
        backgroundColor = ColorPrefs.getBackgroundColor();  // respect user preferences
        setBackground(backgroundColor);

        // Selecting the root fires valueChanged, so the browser's detail view shows the root from
        // the start.
        setSelectionPath(new TreePath(this.root.getPath()));
    }

    /**
     * Every selection set through this method, including the ones made inside this class, also
     * records the node as nodeBeingEdited, so the editor's check follows the latest selection.
     */
    public void setSelectionPath(TreePath path) {
        super.setSelectionPath(path);
        nodeBeingEdited = getNode(path);
    }

    /**
     * Undoes the registrations the constructor made for selection, mouse, key and popup events.
     */
    public void cleanup() {
        removeTreeSelectionListener(this);
        removeMouseListener(this);
        removeKeyListener(this);
        popup.removePopupMenuListener(this);
    }

    /**
     * Adds a group under the tree root. The parent is flagged as a root node and each child as a
     * level-one node; these flags are the stop markers for removeParentNodes option 3. A null
     * parent adds nothing, and null children add the parent alone without expanding it.
     */
    protected void addParentandChildNodes(BrowserTreeNode parent, BrowserTreeNode[] children) {
        if (parent == null)
            return;

        parent.setIsRootNode(true);
        addChildNode(root, parent, -1); 
        if (children == null)
            return;

        for (int i=0; i < children.length; i++) {
            children[i].setIsLevelOneNode(true);
            addChildNode(parent, children[i], -1);
        }
        expandPath(new TreePath(parent.getPath()));
    }

    /**
     * JTree consults this before an edit starts; besides answering from the node's editable flag,
     * it records the node in nodeBeingEdited.
     */
    public boolean isPathEditable(TreePath path) {
        nodeBeingEdited = getNode(path);
        return nodeBeingEdited.getEditable();
    }

    public void updateNode(BrowserTreeNode node) {
        // nodeChanged makes the tree re-measure and redraw that row, so a renamed node gets the
        // right width.
        treeModel.nodeChanged(node); // update the label
        repaint();
    }

    /**
     * An index of -1, or one past the last child, appends the node.
     */
    public void addNode(BrowserTreeNode parent, 
                        BrowserTreeNode child, 
                        boolean select,
                        int index) {
        addChildNode(parent, child, index);
        if (select) {
            setSelectionPath(new TreePath(child.getPath()));
            browser.updateDetailView(child);
        }
    }

    public void addNode(String nodeName,
                        String[] nodeIds,
                        BrowserTreeNode childNode,
                        int nodeInsertOption,
                        boolean selectNode) {
        addNode(nodeName, nodeIds, childNode, nodeInsertOption, selectNode, -1);
    }

    /**
     * Option 0 adds only under an existing parent path. Option 1 skips the add when that parent
     * already has a child named nodeName, and builds a missing parent path. Option 2 always builds
     * any missing path and renames on a name clash. Option 3 adds under an existing path or builds
     * it. Other values add nothing, and the selection still follows selectNode.
     */
    public void addNode(String nodeName, 
                        String[] nodeIds, 
                        BrowserTreeNode childNode, 
                        int nodeInsertOption, 
                        boolean selectNode,
                        int index) {
        
        switch(nodeInsertOption) {
            case 0:
                // nodeIds[0] is looked up anywhere in the tree; each later id must be a direct
                // child of the one before it.
                BrowserTreeNode parent = getNode(nodeIds);
                if (parent != null) {
                    addChildNode(parent, childNode, index);
                }
                break;
            case 1:
                BrowserTreeNode tempParent = getNode(nodeIds);
                if (tempParent != null) {
                    // Duplicate check by name; when a match is found, childNode is not added.
                    BrowserTreeNode node = getNode(tempParent, nodeName);
                    if (node == null) {
                        addChildNode(tempParent, childNode, index);
                    }
                }
                else {
                    addChildAndParentNodesAsNeeded(nodeIds, childNode, nodeInsertOption, index);
                }
                break;
            case 2:
                addChildAndParentNodesAsNeeded(nodeIds, childNode, nodeInsertOption, index);
                break;
            case 3:
                BrowserTreeNode testNode = getNode(nodeIds);
                if (testNode != null) {
                    addChildNode(testNode,childNode, index);
                }
                else {
                    addChildAndParentNodesAsNeeded(nodeIds, childNode, nodeInsertOption, index);
                }
                break;
            default:
                break;
        }

        // select the node after it is added
        if (selectNode) {
            selectNode(childNode);
        }
    }

    /**
     * Setting the selection may already fire valueChanged and update the detail view; the explicit
     * call keeps the view current when the selection did not change and so no event fired.
     */
    public void selectNode(BrowserTreeNode childNode)
    {
        setSelectionPath(new TreePath(childNode.getPath()));
        browser.updateDetailView(childNode);
    }

    /**
     * Walks parentNameList as deep as it exists, creates the missing tail, then adds newNode at
     * the end. Example: with ids {A,B,C} where A and A/B exist but C does not, addNodesIdx becomes
     * 2, node C is created under B, and newNode goes under C. If A itself is not found anywhere,
     * the whole chain A/B/C is created under the tree root.
     */
    private void addChildAndParentNodesAsNeeded(String[] parentNameList, 
                                                BrowserTreeNode newNode, 
                                                int nodeInsertOption, 
                                                int index) {
        
        // Get the toplevel node; without one the whole chain is built under the root
        BrowserTreeNode parentNode = getNode(parentNameList[0]);
        
        // Now look down the tree and find the position where we need to add nodes.
        // If all nodes are present, place the new node at the location specified
        // If not, add everything we need as far down the tree as necessary. 
        int addNodesIdx = (parentNode == null) ? 0 : -1;
        if (parentNode == null)
            parentNode = root;
        for (int i=1; addNodesIdx==-1 && i<parentNameList.length; i++) {
            BrowserTreeNode nextParent =  getNode(parentNode, parentNameList[i]);
            if (nextParent==null) {
                addNodesIdx=i;
                break;
            } else {
                parentNode = nextParent;
            }
        }
        
        // We need to add additional nodes
        if (addNodesIdx!=-1) {
            for (int i=addNodesIdx; i<parentNameList.length; i++) {                        
                // The created intermediate nodes share newNode's client, so they get its icon,
                // tooltip and menus.
                BrowserTreeNode newChildNode = new BrowserTreeNode(parentNameList[i], newNode.getClient());
                addChildNode(parentNode, newChildNode, -1);
                parentNode = newChildNode;
            }
        }
        
        // Ensure the index is valid
        if ((index==-1)||(index>parentNode.getChildCount())) {
            // Example: with 3 children, an index of -1 or 7 becomes 3, so the node is appended; an
            // index of 1 is kept.
            index = parentNode.getChildCount();
        }

        // At this point we are adding the node itself, so add in the correct location
        String newNodeName=null;
        // Option 0 never reaches this method; a value outside 1 to 3 falls through without adding
        // newNode, although missing parents were already created.
        switch (nodeInsertOption) {
            case 1:
                addChildNode(parentNode, newNode, index);
                return;

            case 2:
                newNodeName = newNode.getName();
                
                BrowserTreeNode testNode = getNode(parentNode, newNodeName);
                if (testNode == null) {
                    addChildNode(parentNode, newNode, index);
                    return;
                }
                
                // On a name clash, "Dev" becomes "Dev (1)"; if that is taken too, the loop tries
                // "Dev (2)", "Dev (3)" and so on, always suffixing the original name, and the
                // first free one is written into newNode before it is inserted.
                int i = 2;
                newNodeName = newNodeName + " (1)";
                while (getNode(parentNode, newNodeName) != null) {
                    newNodeName = newNode.getName() + " (" + i + ")";
                    i++;
                }
                newNode.setName(newNodeName);
                addChildNode(parentNode, newNode, index);
                return;

            case 3:
                addChildNode(parentNode, newNode, index);
                return;
        }
    }

    /**
     * An index of -1, or one past the last child, appends the node. Insertions made in this class
     * pass through here, so the node also enters the lookup index; only the node itself is
     * indexed, not any children it already holds.
     */
    private void addChildNode( BrowserTreeNode parent, BrowserTreeNode child, int index) {
        int childCount = parent.getChildCount();

        if (index == -1)
            index = childCount;
        else if (childCount < index)
            index = childCount;

        // insertNodeInto fires the model event that makes the tree show the new row.
        treeModel.insertNodeInto(child, parent, index);
        nodes.addElement(child);
    }

    /**
     * Moves the selection to the parent unconditionally; with the selection listener attached,
     * this normally fires valueChanged and shows the parent in the detail view.
     */
    private void removeChildNode(BrowserTreeNode parent, BrowserTreeNode child) {
        treeModel.removeNodeFromParent(child);
        
        // the selected node may have been deleted, so select the node's parent
        setSelectionPath(new TreePath(parent.getPath()));
        
        // The node is already out of the model but still holds its children, so the recursive
        // index removal reaches the whole subtree.
        removeFromIndex(child);
        // Recording the new selection keeps a later popup cancel from restoring a path to the
        // removed node.
        previousPath=getSelectionPath();
    }

    /**
     * Same removal as removeChildNode, but the selection only moves when the removed node was the
     * selected one, so a removal elsewhere leaves the user's selection and detail view alone.
     */
    private void removeChildNodeQuietly(BrowserTreeNode parent, BrowserTreeNode child) {
        
        boolean isSelectedNode=false;
        
        // removing the selected node
        if (getSelectionPath().equals(new TreePath(child.getPath()))) {
            isSelectedNode=true;
        }
        
        // remove the node
        treeModel.removeNodeFromParent(child);
        
        // if the selected node was removed, select the parent
        if (isSelectedNode == true) {
            setSelectionPath(new TreePath(parent.getPath()));
        }
        removeFromIndex(child);
        previousPath=getSelectionPath();
        
    }

    public void removeNode(BrowserTreeNode node) {
        BrowserTreeNode parent = (BrowserTreeNode)(node.getParent());  
        removeChildNode(parent, node);
    }

    public void removeNode(BrowserTreeNode parent, BrowserTreeNode child) {
        removeChildNode(parent, child);
    }

    /**
     * Finds the child by name under the parent path; a missing parent or child does nothing.
     * Option 4 removes quietly and keeps empty parents. Other options remove the child, move the
     * selection to the parent, and then prune parents through removeParentNodes.
     */
    public void removeNode(String nodeName, String[] parentNodeIds, int nodeRemoveOption) {
        BrowserTreeNode parent = getNode(parentNodeIds);
        if (parent == null)
            return;

        BrowserTreeNode child = getNode(parent, nodeName);
        if (child == null)
            return;

        if (nodeRemoveOption == 4) {
            removeChildNodeQuietly(parent, child);
            return;
        }
        removeChildNode(parent, child);
        removeParentNodes(parent, nodeRemoveOption);
    }

    /**
     * Works like the name-based variant, but matches the child by its user data with equals.
     */
    public void removeNode(String[] parentNodeIds, Object data, int nodeRemoveOption) {
        BrowserTreeNode child, parent = getNode(parentNodeIds);
        if (parent == null)
            return;

        child = getNode(parent, data);
        if (child == null)
            return;

        if (nodeRemoveOption == 4) {
            removeChildNodeQuietly(parent, child);
            return;
        }
        removeChildNode(parent, child);
        removeParentNodes(parent, nodeRemoveOption);
    }
   /**
    * Option 2 removes only the direct parent, and only if it became empty. Option 3 climbs through
    * empty ancestors but stops at nodes flagged root or level one. Option 1 has no such stop and
    * climbs while each node is childless, up to the tree root. Each removal moves the selection to the removed node's
    * parent.
    */
   private void removeParentNodes(BrowserTreeNode node, int nodeRemoveOption) {
        BrowserTreeNode parent = null;
        switch (nodeRemoveOption) {
            case 2:
                if (node.getChildCount() != 0)
                    break;
                
                parent = (BrowserTreeNode)(node.getParent());
                removeChildNode(parent, node);
                break;
            case 3:
                while (true) {
                    if (node.getChildCount() != 0)
                        break;
                    
                    parent = (BrowserTreeNode)(node.getParent());

                    // stop at root and level one nodes
                    if (node.getIsRootNode() == true)
                        break;
                    if (node.getIsLevelOneNode() == true)
                        break;
                    
                    removeChildNode(parent, node);
                    node = parent;
                }
                break;
            case 1:
                // The root has no parent, so this loop stops there and never removes it.
                while (node.getChildCount() == 0 && node.getParent() != null) {
                    parent = (BrowserTreeNode)(node.getParent());
                    removeChildNode(parent, node);
                    node = parent;
                }
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Compares each direct child's user object with name, and the first match wins; grandchildren
     * are not searched.
     */
    private BrowserTreeNode getNode(BrowserTreeNode parent, String name) {
        int childCount = parent.getChildCount();
        for (int i=0; i < childCount; i++) {
            BrowserTreeNode child = (BrowserTreeNode)parent.getChildAt(i);
            if (child.getUserObject().equals(name))
                return child;
        }
        return null;
    }

    /**
     * Same direct-child scan, matching on user data instead of the name.
     */
    private BrowserTreeNode getNode(BrowserTreeNode parent, Object data) {
        int childCount = parent.getChildCount();
        for (int i=0; i < childCount; i++) {
            BrowserTreeNode child = (BrowserTreeNode)parent.getChildAt(i);
            if (child.getUserData().equals(data))
                return child;
        }
        return null;
    }

    /**
     * Only the first id is looked up through the whole index, and it can sit at any depth; every
     * later id must be a direct child of the previous match. Returns null if any step is missing.
     * The local root hides the field of the same name.
     */
    private BrowserTreeNode getNode(String[] nodeIds) {
        BrowserTreeNode child, root = getNode(nodeIds[0]);
        for (int i=1; root != null && i<nodeIds.length; i++) {
            child = getNode(root, nodeIds[i]);
            if (child == null)
                return null;
            root = child;
        }
        return root; 
    }
    
    /**
     * Row 0 is the root when the root is visible, otherwise the first top-level node.
     */
    public BrowserTreeNode selectFirstNode() {
        TreePath firsttPath=this.getPathForRow(0);
        BrowserTreeNode firsttNode=getNode(firsttPath);
        this.selectNode(firsttNode);
        return firsttNode;
    }
    
    /**
     * Expects a non-null path whose last component is a BrowserTreeNode.
     */
    private BrowserTreeNode getNode(TreePath path) {
        return (BrowserTreeNode)(path.getLastPathComponent());
    }

    /**
     * Linear search of the index in insertion order, comparing node names; with duplicate names
     * the earliest indexed node wins, whatever its depth.
     */
    private BrowserTreeNode getNode(String value) {
        for (int i=0; i<nodes.size(); i++) {
            BrowserTreeNode node = (BrowserTreeNode)nodes.elementAt(i);
            if (node.getName().equals(value))
                return node;
        }
        return null;
    }

    /**
     * While the popup is open, the selection is pinned to previousRightClickPath, so selection
     * changes under a visible menu do not reach the detail view.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        
        if (popup.isVisible()) {
            this.setSelectionPath(previousRightClickPath);
            return;
        }
        
        BrowserTreeNode node = null;
        if (evt != null) {
            // The event's new lead path comes first, since mouseClicked passes a hand-built event;
            // with no path, the current selection is used.
            TreePath path = evt.getNewLeadSelectionPath();
            if (path != null)
                node = getNode(path);
        }
        if (node == null)
            node = (BrowserTreeNode)getLastSelectedPathComponent();

        if (node == null)
            return;

        // Re-selecting through the override refreshes nodeBeingEdited; in the normal case the path
        // equals the current selection, so no second event fires.
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
        
        browser.updateDetailView(node);

    }  

    
    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {       
    }    

    /**
     * The selection listener is detached so that restoring previousPath does not push the restored
     * node to the detail view. The restore runs only when no press is pending, that is once
     * mouseReleased has cleared rightClickPath.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
    {
        removeTreeSelectionListener(this);
        
        if ((rightClickPath==null)&&(previousPath!=null)) {
            setSelectionPath(previousPath);
        }
        
        revalidate();
        repaint();
        
        addTreeSelectionListener(this);
    }    
    
    /**
     * A cancel goes through the same restore as the popup closing.
     */
    public void popupMenuCanceled(PopupMenuEvent evt) {
        popupMenuWillBecomeInvisible(evt);
    }

    /**
     * Any button press arrives here; only exact right-button modifier combinations move the
     * selection to the hit row below.
     */
    public void mousePressed(MouseEvent evt) {
        
        foundPopupTrigger = evt.isPopupTrigger();

        // Value of previousPath before this press; a right click puts it back after moving the
        // selection.
        TreePath tmpTreePath=previousPath;
        
        // Preserve the previousPath for very fast mouse clicks, and to get the previous path
        // if a right-click is cancelled
        if ((rightClickPath==null)&&(previousPath!=getSelectionPath()))
        {
            previousPath=getSelectionPath();
        }
        
                
        // Set for any button when the press lands on a row; mouseReleased clears it.
        rightClickPath = getPathForLocation(evt.getX(), evt.getY());
        
        
        // A press off every row, or on the very path object held in previousPath, changes nothing
        // further.
        if ((rightClickPath) == null||(rightClickPath == previousPath)) {
            return;
        }
        // getModifiers must match exactly, so the right button combined with Alt, Meta, or both
        // Ctrl and Shift does not move the selection.
        if ((evt.getModifiers() == InputEvent.BUTTON3_MASK)
            ||(evt.getModifiers() == (InputEvent.BUTTON3_MASK|InputEvent.CTRL_MASK))
            ||(evt.getModifiers() == (InputEvent.BUTTON3_MASK|InputEvent.SHIFT_MASK))) {
            
            // Preserve the valueChanged listener status (temporarily disable)
            removeTreeSelectionListener(this);

            // With the listener removed, this selection calls no valueChanged and leaves the
            // detail view as it was; the row is only highlighted for the coming menu.
            setSelectionPath(rightClickPath);            
            
            revalidate();
            repaint();

            // Restore the valueChanged listener
            addTreeSelectionListener(this);
            
            // Restore the previousPath so that we can accurately handle right-click cancel events
            if (tmpTreePath!=null)
            {
                previousPath=tmpTreePath;
            }
                  
            
        }       
    }

    /**
     * The menu is rebuilt from scratch for each right click: the client fills it and returns
     * whether there is anything to show. With no client, or no items, rightClickAvailable is
     * cleared so the next single click reselects previousPath.
     */
    public void mouseReleased(MouseEvent evt) {
        if ((evt.isPopupTrigger() || foundPopupTrigger) && rightClickPath != null) {
            BrowserTreeNode node = (BrowserTreeNode)rightClickPath.getLastPathComponent();
            popup.removeAll();
            BrowserClient client = node.getClient();
            if (client != null) {
                // the client fills in the menu and tells whether there is anything to show
                if (client.defineRightClickMenuItems(node, popup)) {
                    // Setting rightClickWasShown makes the next single click replay the selection
                    // through valueChanged.
                    popup.show(evt.getComponent(), evt.getX(), evt.getY());
                    rightClickWasShown = true;
                    rightClickAvailable = true;
                    previousRightClickPath = rightClickPath;
                }
                else {
                    previousRightClickPath = previousPath;
                    rightClickAvailable = false;
                }
            }
            else {
                previousRightClickPath = previousPath;
                rightClickAvailable = false;
            }
        }
        // Whatever the branches above stored, previousRightClickPath ends up as the path under
        // this press, or null when the press missed every row.
        previousRightClickPath = rightClickPath;
        // Clearing these marks the press as finished; popupMenuWillBecomeInvisible and the next
        // mousePressed both test rightClickPath for null.
        rightClickPath = null;
        foundPopupTrigger = false;
    }

    /**
     * Single clicks handle re-click detection, the restore after a menu, and flag resets. Double
     * clicks notify the selected node's client.
     */
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 1) {

            // A click while the menu is open leaves the tree state alone.
            if (popup.isVisible()) {
                return;
            }

            TreePath currentPathClicked=getPathForLocation(evt.getX(),evt.getY());
            
            BrowserTreeNode currentClickedNode=null;
            if (currentPathClicked!=null)
            {
                currentClickedNode=getNode(currentPathClicked);                
            }
            
            // A second single click on the node hit by the previous single click goes to the
            // client's reClickOnNode, not to a selection change.
            if ((selectedNode!=null)&&(currentClickedNode!=null)&&(selectedNode.equals(currentClickedNode)))
            {                                
                BrowserClient client = currentClickedNode.getClient();
                if(client!=null) {
                    client.reClickOnNode(currentClickedNode);
                }
            }
            
            // Check if a menu was shown prior to this event
            // If the menu wasn't shown, nothing to do. If it was shown, restore to the previous state
            else if (rightClickWasShown==true)
            {
                // The hand-built event carries previousRightClickPath as its new lead path, so
                // valueChanged selects that node and updates the detail view; when the path is
                // null, valueChanged falls back to the current selection.
                TreeSelectionEvent tse=new TreeSelectionEvent(this, previousRightClickPath, true, previousRightClickPath, previousRightClickPath);
                valueChanged(tse);
            }
            
            selectedNode=currentClickedNode;
            
            // If the click didn't lead to a clickable right click menu, and instead went to a non-selectable
            // node (eg., title), select the previousPath
            if (rightClickAvailable==false) {
                // Falls back to the selection held before the right click that offered no menu.
                selectNode(getNode(previousPath));
            }
            
            // reset the indicator of whether or not a right click was shown
            rightClickWasShown=false;
            
            // reset availability to avoid accidentally blocking subsequent menu selection
            rightClickAvailable=true;
            
            // reset to allow for new right-clicks to overwrite a prior right-click
            if (previousRightClickPath==previousPath)
            {
                previousRightClickPath=null;
            }
        }
        // The double-click part acts on the current selection, not on the row under the pointer.
        if (evt.getClickCount() != 2)
            return;
        
        BrowserTreeNode node = (BrowserTreeNode)getLastSelectedPathComponent();
        if (node == null)
            return;

        BrowserClient client = node.getClient();
        if(node!=null && client!=null) {
            client.doubleClickOnNode(node);
        }
    }  

    public void expandNode(BrowserTreeNode node) {
        expandAll(node);
    }

    public void expandAll() {
        expandAll(root);
    }

    /**
     * Depth first: each child's subtree is expanded before the child itself, and the node comes
     * last. expandPath has no effect on a leaf, so leaves only add calls.
     */
    private void expandAll(BrowserTreeNode node) {
        TreePath path;
        BrowserTreeNode child = null;
        int childCount = treeModel.getChildCount(node);
              
        for (int j=0; j < childCount; j++) {

            // recursively expand all children
            child = (BrowserTreeNode) treeModel.getChild(node, j);
            if (treeModel.getChildCount(child) != 0) 
                expandAll(child);

            // expand the child
            path = new TreePath(child.getPath());
            expandPath(path);
        }
        
        // expand the parent
        path = new TreePath(node.getPath());
        expandPath(path);
    }

    /**
     * Collapses every level, then reopens the root so the top-level nodes stay visible. It then
     * selects the root, or the first visible row when the root is hidden, and selectNode updates
     * the detail view to match.
     */
    public void collapseAll() {
        collapseAll(root);
        expandPath(new TreePath(root.getPath()));
        
        // Ensure that when the tree is collapsed, that the appropriate
        // TreeSelectionEvent occurs
        if (this.isRootVisible()) {
            selectNode(root);
        }
        else {
            TreePath firstPath=this.getPathForRow(0);
            selectNode(this.getNode(firstPath));
        }

    }

    /**
     * Collapsing descendants first matters because JTree remembers their expanded state; reopening
     * the root afterwards shows only the top level.
     */
    private void collapseAll(BrowserTreeNode node) {
        TreePath path;
        BrowserTreeNode child = null;
        int childCount = treeModel.getChildCount(node);
              
        for (int j=0; j < childCount; j++) {
            // recursively collapse all children
            child = (BrowserTreeNode) treeModel.getChild(node, j);
            if (treeModel.getChildCount(child) != 0) 
                collapseAll(child);

            // collapse the child
            path = new TreePath(child.getPath());
            collapsePath(path);
        }
        
        // collapse the parent
        path = new TreePath(node.getPath());
        collapsePath(path);
    }

    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}    
    public void keyReleased(KeyEvent evt) {}
    public void keyTyped(KeyEvent evt) {}
    
    /**
     * Keys act on the browser's selected node, not on the tree's own selection. The numeric
     * keypad's plus and multiply keys expand that node's subtree and its minus key collapses it;
     * any other key starts a type-ahead search.
     */
    public void keyPressed(KeyEvent evt)
    {        
        if (popup.isVisible()) {
        }
        
        // get the currently selected node, then get the next node in the tree starting with the current
        // selection
        BrowserTreeNode currentNode = browser.getSelectedNode();
        // getRowForPath returns -1 when the node's row is hidden under a collapsed ancestor; the
        // search then starts at row 0 and the upward pass is skipped.
        int startIdx = getRowForPath(new TreePath(currentNode.getPath()));
        
        int keyCode = evt.getKeyCode();
        
        switch (keyCode) {
            case KeyEvent.VK_MULTIPLY:
            case KeyEvent.VK_ADD:
                expandAll(currentNode);
                return;
                
            case KeyEvent.VK_SUBTRACT:
                collapseAll(currentNode);
                return;
                
            default:
        }
        
        int startRow = startIdx + 1;
        int rowCount = getRowCount();
        int currentRow = startRow;
        
        // The key's text, such as "A" for the A key, is matched as a case-sensitive prefix of each
        // node name.
        String keyText = KeyEvent.getKeyText(keyCode);
        
        // First, look down the tree from the current node
        while (currentRow < rowCount) {
            BrowserTreeNode nodeToTest = (BrowserTreeNode)getPathForRow(currentRow).getLastPathComponent();
            String nodeName = nodeToTest.getName();
            if (nodeName.startsWith(keyText)) {
                TreePath foundPath = new TreePath(nodeToTest.getPath());
                setSelectionPath(foundPath);
                scrollPathToVisible(foundPath);
                browser.updateDetailView(nodeToTest);
                return;                
            }
            currentRow++;
        }
        
        // Then, look up the tree from the top
        currentRow=0;
        while (currentRow < startIdx) {
            BrowserTreeNode nodeToTest = (BrowserTreeNode)getPathForRow(currentRow).getLastPathComponent();
            String nodeName = nodeToTest.getName();
            if (nodeName.startsWith(keyText)) {
                TreePath foundPath = new TreePath(nodeToTest.getPath());
                setSelectionPath(foundPath);
                scrollPathToVisible(foundPath);
                browser.updateDetailView(nodeToTest);
                return;                
            }
            currentRow++;
        }                
    }
    
    /**
     * Listeners are kept in registration order without duplicates, and the Vector is created on
     * first use.
     */
    public void addTreeViewEditorListener(TreeViewEditorListener l) {
        if(listeners == null)
            listeners = new Vector();
        if(!listeners.contains(l))
            listeners.addElement(l);
    }


    // Remove the specified listener
    public void removeTreeViewEditorListener(TreeViewEditorListener l) {
        if (listeners == null)
            return;
        listeners.removeElement(l);
    }
    
    /**
     * Relays the editor's cancel to each listener, together with the node that was being edited.
     */
    public void postNodeEditingCanceledEvent(ChangeEvent e, BrowserTreeNode node) {
        if (listeners == null)
            return;
        for(int i = 0; i < listeners.size(); i++)
            ((TreeViewEditorListener)listeners.elementAt(i)).nodeEditingCanceled(e, node);
    }


    public void postNodeEditingStoppedEvent(ChangeEvent e, BrowserTreeNode node) {
        if (listeners == null)
            return;
        for(int i = 0; i < listeners.size(); i++)
            ((TreeViewEditorListener)listeners.elementAt(i)).nodeEditingStopped(e, node);
    }

    /**
     * This is an overload, not an override of JTree.setModel(TreeModel): only calls whose argument
     * is typed DefaultTreeModel rebuild the node index and replace treeModel. The index is rebuilt
     * before the JTree switches models, and a null model empties it.
     */
    public void setModel(DefaultTreeModel newModel) {
        treeModel = newModel;
        nodes.clear();
        if (treeModel != null) {
            nodes.add(treeModel.getRoot());
            if (((TreeNode)treeModel.getRoot()).getChildCount() > 0)
                addAllChildren((TreeNode)treeModel.getRoot());
        }

        super.setModel(newModel);
    }

    /**
     * Depth first, with each parent indexed before its children.
     */
    protected void addAllChildren(TreeNode parent) {
        for (int i=0; i < parent.getChildCount(); i++) {
            nodes.add(parent.getChildAt(i));
            if (parent.getChildAt(i).getChildCount() > 0)
                addAllChildren(parent.getChildAt(i));
        }
    }

    /**
     * Vector.remove(Object) drops the first equal element; the recursion then removes every
     * descendant.
     */
    private void removeFromIndex(TreeNode node) {
        nodes.remove(node);
        for (int i=0; i < node.getChildCount(); i++)
            removeFromIndex(node.getChildAt(i));
    }
    
    /**
     * Draws each row with a separate MJLabel rather than with the DefaultTreeCellRenderer itself;
     * the superclass call still runs so its colour state is set up.
     */
    static class BrowserTreeRenderer
      extends DefaultTreeCellRenderer {
        
        private BrowserTreeNode node; 
        private MJLabel label;
        
        private final TreeView treeView;
        
        public BrowserTreeRenderer(TreeView treeView){
            super();
            
            this.treeView = treeView;
            this.node = null;
            this.label = null;
            
            this.label = new MJLabel();
        }

        public Component getTreeCellRendererComponent(JTree tree, 
                                                      Object value, 
                                                      boolean isSelected, 
                                                      boolean expanded,
                                                      boolean leaf, 
                                                      int row, 
                                                      boolean hasFocus) {
            
            super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

            // node stays set after the call, so the icon getters below answer for the most
            // recently rendered row.
            node = (BrowserTreeNode)value;
            BrowserClient client = node.getClient();
            if (client!=null) {
                label.setIcon(client.getNodeIcon(node));
            }
            else {
                label.setIcon(node.getIcon());
            }
                                                
            // For nodes without a client, no tooltip is shown.
            if (client == null) {
                label.setToolTipText(null);
            }
            else {
                label.setToolTipText(client.getToolTipString(node));
            }

            String sValue = tree.convertValueToText(value, isSelected,expanded, leaf, row, hasFocus);
            // The label is opaque so its background colour is painted; otherwise neither the
            // selection colour nor the preference colour would show.
            label.setOpaque(true);
            label.setText(sValue);
            label.setFont(tree.getFont());

            if(isSelected) {
                label.setBackground(getBackgroundSelectionColor());
                label.setForeground(getTextSelectionColor());
            }
            else {
                // Unselected rows use the background read from the preferences when the tree was
                // built, not the renderer's default colour.
                label.setBackground(treeView.backgroundColor);
                label.setForeground(getTextNonSelectionColor());
            }
                
            return label;
        }

        public Icon getOpenIcon() {
            return getNodeIcon();
        }

        public Icon getClosedIcon() {
            return getNodeIcon();
        }

        public Icon getLeafIcon() {
            return getNodeIcon();
        }

        /**
         * node is null until the first row is rendered, so the getters return no icon before that.
         */
        private Icon getNodeIcon() {
            if (node==null) {
                return null;
            }
            BrowserClient client = node.getClient();            
            if(client!=null) {
                return client.getNodeIcon(node);
            }
            else {
                return node.getIcon();
            }
        }
    }   
    
    /**
     * Relays stop and cancel events from the inner editor to the tree's TreeViewEditorListeners,
     * and writes the typed name into the node when the editing field loses focus.
     */
    static class BrowserTreeEditor 
        extends DefaultTreeCellEditor
        implements CellEditorListener, FocusListener {
        
        private boolean focusListenerAdded;
        private BrowserTreeNode currentNode;
        private final TreeView treeView;

        BrowserTreeEditor(TreeView treeView, JTree tree, DefaultTreeCellRenderer renderer) {
            super(tree, renderer);
            this.treeView = treeView;
            focusListenerAdded = false;
            currentNode = null;
        }

        /**
         * Registering here hooks the inner editor the base class creates, so its stop and cancel
         * events reach editingStopped and editingCanceled.
         */
        protected TreeCellEditor createTreeCellEditor() {
            TreeCellEditor editor = super.createTreeCellEditor();
            editor.addCellEditorListener(this);
            return editor;
        }
        
        /**
         * The flag makes sure the focus listener is added to the editing component at most once.
         */
        public void prepareForEditing() {
            super.prepareForEditing();
            if (editingComponent != null && !focusListenerAdded) {
                editingComponent.addFocusListener(this);
                focusListenerAdded = true;
            }
        }

        /**
         * On focus loss, the editor's current value, cast to String, becomes the node's name, and
         * the node is reselected.
         */
        public void focusLost(FocusEvent evt){           
            if (currentNode!=null) {
                currentNode.setName((String)getCellEditorValue());
                treeView.setSelectionPath(new TreePath(currentNode.getPath()));
            }
        }

        public void focusGained(FocusEvent evt){
            // lastPath is the path the base editor last worked on, so currentNode is the node
            // under edit.
            currentNode = treeView.getNode(lastPath);
        } 
        
       
        /**
         * A null event is allowed without further checks.
         */
        public boolean canEditImmediately(EventObject evt){
        
            // The click that would cause a selection might also cause
            // an edit of a different node, so only edit the selected node.
            //
            if(evt == null)
                return(true);
            // This compares references: editing starts only when the browser's selected node is
            // the node recorded by the last setSelectionPath or isPathEditable.
            if (treeView.browser.getSelectedNode()!=treeView.nodeBeingEdited) {
                return false;
            }
            
            if(evt instanceof MouseEvent) {
               MouseEvent mouseEvent = (MouseEvent)evt;
               return(super.canEditImmediately(evt) && inHitRegion(mouseEvent.getX() + 23, mouseEvent.getY()));
            } 
            else{
                return(super.canEditImmediately(evt));
            }
        }


        /**
         * currentNode is set in focusGained, so it is null if the editing field never gained
         * focus.
         */
        public void editingCanceled(ChangeEvent evt){
            treeView.postNodeEditingCanceledEvent(evt, currentNode);
        }

        public void editingStopped(ChangeEvent evt){
            treeView.postNodeEditingStoppedEvent(evt, currentNode);
        }
    }

}
