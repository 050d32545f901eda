package com.mathworks.mwswing.table;

import javax.swing.table.TableModel;

/**
 * Select a restricted set of columns that will not be sorted.
 */
public interface RestrictedSortTableModel extends TableModel {

    /**
     * @return A list of which columns should be excluded from sorting
     */
    public int[] getUnsortableColumns();

}
