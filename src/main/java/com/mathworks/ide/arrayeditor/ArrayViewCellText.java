/*
 * Commits an in-place cell edit in an array view: changed text is written into the table's
 * MatlabVariableData, the editor is closed, and listeners then get the cell's previous value.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.mwt.table.CellText;
import com.mathworks.mwt.table.Table;

class ArrayViewCellText extends CellText {
    ArrayViewCellText(Table table) {
        super(table);
    }
    
    public void commitEdit(int x, int y) {
        String old = (String)getTable().getCellData(x,y);
        String s = getField().getText();
        MatlabVariableData mvd = (MatlabVariableData) getTable().getData();
        boolean commit = !s.equals(old);

        if (commit && (getField() != null)) {
            // Set cell in data.
            mvd.setData(x, y, getField().getText(),(ArrayView)getTable());
        } 

        // Runs whether or not the text changed, so the edit always ends here.
        cancelEdit(x,y);

        // Notify listeners of the change
        if (commit) getTable().fireValueChangedEvent(x, y, old);
    }
}
