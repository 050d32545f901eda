package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.widgets.recordlist.IRecordQueryInformant;
import com.mathworks.widgets.spreadsheet.IBlockValueOperator;
import com.mathworks.widgets.spreadsheet.IColumnController;
import com.mathworks.widgets.spreadsheet.IDataClearer;
import com.mathworks.widgets.spreadsheet.IRegionController;
import com.mathworks.widgets.spreadsheet.IRowController;
import com.mathworks.widgets.spreadsheet.ResizingTableModelWrapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * <code>MatlabObjArrayTableModel</code> is a model for holding the data
 * in the table.  It only gets a block of the data at a time rather than
 * the whole thing.  It will keep track of what blocks of data it has
 * previously asked for so that it does not ask for them more than once.
 * This should also handle repeated requests from the table widget well.
 */
public class MatlabObjArrayTableModel extends ResizingTableModelWrapper implements IDataClearer,
                                                                                IRowController,
                                                                                IColumnController,
                                                                                IRegionController,
                                                                                IBlockValueOperator {

    private String fVarName = null;
    private Matlab fMatlab;

    private Hashtable fNewValues;
    private Hashtable fOldValues;
    private IRecordQueryInformant fQueryInformant = null;
    private Runnable fTableUpdater;
    private static final JFrame sBogusFrame = null;

    public MatlabObjArrayTableModel(final String varName) {
        this(varName, true);
    }

    public MatlabObjArrayTableModel(final MatlabVariableData mvd) {
        this(mvd, true);
    }

    public MatlabObjArrayTableModel(final String varName, final boolean canClear) {
        this(new MatlabVariableData(varName), canClear);
    }

    public MatlabObjArrayTableModel(final MatlabVariableData mvd, final boolean canClear) {
        super(mvd, canClear);
        fVarName = mvd.getVariableName();
        // The default informant can be replaced through setRecordQueryInformant.
        fQueryInformant = new RQI();
        fMatlab = new Matlab();
        fNewValues = new Hashtable();
        fOldValues = new Hashtable();
        fTableUpdater = new TableUpdater();
    }

    public void setRecordQueryInformant(final IRecordQueryInformant rqi) {
        fQueryInformant = rqi;
    }

    /**
     * Override the base class in order to provide more user friendly column
     * labeling (base 1).
     */
    public String getColumnName(final int column) {
        // Column labels start at 1 to match MATLAB indexing.
        return Integer.toString((column + 1));
    }

    /**
     * getMatlabDataType returns the type of the underlying data in the array
     *
     * @return an int representing the type of data (uint8, cell, etc...)
     */
    public int getMatlabDataType() { return ((MatlabVariableData)fModel).getType(); }

    public String getVariableName() { return fVarName; }

    public int getStatus() { return ((MatlabVariableData)fModel).getStatus(); }

    int getType() { return ((MatlabVariableData)fModel).getType(); }

    public void setFormat(int format) { ((MatlabVariableData)fModel).setFormat(format); }

    public int getFormat() { return ((MatlabVariableData)fModel).getFormat(); }

    public void tableChanged(TableModelEvent te) {
        // Each change to the wrapped data moves the current values into the old table and starts
        // an empty new one. Cells keep showing their previous text while fresh lookups run, and
        // QVCO compares each answer against the old table to decide whether to repaint.
        fOldValues = fNewValues;
        fNewValues = new Hashtable();
        super.tableChanged(te);
    }

    /**
     * openCellAt will be called by the table model when user double clicks
     * on a cell in the table.  This needs to open up a variable editor.
     */
    public void openCellAt(int row, int column) {
        // The table is 0-based and MATLAB indexing is 1-based.
        column = column + 1;
        row = row + 1;      // 1-based indexing
        // openvar receives the element expression both as a quoted name and as its evaluated
        // value.
        ArrayLooper.eval("openvar(\'" + fVarName + "(" + row + "," + column + ")" + "\'," +
                fVarName + "(" + row + "," + column + ")" + ");", sBogusFrame);
    }

    public boolean areRowsDeletable(final int[] rows) {
        return true;
    }

    public void deleteRows(final int[] rows) {
        executeDeleteInsertCommand("removerowsorcolumns",
                                   createArrayArgFromRowsCols(rows),
                                   createArrayArgFromRowsCols(null),
                                   0);
    }

    public boolean areRowsInsertable(final int[] rows) {
        return true;
    }

    public void insertRows(final int[] rows) {
        executeDeleteInsertCommand("insertrowsorcolumns",
                                   createArrayArgFromRowsCols(rows),
                                   createArrayArgFromRowsCols(null),
                                   0);
    }

    public boolean areColumnsDeletable(final int[] cols) {
        return true;
    }

    public void deleteColumns(final int[] cols) {
        executeDeleteInsertCommand("removerowsorcolumns",
                                   createArrayArgFromRowsCols(null),
                                   createArrayArgFromRowsCols(cols),
                                   1);
    }

    public boolean areColumnsInsertable(final int[] cols)
    {
        return true;
    }

    public void insertColumns(final int[] cols) {
        executeDeleteInsertCommand("insertrowsorcolumns",
                                   createArrayArgFromRowsCols(null),
                                   createArrayArgFromRowsCols(cols),
                                   1);
    }

    public boolean isRegionInsertable(final int[] rows, final int[] cols, final int direction) {
        return true;
    }

    public void insertRegion(final int[] rows, final int cols[], final int direction) {
        executeDeleteInsertCommand("insertrowsorcolumns",
                                   createArrayArgFromRowsCols(rows),
                                   createArrayArgFromRowsCols(cols),
                                   direction);
    }

    public boolean isRegionDeletable(final int[] rows, final int[] cols, final int direction) {
        return true;
    }

    public void deleteRegion(final int[] rows, final int[] cols, final int direction) {
        executeDeleteInsertCommand("removerowsorcolumns",
                                   createArrayArgFromRowsCols(rows),
                                   createArrayArgFromRowsCols(cols),
                                   direction);
    }

    /**
     * This turns 0-based indices into a 1-based MATLAB vector, so {0, 2} gives "[1, 3]". A null or
     * empty array gives the quoted ':' string, which is passed as the argument for all rows or
     * columns.
     */
    private String createArrayArgFromRowsCols(final int[] array) {
        final String colon = "':'";
        if ((array != null) && (array.length > 0)) {
            final int numItems = array.length;
            StringBuffer buf = new StringBuffer("[");
            for (int count = 0; count < numItems; count++) {
                buf = buf.append(Integer.toString(array[count] + 1));
                if (count < (numItems - 1)) {
                    buf = buf.append(", ");
                }
            }
            return buf.append("]").toString();
        } else {
            return colon;
        }
    }

    private void executeDeleteInsertCommand(final String command, final String rows, final String columns, final int direction) {
        // Direction 1 maps to 'left/right' and 0 maps to 'up/down'. Any other value maps to
        // 'none'. Row operations pass 0 and column operations pass 1.
        String strDirection = "'none'";
        if (direction == 1)
            strDirection = "'left/right'";
        if (direction == 0)
            strDirection = "'up/down'";
        // The result of arrayviewfunc is assigned back to the variable itself.
        fMatlab.evalNoOutput(fVarName + " = arrayviewfunc(" + "'" + command + "', " + fVarName + ", " + rows + ", " + columns + ", " + strDirection + ");");
    }

    public boolean areValuesSettable(final int startRow, final int startColumn, final int endRow, final int endColumn) {
        return true;
    }

    /**
     * On a cache hit this returns the stored text. On a miss it returns the old value, or "" if
     * there is none, and asks for a window of rows in this column. The answer arrives later
     * through QVCO.
     */
    public Object getValueAt(final int row, final int col) {
        super.getValueAt(row, col);
        // Cells outside the variable's height and width show "" and trigger no lookup.
        if (col >= ((MatlabVariableData)fModel).getVarWidth() ||
            row >= ((MatlabVariableData)fModel).getVarHeight() )
            return "";
        Object obj = "";
        Object retObj = "";
        String valKey = "" + fVarName + "(" + (row + 1) + "," + (col + 1) + ")";
        if (fNewValues.containsKey(valKey)) {
            retObj = fNewValues.get(valKey);
        } else {
            // lookup the previous and whatever else requested and stick them in the newValues hash
            // get the forthcoming request here and determine how much beyond it we want to look
            if (fOldValues.containsKey(valKey)) {
                obj = fOldValues.get(valKey);
            }
            // the model knows where the most likely region is - set it like that - sort of.
            // returned from the model - 2 numbers, start and end and that's it
            int fq[] = fQueryInformant.getForthcomingRequestRegion(row);
            int fqModified[] = getDesiredRegion(fq);

            ArrayList keys = new ArrayList();
            for (int i=fqModified[0]; i<=fqModified[1]; i++) {
                String valueKey = "" + fVarName + "(" + (i + 1) + "," + (col + 1) + ")";
                // don't put in a new value if it already exists
                if (!fNewValues.containsKey(valueKey)) {
                    if (fOldValues.containsKey(valueKey)) {
                        fNewValues.put(valueKey, fOldValues.get(valueKey));
                    }
                    else {
                        // A placeholder stops later calls for the same cell from sending a request
                        // again before the answer arrives.
                        fNewValues.put(valueKey, "");
                    }
                }
                keys.add(valueKey);
            }

            final String[] keysA = new String[keys.size()];
            for (int i=0; i<keysA.length; i++) {
                keysA[i] = (String)keys.get(i);
            }
            lookupValueInMatlab(keysA);
            retObj = obj;

            return retObj;
        }
        return retObj;
    }

    /*
     * Get an array of Objects of the rectangularly defined region requested.
     *
     * @param startRow     - starting point of the rectangle
     * @param startCol     - starting point of the rectangle
     * @param height       - the number of rows in the rectangle
     * @param width        - the number of columns in the rectangle
     * @return the object array defined by the dimensions given
     */
    public Object[][] getValuesAt(final int startRow, final int startCol, final int height, final int width) {
        Object[][] values = new Object[height][width];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                values[row][col] = getValueAt((startRow + row), (startCol + col));
            }
        }

        return values;
    }

    class QVCO implements CompletionObserver {
        String[] fNames;
        public QVCO(String[] names) {
            fNames = names;
        }
        public void completed(int arg1, Object arg2) {
            String getStringResult = (String)arg2;
            boolean isChanged = false;
            // The first character of the answer is the delimiter. After it comes one token per
            // requested name, in the same order as fNames. For example, "|abcX|dY" gives "abc" and
            // "d". A missing token makes nextToken throw.
            char breakChar = getStringResult.charAt(0);
            StringTokenizer st = new StringTokenizer(getStringResult.substring(1), String.valueOf(breakChar));
            for (int i=0; i<fNames.length; i++) {
                String getStringOutput = "";
                String unWrapped = st.nextToken();
                // Each value carries one trailing character, so no token is empty. StringTokenizer
                // would silently skip an empty token and shift the tokens out of line with the
                // names. A token of length one stands for an empty value.
                if (unWrapped.length() == 1) {
                    getStringOutput = "";
                }
                else {
                    getStringOutput = unWrapped.substring(0, unWrapped.length() - 1);
                }

                fNewValues.put(fNames[i], getStringOutput);

                //check if we need to update our gui - if the stuff doesn't match what's in the old pile then
                //must need to be updated
                if (!isChanged) {
                    isChanged = !fOldValues.containsKey(fNames[i]);

                    if (!isChanged)
                        isChanged = !getStringOutput.equals(fOldValues.get(fNames[i]));
                }
            }

            if (isChanged) {
                // Table events have to fire on the Swing event thread. Answers that arrive on
                // another thread are passed to it through fTableUpdater.
                if (SwingUtilities.isEventDispatchThread())
                    fireTableDataChanged();
                else {
                    SwingUtilities.invokeLater(fTableUpdater);
                }
            }
        }
    }

    class TableUpdater implements Runnable {
        public void run() {
            fireTableDataChanged();
        }
    }

    private void lookupValueInMatlab(Object[] valKeys) {
        String[] vals = new String[valKeys.length];
        for (int i=0; i<valKeys.length; i++) {
            vals[i] = (String)valKeys[i];
        }

        WorkspaceCommands.getVariableShortStringReps(vals, new QVCO(vals));
    }

    class RQI implements IRecordQueryInformant {
        /**
         * This default predicts only the row being asked for. getDesiredRegion then widens that to
         * the rows on either side.
         */
        public int[] getForthcomingRequestRegion(int currentSelection) {
            int[] retInt = new int[2];
            retInt[0] = currentSelection;
            retInt[1] = currentSelection;
            return retInt;
        }
    }

    /*
     * getDesiredRegion will return back m...n where m is where to start looking
     * and n is the end of the region desired by the incoming call
     */
    private int[] getDesiredRegion(int[] region) {
        // The region is ordered and clamped to rows 0 through height-1. It is then widened on each
        // side by its own length and clamped again. For example, with a height of 100, (5,5)
        // becomes 4..6 and (10,19) becomes 0..29.
        int temp = region[0];
        int temp2 = region[1];
        int start = region[0] > region[1] ? region[1] : region[0];
        int end   = region[0] > region[1] ? region[0] : region[1];

        // check to make sure it is within bounds - if it isn't bring it within bounds
        if (start < 0) start = 0;
        if (end > ((MatlabVariableData)fModel).getVarHeight()-1) end = ((MatlabVariableData)fModel).getVarHeight()-1;

        // With a height of 0, end drops to -1. It is raised back to start, so at least row 0 is
        // always returned.
        if (end < start) end = start;

        int multiplier = 1;
        int length = end - start + 1;

        start = start - length*multiplier;
        end   = end   + length*multiplier;

        if (start < 0) start = 0;
        if (end > ((MatlabVariableData)fModel).getVarHeight()-1) end = ((MatlabVariableData)fModel).getVarHeight()-1;

        if (end < start) end = start;

        int retReg[] = new int[2];
        retReg[0] = start;
        retReg[1] = end;

        return retReg;
    }


    public void clearRegion(final int[] rows, final int[] cols) {
        // Both index arrays must be non-null. The cleared area is the bounding box of the given
        // indices, so rows {1, 4} clear 1-based rows 2:5, including the rows in between.
        if ( rows.length > 0 & cols.length > 0) {
            int minRow = Integer.MAX_VALUE;
            int maxRow = -1;
            int minCol = Integer.MAX_VALUE;
            int maxCol = -1;

            for (int i = 0; i < rows.length; i++) {
                if (rows[i] < minRow)
                    minRow = rows[i];
                if (rows[i] > maxRow)
                    maxRow = rows[i];
            }
            for (int i = 0; i < cols.length; i++) {
                if (cols[i] < minCol)
                    minCol = cols[i];
                if (cols[i] > maxCol)
                    maxCol = cols[i];
            }
            fMatlab.evalNoOutput(fVarName + "(" + (minRow + 1) + ":" + (maxRow + 1) + ", " + (minCol + 1) + ":" + (maxCol + 1) + ") = {[]};");
        }
    }

    /*
     * Attempt to optimize setValueAt for the workspace.
     *
     * @param values containing what to enter at the at rows-elements of the
     *         given length and offset into the table.
     * @param startRow the starting row for the given elements
     * @param startCol the starting column for the given elements
     */
    public void setValuesAt(final Object[][] values, final int startRow, final int startCol) {
        final int length = values.length;
        // The width is taken from the first row, and every row is assumed to be that wide.
        final int width = values[0].length;

        if ((length <= 0) || (width <= 0)) {
            return;
        }

        // The first statement grows the variable to cover the whole block, by assigning the
        // bottom-right cell of the pasted block only when it lies outside the variable. For a 3x2
        // block at (2, 0), this is {5, 2}.
        StringBuffer buf = new StringBuffer("if size(" + fVarName + ", 1) < " + (startRow + length - 1 + 1)
                + " || size(" + fVarName + ", 2) < " + (startCol + width - 1 + 1) + ", "
                + fVarName + "{" + (startRow + length - 1 + 1) + ", " + (startCol + width - 1 + 1) + "} = []; end; ");
        for (int row = 0; row < length; row++) {
            for (int col = 0; col < width; col++) {
                Object value = values[row][col];
                // Only cells whose new value differs from the displayed text are written back.
                if (!value.equals(getValueAt(startRow + row, startCol + col))) {
                    buf.append(fVarName + "(" + (startRow + row + 1) + ", " + (startCol + col + 1) + ") = " + value + "; ");
                }
            }
        }
        ArrayLooper.eval(buf.toString(), sBogusFrame);
    }

    public void setValueAt(final Object value, final int row, final int col) {
        if (!value.equals(this.getValueAt(row,col)) ) {
            // The value is inserted into the MATLAB statement as written, with no quoting.
            int myRow = row + 1; //since matlab is 1-based
            int myCol = col + 1; //since matlab is 1-based
            ArrayLooper.eval(fVarName + "(" + myRow + ", " + myCol + ") = " + value + ";", sBogusFrame);
        }
    }

    /**
     * Method getFirstDataColumn
     *
     * @return The minimum possible column for data in this model.
     */
    public int getFirstDataColumn() { return 0; }

    /**
     * Method getLastDataColumn
     *
     * @return The maximum possible column for data in this model.
     */
    public int getLastDataColumn() {
        if (fModel != null) {
            return ((MatlabVariableData)fModel).getVarWidth() - 1;
        } else {
            return super.getLastDataColumn();
        }
    }

    /**
     * Method getFirstDataRow
     *
     * @return The minimum possible row for data in this model.
     */
    public int getFirstDataRow() { return 0; }

    /**
     * Method getLastDataRow
     *
     * @return The maximum possible row for data in this model.
     */
    public int getLastDataRow() {
        if (fModel != null) {
            // An empty variable gives -1 here, and likewise -1 for the last data column.
            return ((MatlabVariableData)fModel).getVarHeight() - 1;
        } else {
            return super.getLastDataRow();
        }
    }
}
