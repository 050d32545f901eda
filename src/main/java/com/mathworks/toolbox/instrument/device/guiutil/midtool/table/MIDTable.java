package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import com.mathworks.mwswing.MJOptionPane;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

//
// Subclass of JTable for use in table panels
//
public class MIDTable extends JTable {

    protected Object      userData;
    protected String      tag;

    public MIDTable(DriverTableModel tableModel) {
        super(tableModel);
        // View columns always stay in model order.
        getTableHeader().setReorderingAllowed(false);
    }


    // Getters and setters
    public Object      getUserData()             { return userData;              }
    public void        setUserData(Object d)     { userData = d;                 }
    public String      getTag()                  { return tag;                   }
    public void        setTag(String tag)        { this.tag = tag;               }


    // Stops editing.  Subclasses can override, but basic handling is provided
    public void stopEditing() {
        // stop editing if we're editing
        if (isEditing()) {
            int editedRow = getEditingRow();

            // The editor is stopped only when its row is still within the current row count.
            if ((editedRow >= 0) && (editedRow < getRowCount())) {
                getCellEditor().stopCellEditing();
            }
        }
    }

    public void cancelEditing() {
        // cancel editing if we're editing
        if (isEditing()) {
            int editedRow = getEditingRow();

            if ((editedRow >= 0) && (editedRow < getRowCount())) {
                getCellEditor().cancelCellEditing();
            }
        }
    }

    // Ensures the specified row is visible (vertically) by scrolling if necessary
    // item: the 0-based table item to make visible
    public void ensureRowIsVisible(int item) {
        // This assumes every row has the same height. For example, row 3 at height 16 gives y =
        // 48.
        Rectangle tableWindow =
            new Rectangle(0, getRowHeight() * item, getWidth(), getRowHeight());
        if (tableWindow != null) {
            scrollRectToVisible(tableWindow);
        }
    }


    /**
     * True only if both indices lie in 0..rowCount-1.
     */
    public boolean willSwapRows(int i, int j) {
        int rowCount = getRowCount();

        return (i >= 0) && (j >= 0) &&
               (i < rowCount) && (j < rowCount);
    }

    // selects the row at the index, or the last row if the index is past the end
    public void setSelectionBasedOnIndex(int selectionIndex) {
        // An index past the end selects the last row. An empty table gets no selection.
        int controlRowCount = getRowCount();

        if (selectionIndex < controlRowCount) {
            setRowSelectionInterval(selectionIndex, selectionIndex);
        } else if (controlRowCount > 0) {
            setRowSelectionInterval(controlRowCount-1,controlRowCount-1);
        }
    }

    // determines if we'll move (up or down) based on the selection
    public boolean willMoveRowBasedOnSelection(boolean moveUp) {

        // will we swap rows if we do this based on the selection
        // and what the lead row is in the selection?
        ListSelectionModel lsm = getSelectionModel();
        if (lsm.isSelectionEmpty()) {
            return false;
        }

        // Only the lead row's neighbour decides. For example, with 5 rows and lead 4, moving down
        // gives false.
        int lead = lsm.getLeadSelectionIndex();

        if (moveUp) {
            return willSwapRows(lead, lead-1);
        } else {
            return willSwapRows(lead+1, lead);
        }

    }

    // determines if a user's selection applies to our deletion criteria
    // if not, and we're supposed to show the message, we do show the
    // message and return false.  Otherwise, we return true.
    public boolean willDeleteBasedOnSelection(boolean showMessage) {

        ListSelectionModel lsm = getSelectionModel();
        if (getRowCount() <= 0) {
            if (showMessage) {
                MJOptionPane.showMessageDialog(this,
                              "The table does not contain any entries to delete.",
                              "Delete Entry",
                              MJOptionPane.INFORMATION_MESSAGE);
            }
            return false;
        }

        // getSelectedRow gives the lowest selected index.
        int selectedRow = getSelectedRow();
        if (lsm.isSelectionEmpty() || (selectedRow < 0) || (selectedRow >= getRowCount()))  {
            if (showMessage) {
                MJOptionPane.showMessageDialog(this,
                                "An entry must be selected.",
                                "Delete Entry",
                                MJOptionPane.INFORMATION_MESSAGE);
            }
            return false;
        }

        return true;
    }
    /* Utility method to give an array of all selected rows from a table model 
       which allows multiple selection */
    public int[] getMultipleRowSelctionIndices(){
        // An empty selection gives null, not an empty array. Otherwise the indices come back
        // ascending: rows 1, 3 and 4 selected give [1, 3, 4], one pass to count and one to fill.
        if(getSelectionModel().isSelectionEmpty()){
            return null;
        }
        int addCount=0;
        int minSelIndex = this.getSelectionModel().getMinSelectionIndex(); 
        int maxSelIndex = this.getSelectionModel().getMaxSelectionIndex();
        for(int i=minSelIndex;i<=maxSelIndex; i++){
            if(isRowSelected(i)) addCount++; 
        }        
        
        int selectedIndices[] = new int[addCount];
        
        int next = 0;
        for(int i=minSelIndex;i<=maxSelIndex; i++){
            if(isRowSelected(i)){ 
                selectedIndices[next++] = i;
            }
        }        
        return selectedIndices;
    }    
    


}
