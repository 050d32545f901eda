package com.mathworks.hg.peer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a UITreeNode's own icon and name. Any other value keeps the default look.
 */
class UITreePeerRenderer extends DefaultTreeCellRenderer {

  /**
     * Configures the renderer based on the passed in components.
     * 
     * @param tree   the jtree component reference
     * @param value  is the value to be rendered, which should be a node
     * @param sel    is true if the node is selected
     * @param expanded is true if the node is in expanded state
     * @param leaf   is true if the node is a leaf node
     * @param row    is the node index
     * @param hasFocus is true if the node has focus
     * 
     * @return the cell renderer 
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // Let the superclass do theposition work first 
        super.getTreeCellRendererComponent(tree, value, sel,
                                            expanded, leaf, row,
                                            hasFocus);
        
        // UITreeNode values supply their own icon and name
        if (value instanceof UITreeNode){
          UITreeNode uinode = (UITreeNode) value;
          // Set after the superclass call so they replace its default icon and text.
          setIcon(new ImageIcon(uinode.getIcon()));
          setText(uinode.getName());
        }
        // The same component is returned for every cell, so each call must set everything it
        // shows.
        return this;
    }
}
