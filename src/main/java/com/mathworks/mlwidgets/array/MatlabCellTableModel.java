package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.recordlist.IRecordQueryInformant;
import com.mathworks.widgets.spreadsheet.IColumnController;
import com.mathworks.widgets.spreadsheet.IDataClearer;
import com.mathworks.widgets.spreadsheet.IMixedTypeDataHandler;
import com.mathworks.widgets.spreadsheet.IRegionController;
import com.mathworks.widgets.spreadsheet.IRowController;
import com.mathworks.widgets.spreadsheet.ResizingTableModelWrapper;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * Table model over a Matlab cell array variable. Reads fetch short string forms asynchronously and
 * cache them in two generations. Writes, inserts and deletes are sent to Matlab as commands with
 * 1-based indices.
 */
public class MatlabCellTableModel extends ResizingTableModelWrapper implements IDataClearer, IRowController, IColumnController, IRegionController, IMixedTypeDataHandler {
    private String fVarName = null;
    private Matlab fMatlab;
    // these two hold the cell values retrieved from Matlab, keyed by the Matlab expression of the cell.
    private Hashtable fNewValues;
    private Hashtable fOldValues;
    private IRecordQueryInformant fQueryInformant = null;
    /**
     * Always null; passed as the frame to every ArrayLooper.eval.
     */
    private static final JFrame sBogusFrame = null;

    public MatlabCellTableModel(String varName) {
        this(varName, true);
    }

    public MatlabCellTableModel(MatlabVariableData data) {
        this(data, true); //create an editable model
    }

    /**
     * Contruct a new model around this varName, and set its table cell editable
     * status using this argument
     */
    public MatlabCellTableModel(String varName, boolean editable) {
        this(new MatlabVariableData(varName), editable);
    }

    /**
     * Contruct a new model around this MatlabVariableData object and set the cell
     * editable status as desired.
     * */
    public MatlabCellTableModel(MatlabVariableData data, boolean editable) {
        super(data, editable);
        // this model will hold the values that this model has retrieved.
        fNewValues = new Hashtable();
        fOldValues = new Hashtable();
        fVarName = data.getVariableName();
        fQueryInformant = new RQI();
        fMatlab = new Matlab();
    }
    
    /**
     * You can provide this model with an informant to help it predict in what
     * regions requests are likely to come.
     * @param iqi -- not null
     * */
    public void setRecordQueryInformant(IRecordQueryInformant iqi) {
        fQueryInformant = iqi;
    }

    public String getColumnName(int column) {
        // Column headers show 1-based Matlab indices.
        return Integer.toString(column + 1);
    }

    public int getMatlabDataType() {
        return ((MatlabVariableData) fModel).getType();
    }

    public String getVariableName() {
        return fVarName;
    }

    public int getStatus() {
        return ((MatlabVariableData)fModel).getStatus();
    }

    int getType() {
        return ((MatlabVariableData)fModel).getType();
    }

    public void setFormat(int format) {
        ((MatlabVariableData)fModel).setFormat(format);
    }

    public int getFormat() {
        return ((MatlabVariableData)fModel).getFormat();
    }
    
    public void tableChanged(TableModelEvent evt) {
	    // Rotate the caches on every model change. The current values become the fallback that
	    // getValueAt returns while Matlab is queried again, and QVCO compares new results against
	    // them. Without the rotation, stale values would stay in fNewValues and never be fetched
	    // again.
	    fOldValues = fNewValues;
	    fNewValues = new Hashtable();
        super.tableChanged(evt);
    }

    /**
     * Opens the contents of the cell at this row and column with openvar.
     * */
    public void openCellAt(int row, int col) {
        // Matlab indices are 1-based. Row 0, col 2 of c gives openvar('c{1,3}', c{1,3}); the first
        // argument is the name as text, the second the value.
        int displayCol = col + 1;
        int displayRow = row + 1;
        // Display a cell editor window
        String openCom = "openvar('" + fVarName + "{" + displayRow + "," + displayCol + "}" + "', " 
        				+ fVarName + "{" + displayRow + "," + displayCol + "}" + ");";
        ArrayLooper.eval( openCom, sBogusFrame);
    }

