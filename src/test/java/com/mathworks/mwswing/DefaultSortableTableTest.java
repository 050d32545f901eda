/*
 * Checks that a sortable table reorders its rows when header cells are clicked. Its model holds
 * three rows, reports itself presorted on column 0 ascending, and lists column 2 as unsortable.
 * Each click is a synthetic mouse event aimed inside a header cell's rectangle, so the table and
 * header are sized and laid out before any click. Row order is read back through the view by
 * joining the column-0 values.
 */
package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.table.PresortedTableModel;
import com.mathworks.mwswing.table.RestrictedSortTableModel;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The table that sorts its rows when a column header is clicked.
 */
public class DefaultSortableTableTest
{
    /** Presorted on column 0 ascending; column 2 may not be sorted. */
    static class Model extends DefaultTableModel implements PresortedTableModel, RestrictedSortTableModel
    {
        Model()
        {
            super(new Object[][] { { "a", Integer.valueOf(3), "x" },
                                   { "b", Integer.valueOf(1), "z" },
                                   { "c", Integer.valueOf(2), "y" } },
                  new Object[] { "Name", "Size", "Note" });
        }

        public Class getColumnClass(int column)
        {
            return column == 1 ? Integer.class : String.class;
        }

        public int getPresortedColumn() { return 0; }
        public int getPresortedDirection() { return SORT_ASCENDING; }
        public int[] getUnsortableColumns() { return new int[] { 2 }; }
    }

    @Test
    public void headerClicksSortTheRows() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                DefaultSortableTable table = new DefaultSortableTable(new Model());
                // The 300-pixel widths and the layout give the columns, and so the header
                // rectangles, real widths for the clicks to land in.
                table.setSize(300, 100);
                table.getTableHeader().setSize(300, 20);
                table.doLayout();
                assertEquals(0, table.getSortColumn());
                assertEquals("abc", column(table, 0));

                // Sorting ascending on Size (a=3, b=1, c=2) gives view order b, c, a. View row 1
                // then holds c, which is model row 2.
                click(table, 1);
                assertEquals(1, table.getSortColumn());
                assertEquals("bca", column(table, 0));
                assertEquals(2, table.convertRowIndexToUnderlyingModel(1));

                // A second click on the same column reverses the direction: sizes 3, 2, 1 give a,
                // c, b.
                click(table, 1);
                assertEquals(SortedTableDirection.DESCENDING, table.getSortDirection());
                assertEquals("acb", column(table, 0));

                click(table, 2);   // unsortable
                // Column 2 is listed by getUnsortableColumns, so the sort column is expected to
                // stay 1.
                assertEquals(1, table.getSortColumn());

                // Back on the presorted column the model's own order is used.
                click(table, 0);
                assertEquals("abc", column(table, 0));

                table.setHeaderSortingEnabled(false);
                // Once header sorting is turned off, the table is expected to report -1, meaning
                // no sort column.
                assertEquals(-1, table.getSortColumn());
            }
        });
    }

    interface SortedTableDirection
    {
        /**
         * This aliases the table's descending constant so the assertion reads as a direction.
         */
        int DESCENDING = com.mathworks.mwswing.table.SortedTable.SORT_DESCENDING;
    }

    private static String column(DefaultSortableTable table, int column)
    {
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++)
            text.append(table.getValueAt(row, column));
        return text.toString();
    }

    private static void click(DefaultSortableTable table, int column)
    {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        // The click lands 5 pixels into the header cell as a single button-1 MOUSE_CLICKED,
        // dispatched straight to the header.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                            InputEvent.BUTTON1_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
    }
}
