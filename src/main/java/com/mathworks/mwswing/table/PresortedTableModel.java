package com.mathworks.mwswing.table;

import javax.swing.table.TableModel;

/**
 * If you have a table model that already is sorted and want the column headers
 * displayed correctly, then implement this interface.
 */
public interface PresortedTableModel extends TableModel {

    /**
     * Direction codes returned by getPresortedDirection. They match SortedTable's SORT_ASCENDING
     * and SORT_DESCENDING values.
     */
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;

    /**
     * @return	the column number which is represented by the Sorted column.
     */
    public int getPresortedColumn();

    /**
     * @return	the direction that is used while sorting the displayed column.
     */
    public int getPresortedDirection();
}