    public void setValueAt(Object obj, int row, int col) {
        setValueAt(obj, row, col, 0);
    }
  
    public void setMixedTypeValueAt(Object obj, int row, int col) {
        setValueAt(obj, row, col, 1);
    }

    private void setValueAt(Object obj, int row, int col, int nullConvertType) {
        // OK to set all String values on Matlab's cells without error,
        // Matlab will automatically convert them into Numeric values.
        if (!obj.equals(getValueAt(row, col))) {
            String vString = obj.toString();
            // True when the new value is blank
            boolean isEmpty = (vString.trim().length() == 0);

            // Here use the matlab index
            row = row + 1;
            col = col + 1;
            String matlabName = fVarName + "{" + row + ", " + col + "}";
            
            // Mixed-type path: the text is first evaluated as a Matlab expression, and if that
            // fails it is stored as a char array. Blank text is quoted so the eval assigns a
            // string rather than an empty right-hand side.
            if (nullConvertType == 1) {
                if (isEmpty) {
                    // because an empty cell can be replaced with a numeric 0 or an
                    // empty String.  OK.
                    vString = "'" + vString + "'";
                }
                // The value is embedded inside single-quoted Matlab strings, so its quotes must be
                // escaped first.
                vString = StringUtils.quoteSingleQuotes(vString);
                String toEval = "try, eval('" + matlabName + " = " + vString + 
                ";');" + " catch, " + matlabName + " = '" + vString + "';" + " end";
                ArrayLooper.eval( toEval, sBogusFrame);
            } else {
                // Plain path: blank text becomes the empty array. Other text is inserted raw and
                // must be a valid Matlab expression; for example, "5" at (1, 2) evaluates name{2,
                // 3} = 5;.
                if (isEmpty) {
                    vString = "[]";
                }
                ArrayLooper.eval(matlabName + " = " + vString + "; ", sBogusFrame);
            }
        }
    }

    public void setValuesAt(Object[][] values, int row, int col) {
        setValuesAt(values, row, col, 0);
    }
    
    public void setMixedTypeValuesAt(Object[][] values, int row, int col) {
        setValuesAt(values, row, col, 1);
    }
    
