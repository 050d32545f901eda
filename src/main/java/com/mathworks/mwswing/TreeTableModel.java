package com.mathworks.mwswing;

import javax.swing.tree.TreeModel;

/*
 * TreeTableModel extends TreeModel to add methods for getting information
 * about the nodes, such as the column value for a node.
 */
public interface TreeTableModel extends TreeModel {
    /**
     * Column indices passed to the methods below run from 0 to getColumnCount()-1.
     */
    public int getColumnCount();
    
    // Return a name for this column, ie the name of the property that is
    // represented by this column
    public String getColumnName(int column);
    
    // Return the type for this column
    public Class getColumnClass(int column);
    
    // Return the value to be displayed for node, column
    public Object getValueAt(Object node, int column);
    
    // Indicate whether the value for node, column can be modified.
    public boolean isCellEditable(Object node, int column);
    
    // Set the value for node, column to aValue.
    public void setValueAt(Object aValue, Object node, int column);
}
