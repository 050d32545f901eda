/*
 * Editable combo box that lists the records of a MATLAB workspace model and, in auto mode, puts an
 * extra STR_AUTO entry first. Selections are copied into the editor text both by an action
 * listener and by setSelectedItem, and action events can be silenced through willFireActionEvents.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.widgets.recordlist.IRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DataSourceCombo
    extends MJComboBox
{
    protected int expressionIndex = 0;
    protected RecordlistTableModel fRLTM = null;

    public DataSourceCombo(boolean isAuto)
    {
        super();
        MatlabWorkspaceModel ml = new MatlabWorkspaceModel();
        // In auto mode the model wraps the workspace records with a leading STR_AUTO entry.
        fRLTM = isAuto ? new AutoRecordlistTableModel(this, ml) : new RecordlistTableModel(ml);
        this.setModel(fRLTM);
        setEditable(true);
        this.getPreferredSize();
        this.addActionListener(
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent e)
                   {
                        // Copies the chosen entry into the editable text field so the field shows
                        // what was picked from the list.
                        getEditor().setItem(getSelectedItem());
                   }
               } );
        if (isAuto)
            setSelectedItem(DataSourceControl.STR_AUTO);
    }

    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        // Keep the editor text in sync with the selection.
        getEditor().setItem(item);
    }

    public int getExpressionIndex() { return expressionIndex; }
    public void setExpressionIndex(int expressionIndex) { this.expressionIndex = expressionIndex; }

    /**
     * DataSourceControl clears the flag while it sets the selection itself, so those changes raise
     * no action event.
     */
    protected void fireActionEvent()
    {
        if (willFireActionEvents)
            super.fireActionEvent();
    }
    protected boolean willFireActionEvents = true;

    /**
     * Shifts the workspace rows down by one to make room for STR_AUTO at index 0. With 3 workspace
     * rows getSize is 4, index 0 is STR_AUTO and index 2 maps to workspace row 1.
     */
    static class AutoRecordlistTableModel extends RecordlistTableModel {
        private final DataSourceCombo combo;

        public AutoRecordlistTableModel(DataSourceCombo combo, IRecordlistModel rlmodel) {
            super(rlmodel);
            this.combo = combo;
        }

        public int getSize() {
            return super.getSize() + 1;
        }

        public Object getElementAt(int index) {
            return (index == 0) ? DataSourceControl.STR_AUTO : super.getElementAt(index-1);
        }
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
           // Row 0 is the STR_AUTO entry and has no workspace row, so writes to it are ignored.
           if (rowIndex!=0) super.setValueAt(value, rowIndex-1, columnIndex);
        }
    }
}
