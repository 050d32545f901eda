/*
 * Drives the Basic Fitting window against a stubbed basicfitdatastat host call. The stub records
 * every call's arguments and answers the commands the window needs. Each user action runs on the
 * Swing event thread; then the test waits for the command it should produce and checks its full
 * arguments. Results are polled until the window shows the host's answers. The window opens and
 * closes through the host as well.
 */
package com.mathworks.page.basicfit;

import static com.mathworks.mwswing.SwingTestUtil.eventually;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.waitForCommand;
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

import org.junit.After;
import org.junit.Test;

/**
 * The Basic Fitting window opens with what the host sends, each user action goes to the host
 * as a basicfitdatastat command, and the host's answers are shown.
 */
public class BasicFitTest {

    /**
     * A Vector, since the host stub adds to it from whichever thread calls it while the test waits
     * on it.
     */
    private final List<String> fCommands = new Vector<String>();

    @After
    public void forgetHost() {
        // Removes the stub so later tests do not reach this one's answer.
        Matlab.setAnswer("basicfitdatastat", null);
    }

    /** The table of evaluated results: the one with the columns X and f(X). */
    private static JTable evalTable(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable && ((JTable) k).getColumnCount() == 2
                && "f(X)".equals(((JTable) k).getColumnName(1)))
                return (JTable) k;
            // Searches depth-first through nested containers and returns the first match, or null
            // when none is found.
            if (k instanceof Container) {
                JTable f = evalTable((Container) k);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    private static void onEDT(Runnable r) throws Exception {
        SwingTestUtil.onEdt(r);
        SwingTestUtil.flush();
    }

    @Test
    public void fitsAndEvaluationGoThroughTheHost() throws Exception {
        Matlab.setAnswer("basicfitdatastat", new Matlab.Answer() {
            // Records each call, then answers by command name; any other command gets null.
            public Object answer(Object[] args) {
                fCommands.add(Arrays.deepToString(args));
                String cmd = (String) args[0];
                if (cmd.equals("bfitopen"))
                    return new Object[] {new Object[] {new double[] {101}}, new String[] {"data1"},
                        new double[] {1}, new boolean[12], new double[] {0, 0, 2, 0, 0, 0, 0, 0, 1},
                        "", "", "", new double[] {12}, ""};
                if (cmd.equals("bfitcheckfitbox"))
                    return new Object[] {"y = 2*x + 1", new double[] {0}};
                // Only the five-argument evaluation, the one made from the Evaluate button, gets
                // values; the six-argument one sent after ticking a fit gets null.
                if (cmd.equals("bfitevalfitbutton") && args.length == 5)
                    return new Object[] {new String[] {"1", "2", "3"}, new String[] {"3", "5", "7"}};
                return null;
            }
        });
        // Sends bfitopen with 7 as an array and "bf"; the window title carries the same 7.
        BasicFit.showBasicFit(7);
        waitForCommand(fCommands, "[bfitopen, [7.0], bf]");
        Frame frame = null;
        // Polls up to 100 times, 50 ms apart, about five seconds, for the shown frame with that
        // title.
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
                ((AbstractButton) findNamed(pane, "More")).doClick();
                ((AbstractButton) findNamed(pane, "More")).doClick();
                ((JTable) SwingTestUtil.find(pane, JTable.class)).setValueAt(Boolean.TRUE, 2, 0);
            }
        });
        // Ticking the third fit sends its index 2 along with the data set handle 101.0 from the
        // open reply.
        assertEquals("[bfitcheckfitbox, 1, 101.0, 2, 0, 2, 0, 0, 1, 0]", waitForCommand(fCommands, "[bfitcheckfitbox"));
        waitForCommand(fCommands, "[bfitevalfitbutton, 101.0, 2, , 0, 1]");
        eventually(new Runnable() {
            public void run() {
                assertEquals("y = 2*x + 1", ((JTextArea) findNamed(pane, "NumericFitTextArea")).getText());
                // The fit choice moves to index 2, the fit just ticked.
                assertEquals(2, ((JComboBox) findNamed(pane, "NumericalFitChoice")).getSelectedIndex());
            }
        });
        onEDT(new Runnable() {
            public void run() {
                ((AbstractButton) findNamed(pane, "ShowEquationsCheck")).doClick();
            }
        });
        assertEquals("[bfitcheckshowequations, 1, 101.0, 2]", waitForCommand(fCommands, "[bfitcheckshowequations"));

        // evaluate the fit at 1:3; the host's values fill the table
        onEDT(new Runnable() {
            public void run() {
                ((JTextField) findNamed(pane, "EvaluateTextField")).setText("1:3");
                ((AbstractButton) findNamed(pane, "EvaluateButton")).doClick();
            }
        });
        // The typed range "1:3" goes to the host as text.
        assertEquals("[bfitevalfitbutton, 101.0, 2, 1:3, 0]", waitForCommand(fCommands, "[bfitevalfitbutton, 101.0, 2, 1:3"));
        eventually(new Runnable() {
            public void run() {
                JTable eval = evalTable(pane);
                assertEquals(3, eval.getRowCount());
                // Row 2 holds the host's third value, "7".
                assertEquals("7", eval.getValueAt(2, 1));
                assertTrue(((AbstractButton) findNamed(pane, "EvaluateS2WButton")).isEnabled());
            }
        });
        onEDT(new Runnable() {
            public void run() {
                ((AbstractButton) findNamed(pane, "Close")).doClick();
            }
        });
        // Closing sends bfitcleanup with the same 7.0; the test then waits up to about five
        // seconds for the frame to be disposed.
        assertEquals("[bfitcleanup, 7.0, 3.0]", waitForCommand(fCommands, "[bfitcleanup"));
        for (int wait = 0; wait < 100 && frame.isDisplayable(); wait++)
            Thread.sleep(50);
        assertFalse(frame.isDisplayable());
    }
}
