package com.mathworks.mwswing.table;

/**
 * If a table should display a "sorted" symbol in its header after a column, then
 * use this interface.
 */
public interface SortedTable {
    
    /**
     * Values returned by getSortDirection. Both interfaces use 0 for ascending and 1 for
     * descending.
     */
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;
    /**
     * With no direction chosen, a sort is ascending.
     */
    public static final int SORT_DEFAULT = SORT_ASCENDING;

    /**
     * The model of the table may be sortable but only becomes so when the user
     * initiates sorting. At any time, a table may not be sorted.
     * 
     * @return The presently sorted column, or -1 if not.
     */
    public int getSortColumn();
    
    /**
     * The sort direction.
     * 
     * @return @link SortedTable#SORT_ASCENDING or @link SortedTable#SORT_DESCENDING
     */
    public int getSortDirection();
}
