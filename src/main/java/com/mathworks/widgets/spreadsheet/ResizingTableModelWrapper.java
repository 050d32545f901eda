package com.mathworks.widgets.spreadsheet;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Presents the wrapped model as a table larger than its data, growing by fIncrementSize rows or
 * columns whenever a query comes within fBufferZoneSize of the current edge or the model outgrows
 * it.
 */
public abstract class ResizingTableModelWrapper extends AbstractTableModel implements TableModelListener, IDataBoundsSupplier {

	//  The table model which needs wrapping
	protected TableModel fModel;
	
    //  Default
    protected static final int DEFAULT_INITIAL_SIZE = 64;
    protected static final int DEFAULT_INCREMENT_SIZE = 32;
    protected static final int DEFAULT_BUFFER_ZONE_SIZE = 8;
		
    //	What size we currently are
    protected int fCurrentTableWidth;
    protected int fCurrentTableHeight;
		
    //  Once the wrapper nears the end of the table (within the buffer)
    //   it extends by adding the increment size
    protected int fIncrementSize;
    protected int fBufferZoneSize;
    
    public ResizingTableModelWrapper(TableModel zModel){
        this(zModel, DEFAULT_INCREMENT_SIZE, DEFAULT_BUFFER_ZONE_SIZE);
    }
    
    public ResizingTableModelWrapper(TableModel zModel, boolean bTrackSize) {
        // Without tracking, the increment is 1 and the buffer is 0, so the size stays close to the
        // model's own size.
        this(zModel, (bTrackSize) ? DEFAULT_INCREMENT_SIZE : 1, (bTrackSize) ? DEFAULT_BUFFER_ZONE_SIZE : 0);
    }
    
    public ResizingTableModelWrapper(TableModel zModel, int nIncrementSize, int nBufferZoneSize){
    	//  Store our sizing stuff
        fIncrementSize = nIncrementSize;
        fBufferZoneSize = nBufferZoneSize;
    	
        //  Initialize our table size
        if (nBufferZoneSize == 0) {
            // A zero buffer starts at 1x1 and grows only to fit the model or the queried cell.
            fCurrentTableWidth = 1;
            fCurrentTableHeight = 1;
        }
        else {
            fCurrentTableWidth = DEFAULT_INITIAL_SIZE;
            fCurrentTableHeight = DEFAULT_INITIAL_SIZE;
        }
        
    	//	Store the passed table model
    	fModel = zModel;
    	
        //  Update the size based on this query
        updateTableSizeFromQuery(getLastDataRow(), getLastDataColumn());    
        
        //	Start listening to the model
        fModel.addTableModelListener(this);
    }     
    
    public void cleanup(){
    	fModel.removeTableModelListener(this);
    }
    
	public int getRowCount() {
		return fCurrentTableHeight;
	}

	public int getColumnCount() {
		return fCurrentTableWidth;
	}

	public boolean isCellEditable(int nRow, int nCol) {
		return true;
	}
	
	//	Column names are supplied by subclasses
	public abstract String getColumnName(int nColIndex);
	
	//	Grows the table if needed; cells outside the wrapped model's data are empty
	public Object getValueAt(int row, int col) {
        // Every cell query may grow the table, but only on the event dispatch thread.
        updateTableSizeFromQuery(row, col);
        // Cells beyond the model's data exist only in the padded area, so they read as null.
        if (row > getLastDataRow() || col > getLastDataColumn())
            return null;
        return fModel.getValueAt(row, col);
	}

	//	Before we set value -- some external verification
	public void setValueAtPreMethod(int nRow, int nCol) { }
	public void setValueAt(Object zValue, int nRow, int nCol){
		this.setValueAtPreMethod(nRow, nCol);
		fModel.setValueAt(zValue, nRow, nCol);
	}
	
	//TableModelListener interface -- we just refire to our monitors
    public void tableChanged(TableModelEvent event) {
        // The event is re-sourced to this wrapper, with its indices and type passed through
        // unchanged.
        fireTableChanged(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), event.getColumn(),
                event.getType()));
    }

    //IDataBoundsSupplier interface
    public int getFirstDataRow() {
        return 0;
    }

    public int getLastDataRow() {
        // This is -1 for an empty model, so every getValueAt then returns null.
        return fModel.getRowCount() - 1;
    }

    public int getFirstDataColumn() {
        return 0;
    }

    public int getLastDataColumn() {
        return fModel.getColumnCount() - 1;
    } 
    
    //  Utility methods for handling table sizes
    private void updateTableSizeFromQuery(int row, int column) {

        //  Only do this when running in the GUI thread; we send off TableChangedEvents
        if (!SwingUtilities.isEventDispatchThread()) {
            // Off the event dispatch thread the size is left as it is, because growing fires table
            // events.
            return;
        }
        
        //  Has anything changed?
        int nChanged = 0;
        int nLastHeight = fCurrentTableHeight;
        int nLastWidth = nLastHeight;
        
        //  Close to the end of the table, or the model has grown?
        if ((fCurrentTableHeight - row < fBufferZoneSize) | (fModel.getRowCount() > fCurrentTableHeight - fBufferZoneSize)) {
            // With height 64, increment 32, buffer 8 and 100 model rows, this gives max(96, 100) +
            // 8 = 108.
            fCurrentTableHeight = Math.max(((fCurrentTableHeight / fIncrementSize) + 1) * fIncrementSize, fModel.getRowCount()) + fBufferZoneSize;
            nChanged = 1;
        }
        if ((fCurrentTableWidth - column < fBufferZoneSize) | (fModel.getColumnCount() > fCurrentTableWidth - fBufferZoneSize)) {
            nLastWidth = fCurrentTableWidth;
            fCurrentTableWidth = Math.max(((fCurrentTableWidth / fIncrementSize) + 1) * fIncrementSize, fModel.getColumnCount()) + fBufferZoneSize;
            nChanged = 2;
        }

        //  Inform any listeners that we've resized
        if (nChanged == 1) {
            fireTableRowsInserted(nLastHeight, fCurrentTableHeight - 1);
        }
        // When rows and columns both grow, nChanged ends as 2, so only the structure change fires.
        if (nChanged == 2) {
            fireTableStructureChanged();
        }
    }
}
