/*
 * Drives the colormap editor on the Swing thread while an answer registered for colormapeditor
 * records every call's arguments in fRequests and, for request code 6, returns a gray map. The
 * test picks "gray" from the standard-map submenu, waits for the editor to take the map, then
 * clicks Apply. It reads back what Apply sent, looking each request up by the code in its first
 * row through lastRequest.
 */
package com.mathworks.page.cmapeditor;

import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The colormap editor fed a colormap by the host; a standard map chosen from the Tools menu
 * comes from the host, and Apply sends the edited map back with colormapeditor.
 */
public class CMEditorTest {

    /** What the host's colormapeditor function received, one request per entry. */
    private final List<double[][]> fRequests = new Vector<double[][]>();

    @After
    public void forgetHost() {
        // Clears the registered answer so later tests no longer record into this test's list or
        // get its gray map.
        Matlab.setAnswer("colormapeditor", null);
    }

    /**
     * Polls up to 100 times at 50 ms each, about five seconds in all, for a recorded request whose
     * first value equals code. It scans from the end so the newest match wins, and it throws
     * AssertionError when none arrives.
     */
    private double[][] lastRequest(int code) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            // The answer appends from the host's calling thread while this loop reads the list, so
            // the scan holds the Vector's lock.
            synchronized (fRequests) {
                for (int i = fRequests.size() - 1; i >= 0; i--)
                    if (fRequests.get(i)[0][0] == code)
                        return fRequests.get(i);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no colormapeditor request " + code);
    }

    @Test
    public void aStandardMapFromTheHostIsAppliedToTheFigure() throws Exception {
        Matlab.setAnswer("colormapeditor", new Matlab.Answer() {
            public Object answer(Object[] args) {
                double[][] request = new double[args.length][];
                for (int i = 0; i < args.length; i++)
                    request[i] = args[i] instanceof double[] ? (double[]) args[i] : new double[] {((int[]) args[i])[0]};
                fRequests.add(request);
                if (request[0][0] == 6) {           // a standard map of the asked size: gray
                    int n = (int) request[2][0];
                    double[] map = new double[3 * n];
                    // The map is laid out column by column, with entry (row i, colour j) at i +
                    // n*j. Every colour ramps as i/(n-1), so for n = 16 row 8 is 8/15, about
                    // 0.533.
                    for (int i = 0; i < n; i++)
                        for (int j = 0; j < 3; j++)
                            map[i + n * j] = (double) i / (n - 1);
                    return map;
                }
                return null;
            }
        });
        // A one-element array lets the Runnable hand the editor it creates back to the test
        // thread.
        final CMEditor[] editor = new CMEditor[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = new CMEditor();
                editor[0].init();
                editor[0].setVisible();
                // Only the red column ramps in the initial map, so a green value of 8/15 at Apply
                // can only have come from the gray map.
                double[][] map = new double[16][3];
                for (int i = 0; i < 16; i++)
                    map[i][0] = i / 15.0;
                editor[0].getModel().setBestColorMapModel(map);
                editor[0].getModel().setColorLimits(new double[] {0, 10}, 0);
            }
        });
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Expects the standard maps to be the first item of the third menu, with each
                    // map as a menu item labelled by its name.
                    JMenu std = (JMenu) editor[0].getFrame().getJMenuBar().getMenu(2).getItem(0);
                    for (int i = 0; i < std.getItemCount(); i++)
                        if (std.getItem(i).getText().equals("gray"))
                            std.getItem(i).doClick();
                }
            });
            double[][] asked = lastRequest(6);
            assertEquals(6, (int) asked[1][0]);        // gray is the seventh standard map
            assertEquals(16, (int) asked[2][0]);
            // Waits up to about five seconds for the model's marker count to reach 2 before
            // pressing Apply.
            for (int wait = 0; wait < 100 && editor[0].getModel().getColorMarkerListSize() != 2; wait++)
                Thread.sleep(50);

            // Drops the requests made so far, so lastRequest(1) and lastRequest(2) can only find
            // what Apply sent.
            fRequests.clear();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((AbstractButton) SwingTestUtil.findNamed(editor[0].getFrame().getContentPane(), "cmeditpanel.apply")).doClick();
                }
            });
            double[][] sent = lastRequest(1);
            // 1 code row plus 16 map rows makes 17, and map row k sits in row k + 1, so sent[9][1]
            // is the green of map row 8, expected as 8/15 to within one step of 1/255.
            assertEquals(17, sent.length);              // the code row, then the map
            assertEquals(0.0, sent[1][0], 1e-6);
            assertEquals(8 / 15.0, sent[9][1], 1 / 255.0);
            assertEquals(1.0, sent[16][2], 1e-6);
            // The code 2 request carries the colour limits set earlier as {0, 10}, with the upper
            // limit in its second row.
            double[][] clim = lastRequest(2);
            assertEquals(10.0, clim[1][1], 1e-9);
        } finally {
            // Hides the frame even when an assertion failed.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    editor[0].getFrame().setVisible(false);
                }
            });
        }
    }
}
