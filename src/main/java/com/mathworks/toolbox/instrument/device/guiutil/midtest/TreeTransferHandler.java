/*
 * Handles drag and drop on a `JTree` of test steps. Dragging a node within the tree moves that
 * step, and dropping a string adds a new step. A dragged node travels as a JVM-local object
 * reference, so the drop side gets the same `DefaultMutableTreeNode` instance. `importData`
 * chooses a move whenever the node flavor is offered and an add when only the string flavor is.
 * Both paths take the target row from the tree's last selected node and pass it to the test tool's
 * `moveStep` or `addStep`. If anything in either path throws an exception, the drop is reported as
 * failed.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Describes what happens when a tree is dragged and dropped.
 * <P>
 */
public class TreeTransferHandler extends TransferHandler {
    
    // Members
    private DataFlavor nodeFlavor = null;
    /**
     * This MIME type describes an in-JVM object reference whose class is `DefaultMutableTreeNode`.
     */
    private String nodeType = "application/x-java-jvm-local-objectref;class=javax.swing.tree.DefaultMutableTreeNode";
    private MIDTestTool testTool = null;
    
    
    public TreeTransferHandler(MIDTestTool testTool) {
        this.testTool = testTool;
        try {
            // If the class cannot be found, `nodeFlavor` stays null; `containsNodeFlavor` then
            // rejects node drops, so only string drops are accepted.
            nodeFlavor = new DataFlavor(nodeType);
        }
        catch (ClassNotFoundException e) {
            System.out.println("MyTreeTransferHandler3: unable to create data flavor.");
        }
    }
    
    
    /**
     * Defines a Transferable implementation to wrap the source object
     */
    public class TreeNodeTransferable implements Transferable {
        /**
         * Holds the live tree node itself, so the drop side works on the node in the tree rather
         * than on a copy.
         */
        private DefaultMutableTreeNode node;
        
        public TreeNodeTransferable(DefaultMutableTreeNode node) {
            this.node = node;
        }
        
        public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
            
            return node;
        }
        
        public DataFlavor[] getTransferDataFlavors() {
            // The node flavor is the only flavor this transferable offers.
            return new DataFlavor[] { nodeFlavor };
        }
        
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            if (nodeFlavor.equals(flavor)) {
                return true;
            }
            return false;
        }
    }
    
    
    /**
     * Creates the source object for a transfer action
     */
    protected Transferable createTransferable(JComponent c) {
        // A component that is not a tree returns null, so no drag starts.
        if (!(c instanceof JTree)) {
            return null;
        }
        
        JTree tree = (JTree)c;
        // Takes the node from the current selection, so a drag requires a selected node.
        TreePath path = tree.getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        
        return new TreeNodeTransferable(node);
    }
     
    
    /**
     * Specifies the type of source
     */
    public int getSourceActions(JComponent c) {
        // Tree drags are offered only as moves.
        return TransferHandler.MOVE;
    }
    
    
    /**
     * Tree elements and strings can be dropped
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        
        // The node flavor is checked first, but either flavor alone is enough to accept the drop.
        if (containsNodeFlavor(flavors)) return true;
        if (containsStringFlavor(flavors)) return true;
        
        return false;
    }
    
    
    /**
     * Tree Flavor
     */
    private boolean containsNodeFlavor(DataFlavor[] flavors) {
        
        // A null flavor means the node flavor could not be built, so node drops are refused.
        if (nodeFlavor == null) return false;
        else {
            for (int i=0; i < flavors.length; i++) {
                if (flavors[i].equals(nodeFlavor)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    
    /**
     * String Flavor
     */
    private boolean containsStringFlavor(DataFlavor[] flavors) {
        
        for (int i=0; i < flavors.length; i++) {
            if (DataFlavor.stringFlavor.equals(flavors[i])) {
                return true;
            }
        }
        
        return false;
    }
    
    
    
    /**
     * Perform the actual import.
     */
    public boolean importData(JComponent c, Transferable t) {
        
        // The flavors are checked again here because `importData` can be called directly.
        if (!canImport(c, t.getTransferDataFlavors())) {
            return false;
        }
        
        // Tree Drop
        if (containsNodeFlavor(t.getTransferDataFlavors())) {
            // When both flavors are offered, the node move wins over adding a step.
            return moveNode(c, t);
        }
        
        // String Drop
        if (containsStringFlavor(t.getTransferDataFlavors())) {
            // The dropped string is never read; only the drop position decides where the new step
            // goes.
            return addNode(c);
        }
        
        return false;
    }
    
    
    /**
     * Drag and Drop a node
     */
    private boolean moveNode(JComponent c, Transferable t) {
        
        try {   
            
            JTree tree = (JTree)c;
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
            // Fails with an exception, and so returns false, when the transferable does not
            // support the node flavor.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)t.getTransferData(nodeFlavor);
            
            // Index of the node being dragged
            int idrag = tree.getRowForPath(new TreePath(node.getPath())); 

            // Index of the last item in the tree
            int irow = model.getChildCount(root);
            
            // Index of the actual drop location
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            // With no selected node, the target stays at the root's child count, which places the
            // step after the last top-level step.
            if (parent != null) {
                irow = tree.getRowForPath(new TreePath(parent.getPath()));
            }
    
            // Dropping a node on its own row changes nothing but still reports success.
            if (idrag == irow) {
                return true;
            } else if (idrag < irow) {
                // A target below the dragged row is moved up by one. For example, dragging row 2
                // onto row 5 passes 4 to `moveStep`, while dragging row 5 onto row 2 passes 2
                // unchanged.
                irow--;
            }
            
            // Move the step
            testTool.moveStep((BrowserTreeNode)node, irow);
            
            return true;
            
        } catch (Exception exception) {
            // Any failure, such as a bad cast, an unsupported flavor or an error from `moveStep`,
            // is reported as a failed import.
            return false;
        }
    }
    
    
    /**
     * Drag and Drop a string
     */
    private boolean addNode(JComponent c) {
               
        try {   
            
            JTree tree = (JTree)c;
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
            int irow = model.getChildCount(root);
            
            // Find insertion location
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if (parent != null) {
                // The new step goes at the selected node's row; with no selection it goes after
                // the last top-level step.
                irow = tree.getRowForPath(new TreePath(parent.getPath()));
            }
            
            // Add a step at the select index
            testTool.addStep(irow);
    
            return true;
            
        } catch (Exception exception) {
            // Any exception, including one from `addStep`, makes the drop report failure.
            return false;
        }
    }
    
    
    /**
     * Nothing to clean up after an export
     */
    protected void exportDone(JComponent c, Transferable t, int a) {
    }
}
