/*
 * Simulates heading clicks by calling the table's press and release handlers directly with events
 * on its header, with no window shown. Column values are then read back as text joined by spaces.
 * The tests check that numeric strings sort as numbers, that a repeated click reverses the order,
 * that user data moves with its rows, that a moved column is used, and where nulls and Booleans
 * go.
 */
package com.mathworks.toolbox.testmeas;

import static org.junit.Assert.assertEquals;

import com.mathworks.toolbox.testmeas.guiutil.TMTable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The toolbox's sortable table: a click on a column heading sorts its rows, numbers as numbers,
 * and a second click reverses the order.
 */
public class TMTableTest
{
    private static void clickHeading(TMTable table, int column)
    {
        JTableHeader header = table.getTableHeader();
        // Sizing and laying out the header gives each column heading a non-empty rectangle without
        // a visible window.
        header.setSize(200, 20);
        table.setSize(200, 100);
        header.doLayout();
        Rectangle cell = header.getHeaderRect(column);
        int x = cell.x + cell.width / 2;
        long now = System.currentTimeMillis();
        // Press and release happen at the same point, inside the 20-pixel header, with a click
        // count of 1.
        table.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, 0, x, 5, 1, false));
        table.mouseReleased(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, x, 5, 1, false));
    }

    private static String column(TMTable table, int column)
    {
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++)
            text.append(row > 0 ? " " : "").append(table.getValueAt(row, column));
        return text.toString();
    }

    @Test
    public void headingClicksSortTheRows() throws Exception
    {
        Object[][] data = { { "two", "10" }, { "three", "9" }, { "one", "100" } };
        Object[] userData = { "b", "c", "a" };
        TMTable table = new TMTable(data, new String[] { "Name", "Count" }, userData);

        clickHeading(table, 1);
        // The strings "10", "9" and "100" are expected in the order 9, 10, 100 rather than the
        // text order 10, 100, 9. The names move with their rows, and the user data follows, so "c"
        // comes first.
        assertEquals("9 10 100", column(table, 1));
        assertEquals("three two one", column(table, 0));
        assertEquals("c", table.getUserData()[0]);

        // A second click on the same heading is expected to reverse the order.
        clickHeading(table, 1);
        assertEquals("100 10 9", column(table, 1));

        clickHeading(table, 0);
        // Clicking the Name heading sorts the names in ascending order: one, three, two.
        assertEquals("one three two", column(table, 0));
    }

    @Test
    public void headingClickAfterAColumnMoveSortsByTheClickedColumn() throws Exception
    {
        Object[][] data = { { "b", "1" }, { "c", "3" }, { "a", "2" } };
        TMTable table = new TMTable(data, new String[] { "Name", "Count" });

        // After the move, view column 0 shows Count. getValueAt uses view indices, so column 1 now
        // shows the names.
        table.moveColumn(0, 1);
        clickHeading(table, 0);
        assertEquals("1 2 3", column(table, 0));
        assertEquals("b a c", column(table, 1));
    }

    @Test
    public void headingClicksSortNumberBooleanAndEmptyCells() throws Exception
    {
        Object[][] data = { { Integer.valueOf(10), Boolean.TRUE }, { null, null }, { Integer.valueOf(9), Boolean.FALSE } };
        TMTable table = new TMTable(data, new String[] { "Count", "Done" });

        clickHeading(table, 0);
        // An empty cell is expected to sort before the numbers, and on the Done column false comes
        // before true.
        assertEquals("null 9 10", column(table, 0));

        clickHeading(table, 1);
        assertEquals("null false true", column(table, 1));
    }

    @Test
    public void tableWithAnEmptyCellInTheFirstRowPaints() throws Exception
    {
        TMTable table = new TMTable(new Object[][] { { null, "x" }, { "a", "y" } }, new String[] { "Name", "Label" });
        table.setSize(200, 40);
        // The test passes if painting with a null cell in the first row raises no exception.
        table.paint(new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
