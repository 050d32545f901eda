package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import javax.swing.table.AbstractTableModel;

//////////////////////////////
// Implements Table model interface so there's a common 
// API for moving entries within the model.
//
// Moving entries requires exchanging two rows, which is just a matter of
// reading the data from the rows and writing the data
// back into the rows in different order.
//////////////////////////////

public abstract class DriverTableModel extends AbstractTableModel {

    /**
     * This relies on setValueAt storing every column. A column that ignores writes is left
     * unswapped.
     */
    public void exchangeRows(int r1, int r2) {
        Object[] exchangeValue = new Object[getColumnCount()];
        for (int cnt=0; cnt< exchangeValue.length; cnt++) {
            exchangeValue[cnt]   = getValueAt(r1, cnt);
            setValueAt(getValueAt(r2, cnt), r1, cnt);
            setValueAt(exchangeValue[cnt], r2, cnt);
        }

    }
    
    // moves 'from' row to 'to' row, exchanges all the rows in between
    public int moveRow(int from, int to) {

        // to is clamped to 0..rowCount-1. With no rows it ends up -1. from is not clamped.
        if (to < 0) {
            to = 0;
        }
        if (to >= getRowCount()) {
            to = getRowCount() - 1;
        }

        // The row bubbles one step at a time. For example, moving from 1 to 4 swaps (1,2), (2,3),
        // (3,4): row 1's data ends at 4 and rows 2-4 shift up by one. The clamped target is
        // returned.
        int rowsToMove = to - from;

        if (rowsToMove > 0) {
            for (int rowNum=from; rowNum<to; rowNum++) {
                exchangeRows(rowNum, rowNum+1);
            }
        } else if (rowsToMove < 0) {
            for (int rowNum=from; rowNum> to; rowNum--) {
                exchangeRows(rowNum, rowNum-1);
            }
        }
        
        return to;
    }

}
