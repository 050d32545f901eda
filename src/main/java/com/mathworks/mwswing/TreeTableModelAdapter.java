/*
 * Presents a TreeTableModel as a Swing table whose rows are the tree's currently visible rows. The
 * row count comes from the JTree, and each cell call maps its row to the node at that tree row,
 * then passes the node and column to the tree-table model. Expanding or collapsing a node changes
 * which rows are visible, so a listener on the tree fires a full table-data change.
 */
package com.mathworks.mwswing;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * This is a wrapper class that takes a TreeTableModel and exposes it
 * as a table model, with one row for each visible row of the tree.
 */
public class TreeTableModelAdapter extends AbstractTableModel {
    private JTree fTree;
    private TreeTableModel fTreeTableModel;
    
    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        fTree = tree;
        fTreeTableModel = treeTableModel;
        
        fTree.addTreeExpansionListener(new TreeExpansionListener(){
            public void treeExpanded(TreeExpansionEvent tee) {
                fireTableDataChanged();
            }
            
            public void treeCollapsed(TreeExpansionEvent tee) {
                fireTableDataChanged();
            }
        });
    }
    
    // Wrappers, implementing table model interface
    public int getColumnCount() {
        return fTreeTableModel.getColumnCount();
    }
    
    public String getColumnName(int column) {
        return fTreeTableModel.getColumnName(column);
    }
    
    public Class getColumnClass(int column) {
        return fTreeTableModel.getColumnClass(column);
    }
    
    public int getRowCount() {
        return fTree.getRowCount();
    }
    
    /**
     * Takes the last component of the row's tree path. For a row outside 0 to getRowCount() minus
     * one, getPathForRow returns null and the dereference throws.
     */
    protected Object nodeForRow(int row) {
        TreePath treePath = fTree.getPathForRow(row);
        return treePath.getLastPathComponent();
    }
    
    public Object getValueAt(int row, int column) {
        return fTreeTableModel.getValueAt(nodeForRow(row), column);
    }
    
    public boolean isCellEditable(int row, int column) {
        return fTreeTableModel.isCellEditable(nodeForRow(row), column);
    }
    
    public void setValueAt(Object value, int row, int column) {
        fTreeTableModel.setValueAt(value, nodeForRow(row), column);
    }
}
