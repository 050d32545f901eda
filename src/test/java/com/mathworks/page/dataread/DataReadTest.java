/*
 * Builds the import preview's variable list and data table on the Swing thread and reads back what
 * each cell shows. The list is made by class name through Beans.instantiate, and its size, byte
 * and class columns and its tick column are checked. The table is filled with mixed and then
 * numeric data to check contents and alignment.
 */
package com.mathworks.page.dataread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.Beans;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The import preview beans, made by class name as the import wizard does, show the file's
 * variables and its data.
 */
public class DataReadTest {

    @Test
    public void theVariableListShowsSizesAndTicks() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // A null class loader makes Beans.instantiate fall back to the system class
                    // loader.
                    ScrollingList list = (ScrollingList) Beans.instantiate(null, "com.mathworks.page.dataread.ScrollingList");
                    list.addItem("x", new int[] {3, 4}, 96, "double", 2);
                    list.addItem("s", new int[] {1, 5, 2}, 10, "char", 3);
                    list.addItem("big", new int[] {2, 2, 2, 2}, 128, "double", 4);

                    // Column 2 joins up to three dimensions with "x", while the four-dimensional
                    // item shows as "4D"; column 3 holds the byte count and column 4 the class.
                    assertEquals("3x4", list.getCellData(0, 2));
                    assertEquals("1x5x2", list.getCellData(1, 2));
                    assertEquals("4D", list.getCellData(2, 2));
                    assertEquals("96", list.getCellData(0, 3));
                    assertEquals("char", list.getCellData(1, 4));

                    // Items start ticked, and column 0 holds the tick, so writing FALSE there
                    // deselects the item.
                    assertTrue(list.isSelected(1));
                    list.setCellData(1, 0, Boolean.FALSE);       // the user unticks it
                    assertFalse(list.isSelected(1));
                    assertEquals("big", list.getName(2));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void theDataTableShowsOnlyTheDataGiven() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DataTable table = new DataTable(4, 4);
                // The second array holds one flag per cell. Cells flagged 1 are aligned as text,
                // to the left (0), and cells flagged 0 as numbers, to the right (2).
                table.setMixedData(new String[][] {{"a", "1"}, {"b", "2"}}, new double[][] {{1, 0}, {1, 0}});
                assertEquals("a", table.getCellData(0, 0));
                assertEquals("2", table.getCellData(1, 1));
                assertEquals(0, table.getCellStyle(0, 0).getHAlignment());     // text to the left
                assertEquals(2, table.getCellStyle(0, 1).getHAlignment());     // numbers to the right

                // New numeric data replaces the whole table rather than merging, so the old cell
                // (1, 1) comes back null.
                table.setNumericData(new String[][] {{"7"}});
                assertEquals("7", table.getCellData(0, 0));
                assertNull(table.getCellData(1, 1));            // cells without data are cleared
                assertEquals(2, table.getCellStyle(0, 0).getHAlignment());
            }
        });
    }
}
