/*
 * Checks how TableData reports changes and how Table follows them. Setting a cell beyond the
 * data's bounds grows them first, and adding or removing rows shifts both the cell data and the
 * selection. Column headers live outside the data, cell styles fall back through cell, column and
 * table styles, and an open cell editor commits to its cell even after rows move. A TreeData
 * attached to a table keeps one row per visible item, keeping selection and expansion across
 * changes.
 */
package com.mathworks.mwt.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwt.MWTextField;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * The events of table data, and what the grid and its tree do with them: bounds grow for a value
 * set outside them, rows added and removed move the selection, a tree keeps the table's rows in
 * step with its shown items, and cell styles cascade.
 */
public class TableDataTest {

    /**
     * Logs each event as a short string so the tests can check both order and the row, column and
     * size carried.
     */
    static class Recorder implements TableDataListener {
        Vector fEvents = new Vector();

        public void dataChanged(TableDataEvent e) {
            fEvents.addElement("changed " + e.fRow + "," + e.fColumn);
        }

        public void dataBoundsChanging(TableDataEvent e) {
            fEvents.addElement("changing");
        }

        public void dataBoundsChanged(TableDataEvent e) {
            fEvents.addElement("bounds " + e.fWidth + "x" + e.fHeight);
        }

        public void rowsAdded(TableDataEvent e) {
            fEvents.addElement("added " + e.fRow + "+" + e.fHeight);
        }

        public void rowsRemoved(TableDataEvent e) {
            fEvents.addElement("removed " + e.fRow + "+" + e.fHeight);
        }
    }

    @Test
    public void dataEventsAndTheGridFollowingThem() {
        Table table = new Table();
        TableData data = table.getData();
        Recorder r = new Recorder();
        data.addDataListener(r);

        // On an empty table, writing row 2, column 1 needs 2 columns and 3 rows, so the bounds
        // change is announced first, then the cell change.
        table.setCellData(2, 1, "x");
        assertEquals("changing", r.fEvents.elementAt(0));
        assertEquals("bounds 2x3", r.fEvents.elementAt(1));
        assertEquals("changed 2,1", r.fEvents.elementAt(2));
        // Reading outside the bounds gives null rather than failing.
        assertNull(data.getData(5, 5));

        table.select(2, 1);
        // Two rows inserted at 0 move "x" from row 2 to row 4, and the selection moves with it.
        data.addRows(0, 2);
        assertEquals("added 0+2", r.fEvents.lastElement());
        assertEquals("x", table.getCellData(4, 1));
        assertEquals(4, table.getFirstSelectedRow());
        data.removeRows(0, 1);
        assertEquals(3, table.getFirstSelectedRow());
        data.removeRows(3, 1);
        assertEquals("removed 3+1", r.fEvents.lastElement());
        // After the selected row itself is removed, the table reports -2 as the first selected
        // row.
        assertEquals(-2, table.getFirstSelectedRow());

        // header data is the table's, not the data's
        table.setColumnHeaderData(0, "Name");
        // Row -1 reads the column header, and setting it leaves the data width at 2.
        assertEquals("Name", table.getCellData(-1, 0));
        assertEquals(2, data.getWidth());

        // styles cascade: cell, row, column, table
        Style column = new Style(256);
        Style cell = new Style();
        cell.setForeground(Color.red);
        table.getTableStyle().setHAlignment(2);
        table.setColumnStyle(1, column);
        table.setCellStyle(0, 1, cell);
        // The column style's alignment overrides the table's 2, while the foreground comes from
        // the cell style.
        assertEquals(0, table.getCellStyle(0, 1).getHAlignment());
        assertEquals(Color.red, table.getCellStyle(0, 1).getForeground());
        assertEquals(2, table.getCellStyle(0, 0).getHAlignment());
        // The red foreground was set on cell 0,1 only, so cell 1,1 has none.
        assertNull(table.getCellStyle(1, 1).getForeground());
    }

    @Test
    public void anEditEndedByLeavingTheFieldGoesToItsCellAfterRowsAreAddedAbove() {
        Table table = new Table();
        table.getTableStyle().setEditable(true);
        table.setCellData(0, 0, "a");
        table.setCellData(1, 0, "b");
        table.select(1, 0);
        // F2 on the selected editable cell opens a text field, added as the table's last child.
        table.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2,
            KeyEvent.CHAR_UNDEFINED));
        MWTextField field = (MWTextField) table.getComponent(table.getComponentCount() - 1);
        field.setText("B");

        // The edited cell "b" moves from row 1 to row 2 while the edit is still open.
        table.getData().addRows(0, 1);
        FocusListener[] listeners = field.getView().getFocusListeners();
        // Losing focus ends the edit, and the text must land at row 2, where the edited cell now
        // is, not at row 1, which now holds "a".
        for (int i = 0; i < listeners.length; i++)
            listeners[i].focusLost(new FocusEvent(field.getView(), FocusEvent.FOCUS_LOST));

        assertEquals("a", table.getCellData(1, 0));
        assertEquals("B", table.getCellData(2, 0));
    }

    @Test
    public void aTreeShowsItsExpandedItemsAsRows() {
        Table table = new Table();
        table.setColumnCount(1);
        TreeData tree = new TreeData(table);
        table.setTreeData(tree);
        // Items inserted under -1 are top-level; only these two are shown at first.
        int products = tree.insertItem(-1, -1, "Products", true);
        int other = tree.insertItem(-1, -1, "Other", false);
        int toolbox = tree.insertItem(products, -1, "Toolbox", true);
        int demo = tree.insertItem(toolbox, -1, "Demo", false);
        assertEquals(2, table.getTableSize().height);

        tree.expandItem(products);
        // Expanding Products shows Toolbox at row 1 at depth 1, so Other moves to row 2.
        assertEquals(3, table.getTableSize().height);
        assertEquals("Toolbox", table.getCellData(1, 0));
        assertEquals(toolbox, tree.getItemId(1));
        assertEquals(1, tree.getDepth(toolbox));

        // Row 2 is Other; expanding Toolbox inserts Demo at row 2, and the selection follows Other
        // to row 3.
        table.select(2, 0);
        tree.expandItem(toolbox);
        assertEquals("Demo", table.getCellData(2, 0));
        assertEquals(2, tree.getMaxDepth());
        assertEquals("the selected item keeps its selection as rows move", 3,
            table.getFirstSelectedRow());

        tree.collapseItem(products);
        assertEquals(2, table.getTableSize().height);
        assertEquals(1, table.getFirstSelectedRow());
        // Collapsing Products hides Toolbox and Demo, but Toolbox remembers being expanded.
        assertTrue(tree.isExpanded(toolbox));

        tree.removeItem(toolbox);
        assertFalse(tree.hasChildren(products));
        // Demo is no longer linked to a parent after Toolbox is removed.
        assertEquals(-1, tree.getParent(demo));
        assertEquals(-1, tree.getNextSibling(other));
        // Other remains the second top-level item and the last one.
        assertEquals(other, tree.getChildren(-1)[1]);
    }
}
