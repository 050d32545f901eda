package com.mathworks.mwt.table;

import java.util.Vector;

/**
 * The values of a table: width columns by height rows of objects. This class keeps them in
 * memory and grows to hold a value set outside its bounds; subclasses may fetch them from
 * elsewhere. Listeners hear of every change.
 */
public class TableData {
    private Vector fRows = new Vector();
    private int fWidth;
    private Vector fListeners = new Vector();

    public TableData() {
    }

    /**
     * Returns the value at a cell, or null outside the bounds.
     */
    public Object getData(int row, int col) {
        if (row < 0 || row >= fRows.size() || col < 0 || col >= fWidth) {
            return null;
        }
        return ((Object[]) fRows.elementAt(row))[col];
    }

    /**
     * Sets the value at a cell, first growing the bounds to hold it.
     */
    public void setData(int row, int col, Object value) {
        if (row < 0 || col < 0) {
            return;
        }
        if (row >= fRows.size() || col >= fWidth) {
            resize(Math.max(fWidth, col + 1), Math.max(fRows.size(), row + 1));
        }
        ((Object[]) fRows.elementAt(row))[col] = value;
        fireDataEvent(new TableDataEvent(row, col, 1, 1));
    }

    /**
     * Returns the value at a cell as text, or null for no value.
     */
    public String getDataAsText(int row, int col) {
        Object value = getData(row, col);
        return value == null ? null : value.toString();
    }

    public int getWidth() {
        return fWidth;
    }

    public void setWidth(int width) {
        resize(width, fRows.size());
    }

    public int getHeight() {
        return fRows.size();
    }

    public void setHeight(int height) {
        resize(fWidth, height);
    }

    /**
     * Inserts count empty rows before row.
     */
    public void addRows(int row, int count) {
        row = Math.max(0, Math.min(row, fRows.size()));
        for (int i = 0; i < count; i++) {
            fRows.insertElementAt(new Object[fWidth], row);
        }
        fireDataEvent(new TableDataEvent(TableDataEvent.ROWS_ADDED, row, 0, fWidth, count));
    }

    public void removeRows(int row, int count) {
        count = Math.min(count, fRows.size() - row);
        for (int i = 0; i < count; i++) {
            fRows.removeElementAt(row);
        }
        fireDataEvent(new TableDataEvent(TableDataEvent.ROWS_REMOVED, row, 0, fWidth, count));
    }

    /**
     * Inserts count empty columns before col.
     */
    public void addColumns(int col, int count) {
        col = Math.max(0, Math.min(col, fWidth));
        fireDataEvent(new TableDataEvent(TableDataEvent.BOUNDS_CHANGING, 0, 0, fWidth,
            fRows.size()));
        for (int r = 0; r < fRows.size(); r++) {
            Object[] old = (Object[]) fRows.elementAt(r);
            Object[] row = new Object[fWidth + count];
            System.arraycopy(old, 0, row, 0, col);
            System.arraycopy(old, col, row, col + count, fWidth - col);
            fRows.setElementAt(row, r);
        }
        fWidth += count;
        fireDataEvent(new TableDataEvent(fWidth, fRows.size()));
    }

    public void removeColumns(int col, int count) {
        count = Math.min(count, fWidth - col);
        fireDataEvent(new TableDataEvent(TableDataEvent.BOUNDS_CHANGING, 0, 0, fWidth,
            fRows.size()));
        for (int r = 0; r < fRows.size(); r++) {
            Object[] old = (Object[]) fRows.elementAt(r);
            Object[] row = new Object[fWidth - count];
            System.arraycopy(old, 0, row, 0, col);
            System.arraycopy(old, col + count, row, col, fWidth - col - count);
            fRows.setElementAt(row, r);
        }
        fWidth -= count;
        fireDataEvent(new TableDataEvent(fWidth, fRows.size()));
    }

    /**
     * Tells the data which part of it a table shows: repaintWidth columns by repaintHeight rows
     * of the given size. Data that fetches its values can fetch these; this class needs nothing.
     */
    public void setPort(Object source, int repaintWidth, int repaintHeight, int columnWidth,
                        int rowHeight) {
    }

    public void addDataListener(TableDataListener listener) {
        fListeners.addElement(listener);
    }

    /**
     * Sends the event to every listener.
     */
    protected void fireDataEvent(TableDataEvent event) {
        for (int i = 0; i < fListeners.size(); i++) {
            TableDataListener l = (TableDataListener) fListeners.elementAt(i);
            switch (event.fType) {
            case TableDataEvent.BOUNDS_CHANGING:
                l.dataBoundsChanging(event);
                break;
            case TableDataEvent.BOUNDS_CHANGED:
                l.dataBoundsChanged(event);
                break;
            case TableDataEvent.ROWS_ADDED:
                l.rowsAdded(event);
                break;
            case TableDataEvent.ROWS_REMOVED:
                l.rowsRemoved(event);
                break;
            default:
                l.dataChanged(event);
                break;
            }
        }
    }

    private void resize(int width, int height) {
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        if (width == fWidth && height == fRows.size()) {
            return;
        }
        fireDataEvent(new TableDataEvent(TableDataEvent.BOUNDS_CHANGING, 0, 0, fWidth,
            fRows.size()));
        if (width != fWidth) {
            for (int r = 0; r < fRows.size(); r++) {
                Object[] old = (Object[]) fRows.elementAt(r);
                Object[] row = new Object[width];
                System.arraycopy(old, 0, row, 0, Math.min(width, fWidth));
                fRows.setElementAt(row, r);
            }
            fWidth = width;
        }
        while (fRows.size() < height) {
            fRows.addElement(new Object[fWidth]);
        }
        if (fRows.size() > height) {
            fRows.setSize(height);
        }
        fireDataEvent(new TableDataEvent(fWidth, fRows.size()));
    }
}
