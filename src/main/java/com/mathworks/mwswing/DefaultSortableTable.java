package com.mathworks.mwswing;

import com.mathworks.mwswing.table.PresortedTableModel;

import java.util.Collections;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A sortable table that sorts its rows itself. Its view rows are the model rows in sorted order;
 * convertRowIndexToUnderlyingModel maps a view row back to its model row. A model that is a
 * PresortedTableModel is shown in its own order as sorted on its presorted column, until another
 * sort is asked for.
 */
public class DefaultSortableTable extends AbstractSortableTable
{
    /** Model index of the sorted column, or -1 when unsorted. */
    private int fSortColumn = -1;
    private int fSortDirection = SORT_DEFAULT;
    private Sorter fSorter;

    public DefaultSortableTable(TableModel model)
    {
        super(model);
        installSorter();
    }

    public void setModel(TableModel model)
    {
        super.setModel(model);
        // The sorter does not exist yet while JTable's constructor sets the first model.
        if (fSorter != null)
            installSorter();
    }

    private void installSorter()
    {
        fSorter = new Sorter(getModel());
        fSorter.setSortsOnUpdates(true);
        setRowSorter(fSorter);
        fSortColumn = -1;
        fSortDirection = SORT_DEFAULT;
        if (getModel() instanceof PresortedTableModel)
        {
            PresortedTableModel presorted = (PresortedTableModel) getModel();
            if (presorted.getPresortedColumn() >= 0)
            {
                fSortColumn = presorted.getPresortedColumn();
                fSortDirection = presorted.getPresortedDirection();
            }
        }
    }

    public int getSortColumn()
    {
        return fSortColumn;
    }

    public int getSortDirection()
    {
        return fSortDirection;
    }

    /**
     * Sorts the rows on the model column (-1 for the model's own order) in the given direction
     * (SORT_ASCENDING or SORT_DESCENDING).
     */
    public void sortByColumn(int column, int direction)
    {
        fSortColumn = column;
        fSortDirection = direction;
        if (column < 0 || column >= getModel().getColumnCount() || isPresortedOrder(column, direction))
        {
            fSorter.setSortKeys(null);
        }
        else
        {
            SortOrder order = (direction == SORT_DESCENDING) ? SortOrder.DESCENDING : SortOrder.ASCENDING;
            fSorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, order)));
        }
        fireSortingChangeEvent();
    }

    private boolean isPresortedOrder(int column, int direction)
    {
        if (!(getModel() instanceof PresortedTableModel))
            return false;
        PresortedTableModel presorted = (PresortedTableModel) getModel();
        return presorted.getPresortedColumn() == column && presorted.getPresortedDirection() == direction;
    }

    /**
     * The model row shown at the view row; -1 stays -1.
     */
    public int convertRowIndexToUnderlyingModel(int viewRow)
    {
        return (viewRow < 0) ? viewRow : convertRowIndexToModel(viewRow);
    }

    /**
     * Sorts only when sortByColumn says so: header clicks go through AbstractSortableTable,
     * which knows the unsortable columns and the direction rules.
     */
    static class Sorter extends TableRowSorter
    {
        Sorter(TableModel model)
        {
            super(model);
        }

        public void toggleSortOrder(int column)
        {
        }
    }
}
