/*
 * Figure child that shows an MJTree of UITreeNode objects inside a scroll pane and relays tree
 * activity to its own listener types. Swing selection, expansion and collapse callbacks are
 * wrapped into NodeSelectedEvent or NodeExpandedEvent holding the affected node, and a drop on a
 * node becomes a NodeDroppedEvent pairing the first selected node with the node under the pointer.
 * Node edits run at once on the calling thread, while model notifications, expand, collapse and
 * selection changes are posted with SwingUtilities.invokeLater so they reach the tree on the event
 * dispatch thread in posting order. setRoot or setModel must run before any model notification,
 * since those read fuitreemodel.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.NodeDroppedEvent;
import com.mathworks.hg.peer.event.NodeDroppedListener;
import com.mathworks.hg.peer.event.NodeExpandedEvent;
import com.mathworks.hg.peer.event.NodeExpandedListener;
import com.mathworks.hg.peer.event.NodeSelectedEvent;
import com.mathworks.hg.peer.event.NodeSelectedListener;
import com.mathworks.mwswing.MJTree;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class UITreePeer extends FigureChild {
    private MJTree fuitree;

    private UITreeNode froot;

    /**
     * Null until setRoot or setModel; every posted model notification dereferences it when it
     * runs.
     */
    private DefaultTreeModel fuitreemodel;

    private JScrollPane fscp;

    // Event Listeners
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Class keys for listenerList, looked up by name on first use and cached; the add, remove and
     * fire methods of each listener type share the same key.
     */
    static Class nodeSelectedListenerClass;

    static Class nodeExpandedListenerClass;

    static Class nodeDroppedListenerClass;

    /**
     * Builds the tree with single selection, no editing, a custom renderer and a drop target, then
     * hands the scroll pane, not the bare tree, to the figure as its component.
     */
    public UITreePeer() {
        super(20.0, 20.0, 75.0, 75.0);

        fuitree = new MJTree();
        fuitree.addTreeSelectionListener(new SelectionListener());

        // One object serves both interfaces, so will-expand and expanded callbacks come from the
        // same listener.
        ExpansionListener expListener = new ExpansionListener();
        fuitree.addTreeExpansionListener(expListener);
        fuitree.addTreeWillExpandListener(expListener);

        fuitree.setCellRenderer(new UITreePeerRenderer());

        fuitree.setEditable(false);

        setMultipleSelectionEnabled(false);

        // Drop listener
        fuitree.setDropTarget(
                new DropTarget(fuitree, new UITreeDropListener(this)));

        fscp = new JScrollPane(fuitree);

        setFigureComponent(fscp);
    }

    /**
     * Wraps value in a new node whose icon is chosen from the value and installs a fresh model
     * that asks allowsChildren, replacing the previous model.
     */
    public UITreeNode setRoot(Object value, String name) {
        froot = new UITreeNode(value, name);

        setModel(new DefaultTreeModel(froot, true));

        return froot;
    }

    /**
     * Same as the other setRoot but keeps the caller's node, including its icon and leaf setting.
     */
    public UITreeNode setRoot(UITreeNode root) {
        froot = root;

        setModel(new DefaultTreeModel(froot, true));

        return froot;
    }

    public UITreeNode getRoot() {
        return froot;
    }

    /**
     * Only the node is changed; no model event is posted here, unlike the array form.
     */
    public void add(UITreeNode parent, UITreeNode newNode) {
        if (null == parent || null == newNode)
            return;

        parent.add(newNode);
    }

    /**
     * Appends in array order and records each new child's index right after it is added; e.g. a
     * parent with 2 children given 3 nodes records 2, 3 and 4. One nodesWereInserted event covers
     * the batch, and an empty array posts nothing.
     */
    public void add(UITreeNode parent, UITreeNode[] newNode) {
        if (null == parent || null == newNode)
            return;

        final int numNodes = newNode.length;
        final int[] nodeIndices = new int[numNodes];

        for (int i = 0; i < numNodes; i++) {
            parent.add(newNode[i]);
            nodeIndices[i] = parent.getChildCount() - 1;
        }

        if (numNodes > 0)
            nodesWereAdded(parent, nodeIndices);
    }

    /**
     * The parent comes from the node itself; a node with no parent makes the two-argument form
     * return without change.
     */
    public void remove(UITreeNode childToDelete) {
        if (null == childToDelete)
            return;

        UITreeNode parent = (UITreeNode) childToDelete.getParent();

        remove(parent, childToDelete);
    }

    /**
     * Like the single add, this changes only the node tree and posts no model event.
     */
    public void remove(UITreeNode parent, UITreeNode childToDelete) {
        if (null == parent || null == childToDelete)
            return;

        parent.remove(childToDelete);
    }

    /**
     * The child count is taken before removal because the event must list the old indices; e.g. 3
     * children give indices 0, 1 and 2, with the removed children passed as null.
     */
    public void removeAllChildren(UITreeNode parent) {

        if (null == parent)
            return;

        int numNodes = parent.getChildCount();

        parent.removeAllChildren();

        if (numNodes > 0) {
            int[] nodeIndices = new int[numNodes];

            for (int i = 0; i < numNodes; i++) {
                nodeIndices[i] = i;
            }

            nodesWereRemoved(parent, nodeIndices);
        }
    }

    /**
     * insertLocation goes straight to DefaultMutableTreeNode.insert, which throws for an index
     * outside 0 to the child count; no model event is posted.
     */
    public void insert(UITreeNode parent, UITreeNode newNode, int insertLocation) {
        if (null == parent || null == newNode) {
            return;
        }

        parent.insert(newNode, insertLocation);
    }

    /**
     * Deferred to the event dispatch thread so it runs after model notifications posted earlier,
     * such as those from the array add.
     */
    public void expand(final UITreeNode target) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                TreePath tp = new TreePath(target.getPath());

                fuitree.expandPath(tp);
            }
        });
    }

    public void collapse(final UITreeNode target) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                TreePath tp = new TreePath(target.getPath());

                fuitree.collapsePath(tp);
            }
        });
    }

    /**
     * Marking a node not loaded posts a collapse, then removes its children at once and posts the
     * removal event after the collapse; marking it loaded only sets the flag.
     */
    public void setLoaded(UITreeNode targetNode, boolean loaded) {
        targetNode.setLoaded(loaded);

        if (!loaded) {
            collapse(targetNode);
            removeAllChildren(targetNode);
        }
    }

    public boolean isLoaded(UITreeNode targetNode) {
        return targetNode.isLoaded();
    }

    /**
     * Returns null, not an empty array, when nothing is selected; each entry is the last component
     * of a selected path cast to UITreeNode.
     */
    public UITreeNode[] getSelectedNodes() {
        TreePath[] paths = fuitree.getSelectionPaths();

        int count = (paths == null) ? 0 : paths.length;

        if (count == 0) {
            return null;
        }

        UITreeNode[] selectedNodes = new UITreeNode[count];

        for (int i = 0; i < count; i++) {
            selectedNodes[i] = (UITreeNode) paths[i].getLastPathComponent();
        }

        return selectedNodes;
    }

    /**
     * A null node clears the selection; either way the change runs later on the event dispatch
     * thread.
     */
    public void setSelectedNode(final UITreeNode newNode) {

        SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (null == newNode) {
                            fuitree.clearSelection();
                            return;
                        }

                        TreePath tp = new TreePath(newNode.getPath());

                        fuitree.setSelectionPath(tp);
                    }
                });
    }

    /**
     * A null or empty array clears the selection; otherwise the paths replace the whole selection
     * in one call, and in single selection mode the selection model keeps only one of them.
     */
    public void setSelectedNodes(final UITreeNode[] newNodes) {

        SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (null == newNodes || 0 == newNodes.length) {
                            fuitree.clearSelection();
                            return;
                        }

                        final int numNodes = newNodes.length;
                        final TreePath[] tp = new TreePath[numNodes];

                        for (int i = 0; i < numNodes; i++) {
                            tp[i] = new TreePath(newNodes[i].getPath());
                        }

                        fuitree.setSelectionPaths(tp);
                    }
                });
    }

    public MJTree getTree() {
        return fuitree;
    }

    public JScrollPane getScrollPane() {
        return fscp;
    }

    /**
     * The tree is switched to the new model and row 0, the root, is collapsed so a new model
     * starts with the root closed.
     */
    public void setModel(DefaultTreeModel newModel) {
        fuitreemodel = newModel;
        fuitreemodel.asksAllowsChildren();

        fuitree.setModel(fuitreemodel);
        fuitree.collapseRow(0);
    }

    public TreeModel getModel() {
        return fuitreemodel;
    }

    public boolean isMultipleSelectionEnabled() {
        // Any mode other than single counts as multiple, so a contiguous mode set elsewhere also
        // reads true.
        return (fuitree.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setMultipleSelectionEnabled(boolean state) {
        if (state) {
            fuitree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            fuitree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }

    public boolean isDndEnabled() {
        return fuitree.getDragEnabled();
    }

    public void setDndEnabled(boolean state) {
        fuitree.setDragEnabled(state);
    }

    // Model Update Functions
    public void nodesWereAdded(final UITreeNode parent, final int[] childIndices) {

        // Model notifications are queued rather than sent on the caller's thread; the node tree
        // has already changed when the event is delivered, so childIndices describe positions
        // after the change.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereInserted(parent, childIndices);
            }
        });
    }

    public void nodesWereRemoved(final UITreeNode parent,
            final int[] childIndices) {

        // Passes null as the removed children, as removeAllChildren relies on.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereRemoved(parent, childIndices, null);
            }
        });
    }

    public void nodesWereRemoved(final UITreeNode parent,
            final int[] childIndices, final Object[] removedChildren) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereRemoved(parent, childIndices, removedChildren);
            }
        });
    }

    public void nodeStructureChangeCompleted(final UITreeNode node) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Tells the model the whole subtree under node changed, so the tree rebuilds that
                // part.
                fuitreemodel.nodeStructureChanged(node);
            }
        });
    }

    public void reloadNode(final UITreeNode node) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.reload(node);
            }
        });
    }

    // Event Listeners

    /**
     * Remove a TreeSelection listener
     */
    public synchronized void removeTreeSelectionListener(
            NodeSelectedListener l) {
        // Each listener method resolves its Class key the same way: the cached field if set,
        // otherwise a name lookup stored into the field.
        listenerList.remove(nodeSelectedListenerClass == null
                ? (nodeSelectedListenerClass = classForName("com.mathworks.hg.peer.event.NodeSelectedListener"))
                : nodeSelectedListenerClass, l);
    }

    public synchronized void addTreeSelectionListener(NodeSelectedListener l) {
        listenerList.add(nodeSelectedListenerClass == null
                ? (nodeSelectedListenerClass = classForName("com.mathworks.hg.peer.event.NodeSelectedListener"))
                : nodeSelectedListenerClass, l);
    }

    /**
     * Called from SelectionListener, so listeners run inside the Swing selection callback.
     */
    protected void fireNodeSelected(NodeSelectedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeSelectedListenerClass == null
                ? (nodeSelectedListenerClass = classForName("com.mathworks.hg.peer.event.NodeSelectedListener"))
                : nodeSelectedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeSelectedListener) listeners[i]).nodeSelected(e);
        }
    }

    public synchronized void addTreeExpansionListener(NodeExpandedListener l) {
        listenerList.add(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass, l);
    }

    public synchronized void removeTreeExpansionListener(
            NodeExpandedListener l) {
        listenerList.remove(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass, l);
    }

    /**
     * The four expansion fire methods share the NodeExpandedListener key and differ only in which
     * listener method they call.
     */
    protected void fireTreeWillExpand(NodeExpandedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeExpandedListener) listeners[i]).nodeWillExpand(e);
        }
    }

    protected void fireTreeExpanded(NodeExpandedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeExpandedListener) listeners[i]).nodeExpanded(e);
        }
    }

    protected void fireTreeWillCollapse(NodeExpandedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeExpandedListener) listeners[i]).nodeWillCollapse(e);
        }
    }

    protected void fireTreeCollapsed(NodeExpandedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeExpandedListenerClass == null
                ? (nodeExpandedListenerClass = classForName("com.mathworks.hg.peer.event.NodeExpandedListener"))
                : nodeExpandedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeExpandedListener) listeners[i]).nodeCollapsed(e);
        }
    }

    public synchronized void addTreeDndListener(NodeDroppedListener l) {
        listenerList.add(nodeDroppedListenerClass == null
                ? (nodeDroppedListenerClass = classForName("com.mathworks.hg.peer.event.NodeDroppedListener"))
                : nodeDroppedListenerClass, l);
    }

    public synchronized void removeTreeDndListener(NodeDroppedListener l) {
        listenerList.remove(nodeDroppedListenerClass == null
                ? (nodeDroppedListenerClass = classForName("com.mathworks.hg.peer.event.NodeDroppedListener"))
                : nodeDroppedListenerClass, l);
    }

    /**
     * Called only from UITreeDropListener after both the dragged and the target node are known.
     */
    protected void fireNodeDropped(NodeDroppedEvent e) {
        Object[] listeners = listenerList.getListeners(nodeDroppedListenerClass == null
                ? (nodeDroppedListenerClass = classForName("com.mathworks.hg.peer.event.NodeDroppedListener"))
                : nodeDroppedListenerClass);

        for (int i = 0; i < listeners.length; i++) {
            ((NodeDroppedListener) listeners[i]).nodeDropped(e);
        }
    }

    // Internal Listeners
    private class SelectionListener implements TreeSelectionListener {
        /**
         * Uses the path carried by the event; a NullPointerException from a missing path, or
         * thrown by a listener, is caught and only printed.
         */
        public void valueChanged(TreeSelectionEvent e) {
            try {
                fireNodeSelected(new NodeSelectedEvent(
                        e.getPath().getLastPathComponent()));
            } catch (NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
    }

    private class ExpansionListener implements TreeExpansionListener,
            TreeWillExpandListener {

        /**
         * Each callback wraps the node at the end of the event path; as in SelectionListener, a
         * NullPointerException anywhere in the dispatch is printed instead of propagating.
         */
        public void treeWillExpand(TreeExpansionEvent event) {
            try {
                fireTreeWillExpand(new NodeExpandedEvent(
                        event.getPath().getLastPathComponent()));
            } catch (NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }

        public void treeExpanded(TreeExpansionEvent event) {
            try {
                fireTreeExpanded(new NodeExpandedEvent(
                        event.getPath().getLastPathComponent()));
            } catch (NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }

        public void treeWillCollapse(TreeExpansionEvent event) {
            try {
                fireTreeWillCollapse(new NodeExpandedEvent(
                        event.getPath().getLastPathComponent()));
            } catch (NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }

        public void treeCollapsed(TreeExpansionEvent event) {
            try {
                fireTreeCollapsed(new NodeExpandedEvent(
                        event.getPath().getLastPathComponent()));
            } catch (NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
    }

    /**
     * Static, so it holds the peer explicitly; being nested in UITreePeer lets it read the private
     * tree field.
     */
    private static class UITreeDropListener extends DropTargetAdapter {

        private final UITreePeer peer;

        private UITreeDropListener(UITreePeer peer) {
            this.peer = peer;
        }

        public void drop(DropTargetDropEvent event) {
            Point p = event.getLocation();

            // Coordinates are truncated to ints; a point over no row yields a null path and no
            // event.
            TreePath tp = peer.fuitree.getPathForLocation(
                    (int) p.getX(), (int) p.getY());

            UITreeNode dropttarget = null;

            if (null != tp) {
                dropttarget = (UITreeNode) tp.getLastPathComponent();
            }

            // The dragged node is taken to be the first selected node, not read from the transfer
            // data.
            UITreeNode[] uitn = peer.getSelectedNodes();

            // The event fires only when both a target row and a selection exist.
            if (null != dropttarget && null != uitn && null != uitn[0]) {
                peer.fireNodeDropped(new NodeDroppedEvent(uitn[0], dropttarget));
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the exception message, so the
     * listener methods need no checked exception handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
