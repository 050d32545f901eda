package com.mathworks.page.basicfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * G1: the Basic Fitting window opens with what the host sends, each user action goes to the host
 * as a basicfitdatastat command, and the host's answers are shown.
 */
public class BasicFitTest {

    private final List<String> fCommands = new Vector<String>();

    @After
    public void forgetHost() {
        Matlab.setAnswer("basicfitdatastat", null);
    }

    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** The table of evaluated results: the one with the columns X and f(X). */
    private static JTable evalTable(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable && ((JTable) k).getColumnCount() == 2
                && "f(X)".equals(((JTable) k).getColumnName(1)))
                return (JTable) k;
            if (k instanceof Container) {
                JTable f = evalTable((Container) k);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    private String waitForCommand(String prefix) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            synchronized (fCommands) {
                for (String c : fCommands)
                    if (c.startsWith(prefix))
                        return c;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not sent: " + prefix + " (sent " + fCommands + ")");
    }

    /** Runs the checks on the event thread until they pass, for at most five seconds. */
    private static void eventually(final Runnable checks) throws Exception {
        for (int wait = 0; ; wait++) {
            final AssertionError[] failed = new AssertionError[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        checks.run();
                    } catch (AssertionError e) {
                        failed[0] = e;
                    }
                }
            });
            if (failed[0] == null)
                return;
            if (wait == 100)
                throw failed[0];
            Thread.sleep(50);
        }
    }

    private static void onEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void fitsAndEvaluationGoThroughTheHost() throws Exception {
        Matlab.setAnswer("basicfitdatastat", new Matlab.Answer() {
            public Object answer(Object[] args) {
                fCommands.add(Arrays.deepToString(args));
                String cmd = (String) args[0];
                if (cmd.equals("bfitopen"))
                    return new Object[] {new Object[] {new double[] {101}}, new String[] {"data1"},
                        new double[] {1}, new boolean[12], new double[] {0, 0, 2, 0, 0, 0, 0, 0, 1},
                        "", "", "", new double[] {12}, ""};
                if (cmd.equals("bfitcheckfitbox"))
                    return new Object[] {"y = 2*x + 1", new double[] {0}};
                if (cmd.equals("bfitevalfitbutton") && args.length == 5)
                    return new Object[] {new String[] {"1", "2", "3"}, new String[] {"3", "5", "7"}};
                return null;
            }
        });
        BasicFit.showBasicFit(7);
        waitForCommand("[bfitopen, [7.0], bf]");
        Frame frame = null;
        for (int wait = 0; wait < 100 && frame == null; wait++) {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().equals("Basic Fitting - 7"))
                    frame = f;
            Thread.sleep(50);
        }
        final Container pane = ((javax.swing.JFrame) frame).getContentPane();

        // show all three panels, then tick "linear", the third fit
        onEDT(new Runnable() {
            public void run() {
                ((AbstractButton) find(pane, "More")).doClick();
                ((AbstractButton) find(pane, "More")).doClick();
                ((JTable) SwingTestUtil.find(pane, JTable.class)).setValueAt(Boolean.TRUE, 2, 0);
            }
        });
        assertEquals("[bfitcheckfitbox, 1, 101.0, 2, 0, 2, 0, 0, 1, 0]", waitForCommand("[bfitcheckfitbox"));
        waitForCommand("[bfitevalfitbutton, 101.0, 2, , 0, 1]");
        eventually(new Runnable() {
            public void run() {
                assertEquals("y = 2*x + 1", ((JTextArea) find(pane, "NumericFitTextArea")).getText());
                assertEquals(2, ((JComboBox) find(pane, "NumericalFitChoice")).getSelectedIndex());
            }
        });
        onEDT(new Runnable() {
            public void run() {
                ((AbstractButton) find(pane, "ShowEquationsCheck")).doClick();
            }
        });
        assertEquals("[bfitcheckshowequations, 1, 101.0, 2]", waitForCommand("[bfitcheckshowequations"));

        // evaluate the fit at 1:3; the host's values fill the table
        onEDT(new Runnable() {
            public void run() {
                ((JTextField) find(pane, "EvaluateTextField")).setText("1:3");
                ((AbstractButton) find(pane, "EvaluateButton")).doClick();
            }
        });
        assertEquals("[bfitevalfitbutton, 101.0, 2, 1:3, 0]", waitForCommand("[bfitevalfitbutton, 101.0, 2, 1:3"));
        eventually(new Runnable() {
            public void run() {
                JTable eval = evalTable(pane);
                assertEquals(3, eval.getRowCount());
                assertEquals("7", eval.getValueAt(2, 1));
                assertTrue(((AbstractButton) find(pane, "EvaluateS2WButton")).isEnabled());
            }
        });
        onEDT(new Runnable() {
            public void run() {
                ((AbstractButton) find(pane, "Close")).doClick();
            }
        });
        assertEquals("[bfitcleanup, 7.0, 3.0]", waitForCommand("[bfitcleanup"));
        for (int wait = 0; wait < 100 && frame.isDisplayable(); wait++)
            Thread.sleep(50);
        assertFalse(frame.isDisplayable());
    }
}
