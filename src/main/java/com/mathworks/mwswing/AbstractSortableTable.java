package com.mathworks.mwswing;

import com.mathworks.mwswing.table.RestrictedSortTableModel;
import com.mathworks.mwswing.table.SortedTable;
import com.mathworks.mwswing.table.SortedTableHeaderRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table whose rows are sorted by clicking a column header. Subclasses do the actual sorting in
 * sortByColumn. Header sorting and direction flipping both start enabled.
 */
public abstract class AbstractSortableTable extends MJTable implements SortedTable
{

    protected boolean fHeaderSortingEnabled;
    private MouseAdapter fSortMouseListener;
    private Vector fChangeListeners;

    /**
     * When enabled, clicking the header of the already sorted column flips
     * the sort direction.
    **/
    boolean fBidirectionalSortingEnabled;

    public AbstractSortableTable()
    {
        super();
        addSortingCapabilities();
    }

    public AbstractSortableTable(int numRows, int numColumns)
    {
        super(numRows, numColumns);
        addSortingCapabilities();
    }

    public AbstractSortableTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
        addSortingCapabilities();
    }

    public AbstractSortableTable(TableModel dm)
    {
        super(dm);
        addSortingCapabilities();
    }

    public AbstractSortableTable(TableModel dm, TableColumnModel cm)
    {
        super(dm, cm);
        addSortingCapabilities();
    }

    public AbstractSortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(dm, cm, sm);
        addSortingCapabilities();
    }

    public AbstractSortableTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
        addSortingCapabilities();
    }

    /**
     *   <p>
     *   Sets the flag that controls header sorting. If it is enabled
     *   a mouse listener is installed to handle header sorting. When disabled, this
     *   listener is removed and the table is unsorted.</p>
     */
    public void setHeaderSortingEnabled(boolean sort)
    {
        if (fHeaderSortingEnabled != sort)
        {
            if (sort)
            {
                installHeaderMouseListener();
            }
            else
            {
                removeHeaderMouseListener();
                // Column -1 means unsorted, so turning header sorting off also clears the current
                // sort.
                sortByColumn(-1, SORT_DEFAULT);
            }
        }
        // The flag is set only after the listener change. Because of the check above, repeated
        // calls with the same value never install a second listener.
        fHeaderSortingEnabled = sort;
    }

    public boolean isHeaderSortingEnabled()
    {
        return fHeaderSortingEnabled;
    }

    public void setBidrectionalSortEnabled(boolean on)
    {
        fBidirectionalSortingEnabled = on;
        //re-sorting when this flag changes is switched off
        if (false)
        {
            sortByColumn(getSortColumn(), SORT_ASCENDING);
        }
    }

    public boolean isBidirectionalSortEnabled()
    {
        return fBidirectionalSortingEnabled;
    }

    public void addSortingChangeListener(ChangeListener l)
    {
        fChangeListeners.add(l);
    }

    public void removeSortingChangeListener(ChangeListener l)
    {
        fChangeListeners.remove(l);
    }

    protected void fireSortingChangeEvent()
    {
        ChangeEvent e = new ChangeEvent(this);
        Enumeration e2 = fChangeListeners.elements();
        while (e2.hasMoreElements())
        {
            ((ChangeListener)e2.nextElement()).stateChanged(e);
        }
        // Repaint the header so it redraws to match the new sort state.
        tableHeader.repaint();
    }

    private void addSortingCapabilities()
    {
        // This must run after the super constructor, because the header has to exist. Listeners
        // must be ready before sorting is enabled, since enabling it calls sortByColumn on clicks.
        fChangeListeners = new Vector();
        fBidirectionalSortingEnabled = true;
        setHeaderRenderer();
        setHeaderSortingEnabled(true);
    }

    private void setHeaderRenderer()
    {
        getTableHeader().setDefaultRenderer(new SortedTableHeaderRenderer());
    }

    protected void installHeaderMouseListener()
    {
        fSortMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only single left clicks sort. A double click still sorts on its first click, but
                // the second click (count 2) does not flip the direction back.
                if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e))
                {
                    //the index in the column model may be different from the
                    //index in the data model, so convert the clicked view column
                    //to its model index
                    int actualCol = convertColumnIndexToModel(getColumnModel().getColumnIndexAtX(e.getX()));
                    // A click past the last column gives -1 from getColumnIndexAtX, which stays -1
                    // after conversion, so it is ignored.
                    if (actualCol != -1)
                    {
                        boolean okToSortColumn = true;

                        RestrictedSortTableModel model = null;
                        if (getModel() instanceof RestrictedSortTableModel)
                        {
                            model = (RestrictedSortTableModel)getModel();
                        }

                        if (model != null)
                        {
                            // These are model indices, matching actualCol.
                            int[] unsortableColumns = model.getUnsortableColumns();
                            //for each of the unsortable columns in the table, check if the
                            //header is disabled.
                            for (int j = 0; j < unsortableColumns.length; j++)
                            {
                                if (unsortableColumns[j] == actualCol)
                                {
                                    okToSortColumn = false;
                                    break;
                                }
                            }
                        }
                        if (okToSortColumn)
                        {
                            // A newly chosen column always starts ascending. Clicking the
                            // sorted column again toggles the direction only when bidirectional
                            // sorting is on; otherwise it does nothing.
                            if (actualCol != getSortColumn())
                            {
                                sortByColumn(actualCol, SORT_ASCENDING);
                            }
                            else if (fBidirectionalSortingEnabled)
                            {
                                //we've already sorted on this column, so we should flip the order
                                sortByColumn(actualCol, (getSortDirection() == SORT_ASCENDING ? SORT_DESCENDING : SORT_ASCENDING));
                            }
                        }
                    }
                }
            }
        };
        // The field keeps only the latest adapter, so removeHeaderMouseListener removes just that
        // one.
        getTableHeader().addMouseListener(fSortMouseListener);
    }

    protected void removeHeaderMouseListener()
    {
        getTableHeader().removeMouseListener(fSortMouseListener);
    }

    /**
     * column is a model index, or -1 for unsorted. Callers here pass 0 or 1 as the sort key.
     */
    public abstract void sortByColumn(int column, int sortKey);

}
