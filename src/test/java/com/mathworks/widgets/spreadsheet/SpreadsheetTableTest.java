/*
 * Tests SpreadsheetTable with its scroll panes, row headers, header renderer, paste parsing and
 * toolbar. Data wraps a 3x2 DefaultTableModel in a ResizingTableModelWrapper, so the table shows
 * more rows than there is data. Its block, clearing and row methods write to the wrapped model or
 * only record themselves, and each call is logged in fCalls. The main test shows the table in a
 * frame and drives copy, paste, clear, read-only mode, row insertion and header and cell clicks
 * through actions and dispatched mouse events. It does this in two event-thread blocks that share
 * the table, pane and frame through one-element arrays. The other tests check that row headers
 * follow a changing table, tab-separated parsing, null header values and reassigning toolbar
 * actions.
 */
package com.mathworks.widgets.spreadsheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwswing.datatransfer.MJClipboard;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The spreadsheet grid over a model larger than its data: copy, paste of tab-separated text,
 * clearing, inserting whole rows and selecting rows by their header.
 */
public class SpreadsheetTableTest
{
    /** A 3x2 block of data in a grid that grows, recording the operations asked of it. */
    static class Data extends ResizingTableModelWrapper implements IBlockValueOperator, IDataClearer, IRowController
    {
        /**
         * Operation names in call order; the tests read the first or the last entry.
         */
        final List fCalls = new ArrayList();

        Data()
        {
            // Three data rows over columns A and B, all values strings.
            super(new DefaultTableModel(new Object[][] { { "1", "2" }, { "3", "4" }, { "5", "6" } },
                                        new Object[] { "A", "B" }));
        }

        /**
         * Column names are C followed by the column index, whatever names the wrapped model has.
         */
        public String getColumnName(int column) { return "C" + column; }

        public Object[][] getValuesAt(int rowFrom, int colFrom, int rowTo, int colTo) { return null; }
        public boolean areValuesSettable(int rowFrom, int colFrom, int rowTo, int colTo) { return true; }
        /**
         * Writes the block cell by cell into the wrapped model, with its top left at row, col.
         * Each row of values may have its own length.
         */
        public void setValuesAt(Object[][] values, int row, int col)
        {
            fCalls.add("set " + row + "," + col);
            for (int r = 0; r < values.length; r++)
                for (int c = 0; c < values[r].length; c++)
                    fModel.setValueAt(values[r][c], row + r, col + c);
        }

        /**
         * Sets to null every cell that pairs one of the rows with one of the cols.
         */
        public void clearRegion(int[] rows, int[] cols)
        {
            fCalls.add("clear");
            for (int r = 0; r < rows.length; r++)
                for (int c = 0; c < cols.length; c++)
                    fModel.setValueAt(null, rows[r], cols[c]);
        }

        public boolean areRowsInsertable(int[] rows) { return true; }
        /**
         * Only records the first row index; the wrapped model keeps its rows.
         */
        public void insertRows(int[] rows) { fCalls.add("insert rows " + rows[0]); }
        public boolean areRowsDeletable(int[] rows) { return true; }
        public void deleteRows(int[] rows) { fCalls.add("delete rows " + rows[0]); }
    }

