/*
 * Opens the Array Editor's table on variable A while this test answers the engine's requests
 * through Matlab.setAnswer. The dbstack and exist answers let the editor find A, eval returns the
 * array itself, and arrayviewfunc returns the printed elements one per line in column order and
 * records the format asked for. The table does not show the data at once, so each test polls with
 * waitFor until the expected text appears, and checks assignments by searching the part of the
 * engine's log written since the test began.
 */
package com.mathworks.mlwidgets.array;

import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The Array Editor on a 2x3 double matrix A, with the engine's part played here: it hands out the
 * array and prints its elements in the number format asked for.
 */
public class ArrayEditorTest
{
    /**
     * The format argument of every arrayviewfunc request, in order; a Vector is synchronized, so
     * answers may add to it off the test thread.
     */
    private final Vector fFormats = new Vector();
    /**
     * Printed elements of the 2x3 matrix in column order: A(1,1)=1, A(2,1)=4, A(1,2)=2.5 and so
     * on, so the table shows 2.5 at row 0, column 1. It is volatile because the answer reads it
     * while tests replace it.
     */
    private volatile String fData = "1\n4\n2.5\n5\n3\n0.006\n";

    /** Where this test's requests start in the engine's log. */
    private static int sMark;

    @Before
    public void playTheEngine()
    {
        // The log is shared by all tests, so its size at this point marks where this test's
        // requests begin.
        sMark = Matlab.getLog().size();
        // stopped in inner, called from outer (the same stack as the stack selector's test)
        Matlab.setAnswer("dbstack", new Matlab.Answer() {
            public Object answer(Object[] args) { return "> inner at line 12\n  outer at line 4\n"; }
        });
        Matlab.setAnswer("exist", new Matlab.Answer() {
            public Object answer(Object[] args) { return new double[] {1}; }
        });
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new MLArrayRef(6, new int[] {2, 3}, new double[] {1, 4, 2.5, 5, 3, 0.006});
            }
        });
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // args[2] holds the number format the editor asked for.
                fFormats.add(args[2]);
                return fData;
            }
        });
    }

    private static boolean requested(final String line)
    {
        List log = Matlab.getLog();
        // Requests are logged with an engine: prefix.
        return log.subList(sMark, log.size()).contains("engine: " + line);
    }

    private static ArrayTable openEditor() throws Exception
    {
        final ArrayTable[] table = new ArrayTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new ArrayTable(new MatlabArrayTableModel("A"));
                // Wrapping the table in an ArrayPanel is part of opening the editor; the panel
                // itself is not kept.
                new ArrayPanel(table[0]);
            }
        });
        return table[0];
    }

    /**
     * Reads the cell on the event thread and returns it as text.
     */
    private static String cell(final ArrayTable table, final int row, final int column) throws Exception
    {
        final Object[] value = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { value[0] = table.getValueAt(row, column); }
        });
        return (String)value[0];
    }

    @Test
    public void editingAndPastingSendAssignments() throws Exception
    {
        final ArrayTable table = openEditor();
        waitFor("the data", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf("2.5".equals(table.getValueAt(0, 1))); }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Zero-based table cells map to one-based indexes: row 1, column 2 becomes A(2,3),
                // and column 4, past the three columns, becomes A(2,5).
                table.setValueAt("42", 1, 2);
                table.setValueAt("7", 1, 4);
            }
        });
        waitFor("the assignment", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf(requested("eval A(2,3) = 42;") && requested("eval A(2,5) = 7;")); }
        });

        // One tab-separated row pasted at the top-left cell becomes a single assignment to row
        // range 1:1 and column range 1:2.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("7\t8\n"), null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.changeSelection(0, 0, false, false);
                table.getPasteAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "paste"));
            }
        });
        waitFor("the paste", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf(requested("eval A(1:1,1:2) = [7, 8];")); }
        });
    }

    @Test
    public void aCharVariableShowsItsText() throws Exception
    {
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) { return new MLArrayRef(4, new int[] {1, 5}, "hello"); }
        });
        fData = "hello" + System.getProperty("line.separator");
        final ArrayTable table = openEditor();
        waitFor("the text", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf("hello".equals(table.getValueAt(0, 0))); }
        });
    }

    @Test
    public void aCellOfStringsShowsItsStrings() throws Exception
    {
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new MLArrayRef(1, new int[] {2, 1}, new MLArrayRef[] {
                    new MLArrayRef(4, new int[] {1, 2}, "ab"), new MLArrayRef(4, new int[] {1, 2}, "cd")});
            }
        });
        // one string per line, each followed by one character
        String nl = System.getProperty("line.separator");
        fData = "ab " + nl + "cd " + nl;
        final ArrayTable table = openEditor();
        waitFor("the strings", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf("ab".equals(table.getValueAt(0, 0)) && "cd".equals(table.getValueAt(1, 0))); }
        });
    }

    @Test
    public void numberFormatsAreAskedOfTheEngine() throws Exception
    {
        final ArrayTable table = openEditor();
        waitFor("the data", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf("0.006".equals(table.getValueAt(1, 2))); }
        });
        // The first fetch asks for shortG.
        assertEquals("shortG", fFormats.lastElement());

        // short is shown as short g and long as long g; the others as they are
        String[] expected = {"shortG", "shortE", "shortG", "longG", "longE", "longG", "hex", "bank", "+", "rational"};
        // After each format action, table.getFormat equals the action's index; the request count
        // taken before the action makes the wait look for a new request rather than an earlier
        // one.
        for (int i = 0; i < expected.length; i++)
        {
            final int format = i;
            final int asked = fFormats.size();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { table.getFormatActions()[format].actionPerformed(null); }
            });
            waitFor("format " + i, new java.util.concurrent.Callable() {
                public Object call() { return Boolean.valueOf(fFormats.size() > asked); }
            });
            assertEquals(expected[i], fFormats.lastElement());
            assertEquals(i, table.getFormat());
        }

        // A common scale factor printed ahead of the elements is not an element
        fData = "  1.0e+03 *\n0.0010\n0.0040\n0.0025\n0.0050\n0.0030\n6.0000e-06\n";
        // Asking for FORMAT_SHORT again refetches with the scaled data set above; the scale line
        // is skipped, so the six values still land in column order, with the last at row 1, column
        // 2.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table.getFormatActions()[MatlabVariableData.FORMAT_SHORT].actionPerformed(null); }
        });
        waitFor("the scaled data", new java.util.concurrent.Callable() {
            public Object call() { return Boolean.valueOf("0.0010".equals(table.getValueAt(0, 0))); }
        });
        assertEquals("6.0000e-06", cell(table, 1, 2));
    }
}
