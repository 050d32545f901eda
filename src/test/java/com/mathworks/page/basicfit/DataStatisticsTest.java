/*
 * Drives the Data Statistics window against a stubbed basicfitdatastat host call. Opening asks the
 * host for two data sets, their statistics and tick states, which fill the table. Ticking a
 * statistic sends bfitplotdatastats. Picking the other set sends bfitdatastatupdate and redraws
 * from the reply. Closing sends bfitdatastatcleanup. The window is built and changed on the Swing
 * event thread.
 */
package com.mathworks.page.basicfit;

import static com.mathworks.mwswing.SwingTestUtil.eventually;
import static com.mathworks.mwswing.SwingTestUtil.waitForCommand;
import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Data Statistics window shows the statistics the host computes, and ticking a statistic
 * or choosing another data set goes to the host.
 */
public class DataStatisticsTest {

    /**
     * A Vector, since the stub adds to it from the host's calling thread while the test waits on
     * it.
     */
    private final List<String> fCommands = new Vector<String>();

    @After
    public void forgetHost() {
        Matlab.setAnswer("basicfitdatastat", null);
    }

    /**
     * Varargs only make the stub's statistic columns readable as one list each.
     */
    private static String[] stats(String... v) {
        return v;
    }

    @Test
    public void statisticsComeFromTheHostAndTicksGoBack() throws Exception {
        Matlab.setAnswer("basicfitdatastat", new Matlab.Answer() {
            public Object answer(Object[] args) {
                fCommands.add(Arrays.deepToString(args));
                // Gives handles 201 and 202, names for both sets, six statistics each for X and Y,
                // no ticks, and the column headers.
                if (args[0].equals("bfitopen"))
                    return new Object[] {new Object[] {new double[] {201}, new double[] {202}},
                        new String[] {"set A", "set B"},
                        stats("1", "9", "5", "5", "2.7", "8"), stats("2", "18", "10", "10", "5.5", "16"),
                        new boolean[5], new boolean[5], "A x", "A y"};
                if (args[0].equals("bfitdatastatupdate"))
                    return new Object[] {stats("0", "1", "0.5", "0.5", "0.3", "1"), stats("3", "4", "3.5", "3.5", "0.7", "1"),
                        new boolean[5], new boolean[] {false, true, false, false, false}, "B x", "B y"};
                return null;
            }
        });
        final DataStatistics[] ds = new DataStatistics[1];
        // invokeAndWait keeps the test from reading ds[0] before the window exists.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ds[0] = DataStatistics.showDataStats(4);
            }
        });
        // The finally block closes the window even when an assertion fails, so the cleanup command
        // is still sent.
        try {
            waitForCommand(fCommands, "[bfitopen, [4.0], ds]");
            eventually(new Runnable() {
                public void run() {
                    JTable t = (JTable) SwingTestUtil.find(ds[0].getContentPane(), JTable.class);
                    // Values are shown with a trailing space; row 2 is the third statistic, 5 for
                    // X.
                    assertEquals("5 ", t.getValueAt(2, 1));          // mean of X
                    assertEquals("16 ", t.getValueAt(5, 3));         // range of Y
                    assertEquals("A y", t.getColumnModel().getColumn(3).getHeaderValue());
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((JTable) SwingTestUtil.find(ds[0].getContentPane(), JTable.class)).setValueAt(Boolean.TRUE, 2, 4);   // tick the mean of Y
                }
            });
            assertEquals("[bfitplotdatastats, 201.0, mean, y, 1]", waitForCommand(fCommands, "[bfitplotdatastats"));

            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((JComboBox) SwingTestUtil.find(ds[0].getContentPane(), JComboBox.class)).setSelectedIndex(1);
                }
            });
            // Choosing index 1 sends the figure 4.0 and the second set's handle 202.0; the stub's
            // update reply then refills the table.
            assertEquals("[bfitdatastatupdate, 4.0, 202.0]", waitForCommand(fCommands, "[bfitdatastatupdate"));
            eventually(new Runnable() {
                public void run() {
                    JTable t = (JTable) SwingTestUtil.find(ds[0].getContentPane(), JTable.class);
                    assertEquals("3.5 ", t.getValueAt(2, 3));
                    // The second Y tick in the reply is true and shows in row 1, while the mean's
                    // tick in row 2 is now off.
                    assertEquals(Boolean.TRUE, t.getValueAt(1, 4));
                    assertEquals(Boolean.FALSE, t.getValueAt(2, 4));
                    assertEquals("B x", t.getColumnModel().getColumn(1).getHeaderValue());
                }
            });
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ds[0].closeDataStats();
                }
            });
        }
        assertEquals("[bfitdatastatcleanup, 4.0]", waitForCommand(fCommands, "[bfitdatastatcleanup"));
    }
}