    @Test
    public void editsTheGridThroughItsActions() throws Exception
    {
        final Data data = new Data();
        final SpreadsheetTable[] table = new SpreadsheetTable[1];
        final SpreadsheetScrollPane[] pane = new SpreadsheetScrollPane[1];
        final MJFrame frame = new MJFrame("Array");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                table[0] = new SpreadsheetTable(data);
                pane[0] = new SpreadsheetScrollPane(table[0]);
                frame.getContentPane().add(pane[0]);
                frame.setSize(400, 300);
                frame.setVisible(true);

                SpreadsheetTable t = table[0];
                assertTrue(t.getRowCount() > 3);
                // Of rows 0, 2, 3 and 40, only 0 and 2 fall within the three data rows and
                // survive, although the table itself shows more rows.
                assertArrayEquals(new int[] { 0, 2 }, t.restrictRowColumnSpecToValidRegion(new int[] { 0, 2, 3, 40 }, 0));

                // Copy the top left 2x2 block.
                t.setRowSelectionInterval(0, 1);
                // Columns 0 to 5 are selected, yet the copy holds only the two data columns, with
                // tabs between cells and a newline after each row.
                t.setColumnSelectionInterval(0, 5);
                t.getCopyAction().actionPerformed(new ActionEvent(t, 0, null));
                assertEquals("1\t2\n3\t4\n", clipboardText());

                // Paste two values into row 3.
                MJClipboard.getMJClipboard().setContents("9\t8", null);
                // Anchors at row 2, column 0, which becomes the top left cell of the pasted block.
                t.changeSelection(2, 0, false, false);
                t.getPasteAction().actionPerformed(new ActionEvent(t, 0, null));
                assertEquals("9", t.getValueAt(2, 0));
                assertEquals("8", t.getValueAt(2, 1));
                // The paste reaches the model as a single setValuesAt call at 2,0, the first call
                // recorded.
                assertEquals("set 2,0", data.fCalls.get(0));

                // Clear one cell.
                t.changeSelection(0, 1, false, false);
                // Clears the selected cell 0,1 through clearRegion, leaving null where 2 was.
                t.getClearContentsAction().actionPerformed(new ActionEvent(t, 0, null));
                assertNull(t.getValueAt(0, 1));

                // Not editable: the grid refuses edits and its edit actions are off.
                t.setEditable(false);
                // With editing off, cells refuse edits and the paste action is disabled. Editing
                // is turned back on for the clicks that follow.
                assertFalse(t.isCellEditable(0, 0));
                assertFalse(t.getPasteAction().isEnabled());
                t.setEditable(true);
            }
        });
        // A click on the row header selects the whole row; Insert then inserts a row.
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The row header is a JTable, held as the view of the pane's row header viewport.
                JTable header = (JTable) pane[0].getRowHeader().getView();
                Rectangle r = header.getCellRect(1, 0, true);
                // Presses button 1 two pixels inside row 1 of the header, as a real click would
                // begin.
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                    InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
                SpreadsheetTable t = table[0];
                // The whole row is selected, up to the last column of the grown table.
                assertTrue(t.isRowSelected(1) && t.isCellSelected(1, t.getColumnCount() - 1));
                // With row 1 selected, Insert asks the model to insert at row 1.
                t.getInsertAction().actionPerformed(new ActionEvent(t, 0, null));
                assertEquals("insert rows 1", data.fCalls.get(data.fCalls.size() - 1));

                // A click on a column header selects the whole column ...
                Rectangle h = t.getTableHeader().getHeaderRect(1);
                // Presses two pixels inside the header of column 1.
                t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_MASK, h.x + 2, h.y + 2, 1, false, MouseEvent.BUTTON1));
                // After a column header press, row selection is off, and column 1 is selected down
                // to the last table row while cell 0,0 of column 0 is not.
                assertFalse(t.getRowSelectionAllowed());
                assertTrue(t.isCellSelected(t.getRowCount() - 1, 1) && !t.isCellSelected(0, 0));
                // The selected rows span the whole table; restricting them to the valid region
                // leaves the three data rows, 0 to 2.
                assertArrayEquals(new int[] { 0, 1, 2 }, t.restrictRowColumnSpecToValidRegion(t.getSelectedRows(), 0));

                // ... and a click in a cell goes back to selecting cells.
                Rectangle cell = t.getCellRect(0, 0, true);
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                               InputEvent.BUTTON1_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                // A press in a cell brings back cell selection.
                assertTrue(t.getCellSelectionEnabled());
                // The table is released through its cleanup method before its frame is disposed.
                t.cleanup();
                frame.dispose();
            }
        });
    }

    @Test
    public void aModelSetLaterEnablesInsertAndDelete() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                SpreadsheetTable table = new SpreadsheetTable();
                // The model is set after construction. Data implements IRowController and allows
                // both operations, so the insert and delete actions must follow it.
                table.setModel(new Data());
                assertTrue(table.getInsertAction().isEnabled());
                assertTrue(table.getDeleteAction().isEnabled());
                table.cleanup();
            }
        });
    }

    @Test
    public void rowHeadersFollowTheTableWhenItsRowsAreRemoved() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                DefaultTableModel model = new DefaultTableModel(10, 2);
                // Checks both scroll pane kinds over the same table.
                JTable[] headers = rowHeaders(new JTable(model));
                for (int i = 0; i < headers.length; i++)
                    headers[i].setRowSelectionInterval(8, 8);
                model.setRowCount(3);
                for (int i = 0; i < headers.length; i++)
                {
                    assertEquals(3, headers[i].getRowCount());
                    // No selection may remain: row 8 is gone, and -1 is what an empty selection
                    // model reports.
                    assertEquals(-1, headers[i].getSelectionModel().getMaxSelectionIndex());
                }
            }
        });
    }

    @Test
    public void rowHeadersFollowTheTableWhenAllItsDataChanges() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                DefaultTableModel model = new DefaultTableModel(10, 2);
                JTable[] headers = rowHeaders(new JTable(model));
                // Shrinks the data vector directly without row events, so only
                // fireTableDataChanged tells the headers.
                model.getDataVector().setSize(3);
                model.fireTableDataChanged();
                for (int i = 0; i < headers.length; i++)
                    assertEquals(3, headers[i].getRowCount());
            }
        });
    }

    @Test
    public void aRowHeaderIsBuiltAroundATableWithNoColumnsYet() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // Four rows and no columns: each header must still show four rows.
                JTable[] headers = rowHeaders(new JTable(new DefaultTableModel(4, 0)));
                for (int i = 0; i < headers.length; i++)
                    assertEquals(4, headers[i].getRowCount());
            }
        });
    }

    @Test
    public void pastedTextSplitsIntoRowsAndFields()
    {
        // Rows split at CRLF and fields at tabs, and the second row has only one field.
        Object[][] values = SpreadsheetUtils.tabbedValuesToArray("1\t2\r\n3\r\n");
        assertEquals(2, values.length);
        assertArrayEquals(new Object[] { "1", "2" }, values[0]);
        // The short row is padded with null to the width of the widest row, 2.
        assertArrayEquals(new Object[] { "3", null }, values[1]);
    }

    @Test
    public void valueHeadersShowNothingForANullValue() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                JTable table = new JTable(1, 2);
                // A column header renderer using the value scheme.
                HeaderRenderer renderer = new HeaderRenderer(HeaderRenderer.TYPE_COLUMN_HEADER,
                                                             HeaderRenderer.SCHEME_VALUE);
                // A first call with a value, so the null call that follows must not keep the text
                // Name.
                renderer.getTableCellRendererComponent(table, "Name", false, false, -1, 0);
                JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, null, false, false, -1, 1);
                assertEquals("", label.getText());
                // Releases the renderer through its cleanup method.
                renderer.cleanup();
            }
        });
    }

    /** A target that can print. */
    static class Printable implements IPrintingOpProvider
    {
        /**
         * An enabled print action that does nothing. The print selection and page setup actions
         * are null.
         */
        final Action fPrint = new AbstractAction("Print") {
            public void actionPerformed(ActionEvent e) { }
        };

        public Action getPrintAction() { return fPrint; }
        public Action getPrintSelectionAction() { return null; }
        public Action getPageSetupAction() { return null; }
    }

    @Test
    public void aToolBarBuiltWithoutPrintingTakesANewTarget() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // A plain Object as target implements none of the printing interfaces.
                SpreadsheetToolBar bar = new SpreadsheetToolBar(new Object());
                bar.reassociateActions(new Printable());
                // After the toolbar is reassociated with a target that can print, the copy button
                // must still hold the default copy action.
                assertEquals(SpreadsheetActions.getDefaultCopyAction(), bar.fCopyButton.getAction());
            }
        });
    }

    /** The row header tables of both scroll panes, each over the given table. */
    private static JTable[] rowHeaders(JTable table)
    {
        // Builds a new scroll pane of each kind over the same table and reads each header from its
        // pane's row header view.
        return new JTable[] { (JTable) new RowHeaderScrollPane(table).getRowHeader().getView(),
                              (JTable) new SpreadsheetScrollPane(table).getRowHeader().getView() };
    }

    private static String clipboardText()
    {
        try
        {
            // Reads the clipboard as a plain string; any failure becomes an AssertionError that
            // keeps the cause.
            return (String) MJClipboard.getMJClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
