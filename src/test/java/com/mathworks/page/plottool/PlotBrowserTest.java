/*
 * Shows the Plot Browser for a host with one axes titled "Signal" and a line "sin(t)", then acts
 * on its table and checks both the engine calls in the log and the listed entries. Each test calls
 * open first. The steps that change the view go through the Swing thread, and the steps that
 * change the figure go through the engine thread, each followed by settle.
 */
package com.mathworks.page.plottool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDBeanAdapter;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Plot Browser lists the figure's axes and series, hides, shows and deletes them, and adds
 * data to an axes.
 */
public class PlotBrowserTest {

    private PlotHost fHost;
    /**
     * Set by open on the engine thread; each test reads it only after settle.
     */
    private PlotBrowser fBrowser;

    @After
    public void tearDown() throws Exception {
        if (fHost != null)
            fHost.dispose();
    }

    /**
     * Builds the host and selection manager, creates the browser on the engine thread, and settles
     * before and after so it is fully populated before being shown in a 250 by 300 window.
     */
    private void open() throws Exception {
        fHost = new PlotHost();
        final SelectionManager manager = new SelectionManager(fHost.figure);
        SwingTestUtil.settle();
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                fBrowser = new PlotBrowser(fHost.figure, manager);
            }
        });
        SwingTestUtil.settle();
        fHost.show(fBrowser, "Plot Browser", 250, 300);
    }

    @Test
    public void listsHidesShowsAndDeletesTheSeries() throws Exception {
        open();
        // An axes entry is followed by its series, so row 0 is the axes and row 1 is the line.
        assertEquals("[Signal, sin(t)]", fBrowser.getEntries().toString());

        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Column 0 is the visibility tick; clearing it for row 1 asks the engine to set
                // the line's visible property to off.
                fBrowser.fTable.setValueAt(Boolean.FALSE, 1, 0);
            }
        });
        SwingTestUtil.settle();
        assertTrue(Matlab.getLog().subList(before, Matlab.getLog().size()).contains(
            "engine: feval plottoolfunc [setPropertyValue, [" + fHost.line + "], visible, off]"));
        // The line's Visible property reads back as the Integer 0.
        assertEquals(new Integer(0), fHost.line.getPropertyValue("Visible"));
        assertEquals(Boolean.FALSE, fBrowser.fModel.getValueAt(1, 0));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser.fTable.setValueAt(Boolean.TRUE, 1, 0);
            }
        });
        SwingTestUtil.settle();
        assertEquals(Boolean.TRUE, fBrowser.fModel.getValueAt(1, 0));

        before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the line's row, then sends a Delete key release to the table, which asks
                // the engine to delete that line.
                fBrowser.fTable.setRowSelectionInterval(1, 1);
                fBrowser.fTable.dispatchEvent(new KeyEvent(fBrowser.fTable, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        SwingTestUtil.settle();
        assertTrue(Matlab.getLog().subList(before, Matlab.getLog().size()).contains(
            "engine: feval plottoolfunc [deleteObjects, [" + fHost.line + "]]"));
        assertEquals("[Signal]", fBrowser.getEntries().toString());
    }

    @Test
    public void addDataPlotsTheExpressionsIntoTheSelectedAxes() throws Exception {
        open();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser.fTable.setRowSelectionInterval(0, 0);
            }
        });
        SwingTestUtil.settle();
        // invokeLater, not invokeAndWait, because the click opens a modal dialog that would block
        // this thread until it closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fBrowser.fAddDataBtn.doClick();
            }
        });
        final JDialog dialog = (JDialog) SwingTestUtil.waitForDialog("Add Data to Axes");
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first combo is the plot type, so indices 1 and 2 are the X and Y
                // expressions.
                List<JComboBox> combos = SwingTestUtil.findAll(AddDataPanel.getInstance(), JComboBox.class);
                // the plot type, then X and Y
                combos.get(1).getEditor().setItem("t");
                combos.get(2).getEditor().setItem("sin(t)");
                SwingTestUtil.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
            }
        });
        SwingTestUtil.settle();
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        // The expressions also become the DisplayName and the X and Y data sources of the new
        // series.
        assertTrue(log.toString(), log.contains("engine: feval plottoolfunc [plotExpressions, " + fHost.axes
            + ", plot, [t, sin(t)], [DisplayName, sin(t), XDataSource, t, YDataSource, sin(t)]]"));
    }

    @Test
    public void aVectorizedDeleteKeepsTheSeparatorsBetweenAxes() throws Exception {
        open();
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                for (int i = 0; i < 2; i++) {
                    // Adds two more axes through ObjectChildAdded, then starts a vectorized delete
                    // of the line. The list ends with three axes separated by "---" and no series.
                    UDDObject added = new UDDObject();
                    added.setPropertyValue("Child", UDDBeanAdapter.create("axes", new Object[] {
                        "Tag", "", "Visible", 1, "HandleVisibility", 0}));
                    fHost.figure.send("ObjectChildAdded", added);
                }
                UDDObject deleted = new UDDObject();
                deleted.setPropertyValue("ObjectsCreated", new UDDObject[] {fHost.line});
                fHost.plotManager.send("VectorizedDeleteBegin", deleted);
            }
        });
        SwingTestUtil.settle();
        assertEquals("[Signal, ---, Signal, ---, Signal]", fBrowser.getEntries().toString());
    }

    @Test
    public void anAxesChangeIsHandledOnceAfterRebuilds() throws Exception {
        open();
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                // Two rebuilds through VectorizedDeleteEnd must not leave duplicate listeners: one
                // Visible change on the axes may fetch its title only once.
                fHost.plotManager.send("VectorizedDeleteEnd", new UDDObject());
                fHost.plotManager.send("VectorizedDeleteEnd", new UDDObject());
            }
        });
        SwingTestUtil.settle();
        final int before = Matlab.getLog().size();
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                fHost.axes.setPropertyValue("Visible", 0);
            }
        });
        SwingTestUtil.settle();
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        assertEquals(log.toString(), 1, Collections.frequency(log,
            "engine: mtFeval plottoolfunc [getAxesTitle, " + fHost.axes + "]"));
    }
}
