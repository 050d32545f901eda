package com.mathworks.mwt.table;

/**
 * Tells of a change in a {@link TableData}: new bounds (width and height), or a region of
 * changed values, or rows added or removed.
 */
public class TableDataEvent {
    static final int DATA_CHANGED = 0;
    static final int BOUNDS_CHANGING = 1;
    static final int BOUNDS_CHANGED = 2;
    static final int ROWS_ADDED = 3;
    static final int ROWS_REMOVED = 4;

    int fType;
    int fRow;
    int fColumn;
    int fWidth;
    int fHeight;

    /**
     * An event for new bounds: width columns by height rows.
     */
    public TableDataEvent(int width, int height) {
        this(BOUNDS_CHANGED, 0, 0, width, height);
    }

    /**
     * An event for values changed in the region of width columns and height rows from row, col.
     */
    public TableDataEvent(int row, int col, int width, int height) {
        this(DATA_CHANGED, row, col, width, height);
    }

    TableDataEvent(int type, int row, int col, int width, int height) {
        fType = type;
        fRow = row;
        fColumn = col;
        fWidth = width;
        fHeight = height;
    }
}
