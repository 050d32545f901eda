package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.widgets.spreadsheet.IBlockValueOperator;
import com.mathworks.widgets.spreadsheet.IColumnController;
import com.mathworks.widgets.spreadsheet.IDataClearer;
import com.mathworks.widgets.spreadsheet.IRegionController;
import com.mathworks.widgets.spreadsheet.IRowController;
import com.mathworks.widgets.spreadsheet.ResizingTableModelWrapper;

import javax.swing.event.TableModelEvent;

/**
 * MatlabArrayTableModel is a class that wraps a MatlabVariableData object and
 * implements the functionality of a Matlab variable that is accessed through a
 * variable name.
 */
public class MatlabArrayTableModel extends ResizingTableModelWrapper
        implements IDataClearer, IRowController, IColumnController, IRegionController,
        IBlockValueOperator {

    private MatlabVariableData fMVD = null;

    private String fVarName = null;

    Matlab fMatlab = new Matlab();

    private boolean fIsChar = false;

    /**
     * Increment and buffer sizes to restore when the view leaves char mode.
     */
    private int fOrigIncrement;

    private int fOrigBuffer;

    public MatlabArrayTableModel(String variableName) {
        this(variableName, true);
    }

    /**
     * Constructor for a table model.
     * 
     * @param namespacedVariableName
     *            the name of the Matlab variable in the workspace.
     * @param resizable
     *            if true, this table can grow infinitely, otherwise constrained
     *            to fixed size
     */
    public MatlabArrayTableModel(String namespacedVariableName, boolean resizable) {
        super(new MatlabVariableData(namespacedVariableName), resizable);
        fVarName = namespacedVariableName;
        // The superclass stores the wrapped MatlabVariableData in fModel, which makes this cast
        // hold.
        fMVD = (MatlabVariableData) fModel;
        fMatlab = new Matlab();

        // Snapshot of the superclass defaults, taken after super() has set them.
        fOrigIncrement = fIncrementSize;
        fOrigBuffer = fBufferZoneSize;
    }

    public void cleanup() {
        fMVD.cleanup();
        fMVD = null;
        super.cleanup();
    }

    /**
     * Return the custom column name for the specified column. The column name
     * is the column number, starting with 1.
     * 
     * @param column
     *            the column being queried
     * @return the column name
     */
    public String getColumnName(int column) {
        // Column names are 1-based: column 0 is shown as "1".
        return Integer.toString(column + 1);
    }

    /**
     * Prepare the underlying MatlabVariableData object for the set. This will
     * determine whether the variable needs to grow before values are set.
     * 
     * @param row
     * @param column
     */
    public void setValueAtPreMethod(int row, int column) {
        // Type 1 is a cell array.
        boolean resize = (getMatlabDataType() == 1);
        // Only cell arrays (type 1) are grown here. No growth is needed for a cell inside the
        // current data, nor for one just past the end of a single-row or single-column array.
        if (resize) {
            if ((row <= getLastDataRow()) && (column <= getLastDataColumn())) {
                resize = false;
            }
            if ((row == 0) && (getLastDataRow() == 0)) {
                if (column == getLastDataColumn() + 1) {
                    resize = false;
                }
            }
            if ((column == 0) && (getLastDataColumn() == 0)) {
                if (row == getLastDataRow() + 1) {
                    resize = false;
                }
            }
        }

        if (resize) {
            String commandStr = "";
            String dCommandStr = "";
            // Example: for variable c with last data row 2, a set at row 5 evaluates "c(end+1:6,
            // 1:end) = {''};". When both row and column lie outside, the two padding commands run
            // in one eval, rows first.
            if (row > getLastDataRow()) {
                commandStr = fVarName + "(end+1:" + (row + 1) + ", 1:end) = {''};";
            }
            if (column > getLastDataColumn()) {
                dCommandStr = fVarName + "(1:end, end+1:" + (column + 1) + ") = {''};";
            }
            fMatlab.evalNoOutput(commandStr + dCommandStr);
        }
    }

    /**
     * Return the Matlab data type of the variable associated with this model.
     * 
     * @return the data type of the variable.
     */
    public int getMatlabDataType() {
        return fMVD.getType();
    }

    /**
     * Clear the specified region.
     * 
     * @param rows
     * @param cols
     */
    public void clearRegion(int[] rows, int[] cols) {
        // Both index arrays must be non-empty; the bitwise & evaluates both tests.
        boolean doClear = (((rows.length > 0) ? true : false) & ((cols.length > 0) ? true
                : false));
        if (doClear) {
            // The indices need not be contiguous; the whole bounding box between the minimum and
            // maximum is cleared.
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

            // Cell arrays are cleared to {''} and other types to 0. Example: rows {2, 5} and cols
            // {0} on x give "x(3:6, 1:1) = 0;".
            String empty = (getMatlabDataType() == 1) ? "{''}" : "0";
            fMatlab.evalNoOutput(fVarName + "(" + (minRow + 1) + ":" + (maxRow + 1)
                    + ", " + (minCol + 1) + ":" + (maxCol + 1) + ") = " + empty + ";");
        }
    }

    /**
     * Check if the specified rows can be deleted.
     * 
     * @param rows
     *            the row index array to be checked.
     * @return true if the given rows can be deleted.
     */
    public boolean areRowsDeletable(int[] rows) {
        return true;
    }

    /**
     * Delete the specified rows from the array.
     * 
     * @param rows
     *            the rows to delete.
     */
    public void deleteRows(int[] rows) {
        // Rows are removed across all columns (':') in the 'up/down' direction (type 0).
        String rowStr = createArrayArgFromRowsCols(rows);
        String colStr = createArrayArgFromRowsCols(null);
        executeDeleteInsertCommand("removerowsorcolumns", rowStr, colStr, 0);
    }

    /**
     * @param rows
     * @return true if the specified row can be inserted.
     */
    public boolean areRowsInsertable(int[] rows) {
        return true;
    }

    /**
     * Insert rows at the specified positions.
     * 
     * @param rows
     */
    public void insertRows(int[] rows) {
        String rowStr = createArrayArgFromRowsCols(rows);
        String colStr = createArrayArgFromRowsCols(null);
        executeDeleteInsertCommand("insertrowsorcolumns", rowStr, colStr, 0);
    }

    /**
     * @param columns
     * @return true if the specified column can be deleted.
     */
    public boolean areColumnsDeletable(int[] columns) {
        return true;
    }

    /**
     * Delete the specified columns from the array.
     * 
     * @param columns
     */
    public void deleteColumns(int[] columns) {
        // Columns use the 'left/right' direction (type 1).
        String rowStr = createArrayArgFromRowsCols(null);
        String colStr = createArrayArgFromRowsCols(columns);
        executeDeleteInsertCommand("removerowsorcolumns", rowStr, colStr, 1);
    }

    /**
     * @param columns
     * @return true if the specified column is insertable.
     */
    public boolean areColumnsInsertable(int[] columns) {
        return true;
    }

    /**
     * Insert columns at the specified positions.
     * 
     * @param columns
     */
    public void insertColumns(int[] columns) {
        String rowStr = createArrayArgFromRowsCols(null);
        String colStr = createArrayArgFromRowsCols(columns);
        executeDeleteInsertCommand("insertrowsorcolumns", rowStr, colStr, 1);

    }

    /**
     * @param rows
     * @param cols
     * @param type
     * @return true if the specified region is insertable.
     */
    public boolean isRegionInsertable(int[] rows, int[] cols, int type) {
        return true;
    }

    /**
     * Insert the specified region.
     * 
     * @param rows
     * @param cols
     * @param type
     */
    public void insertRegion(int[] rows, int[] cols, int type) {
        String rowStr = createArrayArgFromRowsCols(rows);
        String colStr = createArrayArgFromRowsCols(cols);
        executeDeleteInsertCommand("insertrowsorcolumns", rowStr, colStr, type);
    }

    /**
     * @param rows
     * @param cols
     * @param type
     * @return true if the specified region is deletable.
     */
    public boolean isRegionDeletable(int[] rows, int[] cols, int type) {
        return true;
    }

    /**
     * Delete the specified region.
     * 
     * @param rows
     * @param cols
     * @param type
     */
    public void deleteRegion(int[] rows, int[] cols, int type) {
        String rowStr = createArrayArgFromRowsCols(rows);
        String colStr = createArrayArgFromRowsCols(cols);
        executeDeleteInsertCommand("removerowsorcolumns", rowStr, colStr, type);
    }

    /**
     * Null means every index and becomes the char literal ':'. An empty array gives null, which
     * makes executeDeleteInsertCommand skip the command. Other indices become 1-based: {0, 2}
     * gives "[1, 3]".
     */
    private String createArrayArgFromRowsCols(int[] indexNumbers) {
        if (indexNumbers == null) {
            return "':'";
        } else {
            if (indexNumbers.length == 0) {
                return null;
            }
            int rowLen = indexNumbers.length;
            StringBuffer rowBuf = new StringBuffer("[");
            for (int i = 0; i < rowLen; i++) {
                rowBuf = rowBuf.append(Integer.toString(indexNumbers[i] + 1));
                if (i < rowLen - 1)
                    rowBuf = rowBuf.append(", ");
            }
            rowBuf = rowBuf.append("]");
            return rowBuf.toString();
        }
    }

    /**
     * Type 1 maps to 'left/right', 0 to 'up/down', and any other value to 'none'.
     */
    private void executeDeleteInsertCommand(String cmd, String rowStr, String colStr, int type) {
        if ((rowStr == null) || (colStr == null))
            return;

        String typeStr = "'none'";
        if (type == 1)
            typeStr = "'left/right'";
        if (type == 0)
            typeStr = "'up/down'";

        // The result of arrayviewfunc is assigned back to the same variable name.
        fMatlab.evalNoOutput(fVarName + " = arrayviewfunc('" + cmd + "', " + fVarName + ", " + rowStr + ", "
                + colStr + ", " + typeStr + ");");
    }

    /**
     * Return the MV variable name of this model.
     * 
     * @return the name of the variable associated with this model.
     */
    public String getVariableName() {
        return fVarName;
    }

    /**
     * Return the status of the underlying variable.
     * 
     * @return the status of the variable.
     */
    public int getStatus() {
        return fMVD.getStatus();
    }

    /**
     * Return the data type of the underlying Matlab array.
     * 
     * @return the data type of the array.
     */
    int getType() {
        return fMVD.getType();
    }

    /**
     * @return the width of the underlying variable
     */
    int getVarWidth() {
        return fMVD.getVarWidth();
    }

    /**
     * @return the height of the underlying variable
     */
    int getVarHeight() {
        return fMVD.getVarHeight();
    }

    /**
     * Set the format to use for actual value display.
     * 
     * @param fmt
     *            the format to use when displaying actual values
     */
    public void setFormat(int fmt) {
        fMVD.setFormat(fmt);
    }

    /**
     * @return the format used for actual value display
     */
    public int getFormat() {
        return fMVD.getFormat();
    }

    /**
     * Return the MatlabVariableData wrapped by this model.
     * 
     * @return fMVD
     */
    MatlabVariableData getMatlabVariableData() {
        return fMVD;
    }

    public Object[][] getValuesAt(int startRow, int startColumn, int rows, int columns) {
        return null;
    }

    public boolean areValuesSettable(int startRow, int startColumn, int rows, int columns) {
        return true;
    }

    /**
     * Builds one MATLAB assignment for the whole block; null or empty values do nothing.
     */
    public void setValuesAt(Object[][] values, int startRow, int startColumn) {
        if (values != null) {
            if (values.length > 0) {
                String open = "[";
                String close = "]";
                // Cell arrays take a {} literal and others take []. Within it, columns are
                // separated by ", " and rows by ";".
                if (getMatlabDataType() == 1) {
                    open = "{";
                    close = "}";
                }
                StringBuffer assembler = new StringBuffer(open);
                int rows = values.length;

                for (int r = 0; r < rows; r++) {
                    Object[] rowValues = values[r];
                    int columns = rowValues.length;
                    for (int c = 0; c < columns; c++) {
                        // Each value is appended in its string form, so it must already read as
                        // MATLAB source.
                        assembler.append(rowValues[c]);
                        if (c < columns - 1) {
                            assembler.append(", ");
                        } else if (r < rows - 1) {
                            assembler.append(";");
                        }
                    }
                }

                assembler.append(close);

                // The target range is 1-based and its width comes from values[0], so every row
                // must be as long as the first. Example: a 2x2 block at (0, 0) on v gives
                // "v(1:2,1:2) = [1, 2;3, 4];".
                String rc = new StringBuffer(Integer.toString(startRow + 1)).append(":").append(
                        Integer.toString(startRow + values.length)).toString();
                String cc = new StringBuffer(Integer.toString(startColumn + 1)).append(":")
                        .append(Integer.toString(startColumn + values[0].length)).toString();
                String command = new StringBuffer().append(getVariableName()).append("(").append(rc).append(",").append(
                        cc).append(") = ").append(assembler).append(";").toString();
                String errorString = null;
                // For a block of more than one cell, a failure shows a general paste message
                // instead of MATLAB's own error text.
                if (values.length > 1 || values[0].length > 1) {
                    errorString = ArrayUtils.getResource("alert.PasteGeneralIncompatability");
                }
                fMatlab.eval(command, new EvalHandler(errorString));
            }
        }
    }

    class EvalHandler implements CompletionObserver {

        String fErrorMessage = null;

        EvalHandler(String errorMessage) {
            fErrorMessage = errorMessage;
        }

        /**
         * Only a non-zero execution status with a String result raises an alert, and the alert has
         * no parent component.
         */
        public void completed(int status, Object result) {
            if (Matlab.getExecutionStatus(status) != 0) {
                if (result instanceof String) {
                    ArrayUtils.arrayViewAlert(null, ((fErrorMessage != null) ? fErrorMessage
                            : (String) result));
                }
            }
        }
    }

    public void tableChanged(TableModelEvent evt) {
        // Normal array.
        if (!fIsChar) {
            // Type 4 is a char array.
            if (getMatlabDataType() == 4) {
                // Change to char view.
                fIsChar = true;
                // Entering char view (type 4): the current sizes are saved, then increment 1 and
                // buffer 0 make the table match the char array's own row and column counts.
                fOrigIncrement = fIncrementSize;
                fOrigBuffer = fBufferZoneSize;
                fIncrementSize = 1;
                fBufferZoneSize = 0;
                fCurrentTableHeight = fModel.getRowCount();
                fCurrentTableWidth = fModel.getColumnCount();
                fireTableStructureChanged();
                // The original event is dropped because the structure change supersedes it.
                evt = null;
            }
        } else {
            // We're in char view
            if (getMatlabDataType() != 4) {
                // Change to non-char view.
                fIsChar = false;
                // Leaving char view restores the saved sizes and resets the table to 64 by 64.
                fIncrementSize = fOrigIncrement;
                fBufferZoneSize = fOrigBuffer;
                fCurrentTableHeight = 64;
                fCurrentTableWidth = 64;
                evt = null;
                fireTableStructureChanged();
            }
        }

        // Only events that caused no view switch reach the superclass.
        if (evt != null) {
            super.tableChanged(evt);
        }
    }
}
