/*
 * Turns the inherited table into a list. The table is set to one column, no headers, no grid
 * lines, no editing, and selection of whole rows one at a time. List-style calls are then mapped
 * onto the table's data and selection. Item i is the cell in row i, column 0, so the item count is
 * the data height. Headers are off at first; setHeaderVisible and setHeaders bring them back.
 */
package com.mathworks.mwt;

import java.awt.Color;

/**
 * A list of strings in rows, one column unless given more, with an optional column header. The
 * user selects whole rows, one at a time unless multiple selection is on.
 */
public class MWListbox extends MWTable {

    /**
     * getMultiSelection compares with MULTIPLE only, so any other mode set on the selection
     * options reads as single selection.
     */
    private static final int SINGLE = 1;
    private static final int MULTIPLE = 3;
    private static final int BY_ROW = 1;

    public MWListbox() {
        super();
        setColumnCount(1);
        // Column 0 takes the width no other column uses, so the single column fills the list.
        setAutoExpandColumn(0);
        getColumnOptions().setHeaderVisible(false);
        getRowOptions().setHeaderVisible(false);
        getSelectionOptions().setSelectBy(BY_ROW);
        getSelectionOptions().setMode(SINGLE);
        getTableStyle().setHGridVisible(false);
        getTableStyle().setVGridVisible(false);
        getTableStyle().setEditable(false);
    }

    public void addItem(String item) {
        // The new row's index is the current height, so the item is appended; with 3 items it goes
        // into row 3.
        int row = getData().getHeight();
        getData().addRows(row, 1);
        getData().setData(row, 0, item);
    }

    public void removeItem(int index) {
        getData().removeRows(index, 1);
    }

    public void removeAllItems() {
        // Asks to remove as many rows as the data now has, starting at row 0.
        getData().removeRows(0, getData().getHeight());
    }

    public int getItemCount() {
        return getData().getHeight();
    }

    public String getItem(int index) {
        return getData().getDataAsText(index, 0);
    }

    /**
     * The array must not be null; its items replace the whole list in array order.
     */
    public void setItems(String[] items) {
        removeAllItems();
        for (int i = 0; i < items.length; i++) {
            addItem(items[i]);
        }
    }

    public String[] getItems() {
        String[] items = new String[getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getItem(i);
        }
        return items;
    }

    /**
     * The first selected row, or -1.
     */
    public int getSelectedIndex() {
        int[] rows = getSelectedRows();
        return (rows.length > 0) ? rows[0] : -1;
    }

    public int[] getSelectedIndexes() {
        return getSelectedRows();
    }

    public void setSelectedIndex(int index) {
        // Any negative index clears the selection instead of selecting.
        if (index < 0) {
            deselectAll();
        } else {
            // Column 0 is the column the items live in.
            select(index, 0);
        }
    }

    public void setMultiSelection(boolean multi) {
        getSelectionOptions().setMode(multi ? MULTIPLE : SINGLE);
    }

    public boolean getMultiSelection() {
        return getSelectionOptions().getMode() == MULTIPLE;
    }

    public void setHeaderVisible(boolean visible) {
        getColumnOptions().setHeaderVisible(visible);
        layoutScrollbars();
    }

    public boolean isHeaderVisible() {
        return getColumnOptions().isHeaderVisible();
    }

    /**
     * Sets one header per array entry from column 0 onward; the column count itself is not changed
     * here.
     */
    public void setHeaders(String[] headers) {
        for (int i = 0; i < headers.length; i++) {
            setColumnHeaderData(i, headers[i]);
        }
    }

    public String[] getHeaders() {
        String[] headers = new String[getColumnCount()];
        for (int i = 0; i < headers.length; i++) {
            // Headers are read with row index -1; a missing header becomes "", so the array never
            // holds null.
            Object h = getCellData(-1, i);
            headers[i] = (h == null) ? "" : h.toString();
        }
        return headers;
    }

    public void setEditable(boolean editable) {
        getTableStyle().setEditable(editable);
    }

    public boolean isEditable() {
        return getTableStyle().isEditable();
    }

    public void setTableBackground(Color color) {
        getTableStyle().setBackground(color);
        repaint();
    }

    /**
     * Makes the column take up the width the others leave.
     */
    public void setExpandColumn(int column) {
        setAutoExpandColumn(column);
    }
}