    private void setValuesAt(Object[][] vs, int row, int col,
    	    int nullConvertType) {

        int rows = vs.length;
        // vs must have at least one row; the column count comes from vs[0], and every row needs at
        // least that many entries.
        int cols = vs[0].length;

        if ((rows <= 0) || (cols <= 0)) {
            return;
        }

        int minRow = row;
        int minCol = col;

        Object value = null;

        String matlabName = null;
        
        // Grow the cell array to hold the whole range of new values
        String newValues = "if size(" + fVarName + ", 1) < " + (minRow + (rows - 1) + 1)
                + " || size(" + fVarName + ", 2) < " + (minCol + (cols - 1) + 1) + ", "
                + fVarName + "{"
                + (minRow + (rows - 1) + 1) + ", "
                + (minCol + (cols - 1) + 1) + "} = []; end; ";
        /**
         * Set up a Matlab string by iterating through all the new values to the
         * table and adding each to the string.
         */
        String message = null;
        // All assignments go into one string, so the whole paste is a single eval.
        StringBuffer updateCommand = new StringBuffer(newValues);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                value = vs[i][j];
                String toEval = null;
                boolean isEmpty = false;
                String vString = null;

                // Must treat empty String as empty array when 
                // clipboard pasting is used
                if (!value.equals(getValueAt(minRow + i, minCol + j))) {
                    vString = value.toString();
                    isEmpty = (vString.trim().length() == 0);

                    // Here use the Matlab index
                    int matlabRow = minRow + i + 1;
                    int matlabCol = minCol + j + 1;
                    matlabName = fVarName + "{" + matlabRow + ", "
                            + matlabCol + "}";
                    if (nullConvertType == 1) {
                        if (isEmpty) {
                            vString = "'" + vString + "'";
                        }
                        vString = StringUtils.quoteSingleQuotes(vString);
                        toEval = " try, eval('" + matlabName + " = " + vString + ";'" + "); " 
                            + "catch, " + matlabName + " = '" + vString + "'; " + " end;";
                    } else {
                        if (isEmpty) {
                            vString = "[]";
                        }
                        toEval = matlabName + " = " + vString + "; ";
                        // message is only set on the plain path; mixed-type pastes pass null.
                        message = ArrayUtils.getResource("cell.alert.PasteGeneralIncompatability");
                    }
                    updateCommand.append(toEval);
                }
            }
        }
        ArrayLooper.eval(updateCommand.toString(), sBogusFrame, message);
    }

    public boolean areValuesSettable(int row, int col, int rows, int cols) {
        return true;
    }
    
    /**
     * Entry point into this model when the viewport requests new values.
     */
    public Object getValueAt(int row, int col) {
        super.getValueAt(row, col);
        if ((col >= fModel.getColumnCount()) || (row >= fModel.getRowCount())) {
            return "";
        }
        
        Object ret = "";
        // Keys are "name{row,col}" with 1-based indices and no space. They must match keyBase
        // below and the names handed to QVCO exactly, because lookups compare whole strings.
        String key = ret + fVarName + "{" + (row + 1) + "," + (col + 1) + "}";
        // ////////////////////////////////////////////////////////////////
        // First see if this value has been stored and return it if you can
        // ////////////////////////////////////////////////////////////////
        if (fNewValues.containsKey(key)) {
            ret = fNewValues.get(key);
            return ret;
        }

        // fall back to the previously retrieved value, if any.
        if (fOldValues.containsKey(key)) {
	        ret = fOldValues.get(key);
        }

        // ////////////////////////////////////////////////////////////////
        // Request the values of a whole region of this column from Matlab,
        // not just the one that was asked for.
        // ////////////////////////////////////////////////////////////////
        int[] desiredRegion = getDesiredRegion(fQueryInformant.getForthcomingRequestRegion(row));
        int greedyLength = desiredRegion[1] - desiredRegion[0] + 1;
        Object[]	names = new Object[greedyLength];
        int[] rows = new int[greedyLength];
        int[] cols = new int[greedyLength];
        
        int count = 0;
        // First, add each value that isn't already in the new value list to the
        // new value list, using the old value if there is one.
        String suffix = "," + (col + 1) + "}";  // "col," part of each Matlab-esque key
        // Each key in the region is put into fNewValues before the lookup starts. It gets the old
        // value if there is one, else a "" placeholder. Later requests for these cells then hit
        // fNewValues and start no second query while this one is pending.
        for (int i=desiredRegion[0]; i<=desiredRegion[1]; i++) {
            // Get Matlab-esque value that we might need 
            String keyBase = "" + fVarName + "{" + (i + 1) + suffix;
            if (!fNewValues.containsKey(keyBase)) {
                if (fOldValues.containsKey(keyBase)) {
                    fNewValues.put(keyBase, fOldValues.get(keyBase));
                } else {
                    fNewValues.put(keyBase, "");
                }
            }
    
            names[count] = keyBase;
            rows[count] = i;
            cols[count++] = col;
        }
        
        // QVCO stores the values once Matlab returns them.
        lookupValueInMatlab(names, rows, cols);
        return ret;
    }
    
    /**
     * Returns the values of a block of cells.
     */
    public Object[][] getValuesAt(int row, int col, int rows, int cols) {
        Object[][] ret = new Object[rows][cols];
        for (int i=0; i<rows; i++) {
            for (int j=0; j<cols; j++) {
                ret[i][j] = getValueAt(row + i, col + j);
            }
        }
        return ret;
    }

    private void lookupValueInMatlab(Object[] names, int[] rows, int[] cols) {
        String[] theNames = new String[names.length];
        for (int i=0; i<names.length; i++) {
            theNames[i] = (String) names[i];
        }
        
        WorkspaceCommands.getVariableShortStringReps(theNames, 
                new QVCO(theNames, rows, cols));
    }
    
    /**
     *  <p>This class will read in the results of each cell lookup once the call to get
     *  all of the values returns -- if the value has been updated, then this class
     *  will notify the listeners that the value has changed.
     */
    class QVCO implements CompletionObserver {
        String[] fNames = null;
        int[]	fRows = null;
        int[]	fCols = null;
        
        public QVCO(String[] theNames, int[] theRows, int[] theCols) {
            fNames = theNames;
            fRows = theRows;
            fCols = theCols;
        }
        
        /**
         *  <p>Given the results of a call to <code>getVariableShortStringReps</code> on an
         *  array of values, this method will store each of those values in the model.
         */
        public void completed(int id, Object val) {
            
            String vals = (String)val;
            // The one-liner in Matlab will use the first character as the tokenizer, but not include
            // the first character in the data set
            char tokenizer = vals.charAt(0);
            
            StringTokenizer stok = new StringTokenizer(vals.substring(1), String.valueOf(tokenizer));
            for (int i=0; i<fNames.length; i++) {
                String currentVal = "";
                // Guards against a NoSuchElementException.
                if (stok.hasMoreTokens()) {
                    currentVal = stok.nextToken();
                    // If Matlab returns a space back, the value of the cell is actually nothing
                    if (currentVal.length() == 1) {
                        currentVal = "";
                    } else {
                        // Throw off the appended terminal space.
                        currentVal = currentVal.substring(0, currentVal.length()-1);
                    }
                    
                    // Regardless of the cell's type or if the value acctually changed, add this
                    // value to the pool of update data.
                    String currentKey = fNames[i];
                    fNewValues.put(currentKey, currentVal);

                    // ////////////////////////////////////////////////////////////////
                    // Finally, notify the listeners that the cell needs to be redrawn,
                    // on the event dispatch thread.
                    // ////////////////////////////////////////////////////////////////
                    if ( (!fOldValues.containsKey(fNames[i]) || 
                         (!currentVal.equals(fOldValues.get(fNames[i])) ) ) ) {
                        // fireTableCellUpdated must run on the event dispatch thread; completions
                        // from other threads are posted there. fRows and fCols are 0-based view
                        // indices.
                        if (SwingUtilities.isEventDispatchThread()) {
                            fireTableCellUpdated(fRows[i], fCols[i]);
                        } else {
			    SwingUtilities.invokeLater(new TableUpdater(fRows[i], fCols[i]));
			}
                    }
                }
            }
            
        }
    }
    
	/**
	 * When this class is asked to run, it simply notifies the models's
	 * listeners that the cell at a particular row/column had been updated.
	 */
	class TableUpdater implements Runnable {
	    int fRow;
	    int fCol;
	    
	    /**
	     * Construct a runnable store this row and column for later action.
	     */
	    TableUpdater(int row, int col) {
	        fRow = row;
	        fCol = col;
	    }
	    
	    /**
	     * Tell the model's listeners that this row/column has been updated.
	     */
	    public void run() {
	        fireTableCellUpdated(fRow, fCol);
	    }
	}

	class RQI implements IRecordQueryInformant {
        public int[] getForthcomingRequestRegion(int currentTopRow) {
            int range[] = new int[2];
            range[0] = currentTopRow;
            range[0] = currentTopRow;
            return range;
        }
	}
	
	private int[] getDesiredRegion(int[] range) {
	    int[] ret = new int[2];
	    ret[0] = range[0];
	    // Adding 47 gives at most 48 rows per query, clamped to the last row of the variable.
	    ret[1] = Math.min(range[0] + 47, (((MatlabVariableData) fModel).getRowCount() - 1));
	    return ret;
	}

	/**
	 * Entry point into the model when region-deletes are invoked.
	 */
	public void clearRegion( int[] rows, int[] cols ){
        // The command clears the bounding rectangle of the given indices, not only the listed
        // cells. Rows {2, 5} and cols {0} give name(3:6, 1:1) = {[]}, which clears rows 4 and 5 as
        // well.
        boolean ok = (rows.length > 0) & (cols.length > 0);
        if (!ok) {
            return;
        }
        
	    int minRow = Integer.MAX_VALUE;
	    int maxRow = -1;
	    int minCol = Integer.MAX_VALUE;
	    int maxCol = -1;
	    
	    for (int i=0; i<rows.length; i++) {
	        if (rows[i] < minRow) {
	            minRow = rows[i];
	        }
	        if (rows[i] > maxRow) {
	            maxRow = rows[i];
	        }
	    }
	    
	    for (int i=0; i<cols.length; i++) {
	        if (cols[i] < minCol) {
	            minCol = cols[i];
	        }
	        if (cols[i] > maxCol) {
	            maxCol = cols[i];
	        }
	    }
	    
	    // One is added because these values are Java-esque indicies,
	    // and Matlab values in each case should be greater by one.
	    fMatlab.evalNoOutput(fVarName + "(" + (minRow + 1) + ":" + (maxRow + 1) + 
	            ", " + (minCol + 1) + ":" + (maxCol + 1) + ") = {[]};");
	    
	}
	
	public boolean areRowsDeletable(int[] rows) { return true; }
	
	public void deleteRows(int[] rows) {
	    executeDeleteInsertCommand("removerowsorcolumns", 
	            createArrayArgFromRowsCols(rows), createArrayArgFromRowsCols(null), 0);
	}
	
	public boolean areRowsInsertable(int[] rows) { return true; } 
	
	public void insertRows(int[] rows) {
        executeDeleteInsertCommand("insertrowsorcolumns", 
                createArrayArgFromRowsCols(rows), createArrayArgFromRowsCols(null), 0);
	}
	
    public boolean areColumnsDeletable(int[] cols) { return true; }
    
    public void deleteColumns(int[] cols) {
        executeDeleteInsertCommand("removerowsorcolumns", 
                createArrayArgFromRowsCols(null), createArrayArgFromRowsCols(cols), 1);
    }

    public boolean areColumnsInsertable(int[] cols) { return true; }
    
    public void insertColumns(int[] cols) {
        executeDeleteInsertCommand("insertrowsorcolumns", 
                createArrayArgFromRowsCols(null), createArrayArgFromRowsCols(cols), 1);
    }
    
	/**
	 * Entry point into the model when region-inserts are invoked.
	 */
    public boolean isRegionInsertable(int[] rows, int[] cols, int transform) {
        return true;
    }
    
	/**
	 * Entry point into the model when region-inserts are invoked.
	 */
    public void insertRegion(int[] rows, int[] cols, int transform) {
        executeDeleteInsertCommand("insertrowsorcolumns", 
                createArrayArgFromRowsCols(rows), createArrayArgFromRowsCols(cols), transform);
    }
    
	/**
	 * Entry point into the model when region-deletes are invoked.
	 */
    public boolean isRegionDeletable(int[] rows, int[] cols, int transform) {
        return true;
    }
    
	/**
	 * Entry point into the model when region-deletes are invoked.
	 */
    public void deleteRegion(int[] rows, int[] cols, int transform) {
        executeDeleteInsertCommand("removerowsorcolumns", 
                createArrayArgFromRowsCols(rows), createArrayArgFromRowsCols(cols), transform);
    }
    
    private String createArrayArgFromRowsCols(int[] rowsCols) {
        
        // ':' selects every row or column when no indices are given.
        String ret = "':'";
        
        if ( (rowsCols == null) || (rowsCols.length <= 0) ) {
            return ret;
        }
        
        int length = rowsCols.length;
        StringBuffer rowsColsString = new StringBuffer("[");
        for (int i = 0; i < length; i++) {
            // Indices become a 1-based Matlab vector; {0, 2} gives "[1, 3]".
            String currentRowCol = Integer.toString(rowsCols[i] + 1);
            rowsColsString = rowsColsString.append(currentRowCol);
            if (i < (length - 1)) {
                rowsColsString = rowsColsString.append(", ");
            }
        }
        rowsColsString = rowsColsString.append("]");
        return rowsColsString.toString();
    }
    
    private void executeDeleteInsertCommand(String type, String rowString, 
            String colString, int transform) {
        // transform 1 shifts 'left/right' and 0 shifts 'up/down'; any other value keeps 'none'.
        // Row operations pass 0 and column operations pass 1.
        String newValuesString = "'none'";
        if (transform == 1) {
            newValuesString = "'left/right'";
        }
        if (transform == 0) {
            newValuesString = "'up/down'";
        }
        
        fMatlab.evalNoOutput(fVarName + " = arrayviewfunc(" + "'" + type + "', " + 
                fVarName + ", " + rowString + ", " + colString + ", " + 
                newValuesString + ");");

    }

}
