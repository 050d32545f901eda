package com.mathworks.page.plottool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * G9: the Plot Browser lists the figure's axes and series, hides, shows and deletes them, and adds
 * data to an axes.
 */
public class PlotBrowserTest {

    private PlotHost fHost;
    private PlotBrowser fBrowser;
    private JFrame fFrame;

    @After
    public void tearDown() throws Exception {
        if (fFrame != null)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    fFrame.dispose();
                }
            });
        if (fHost != null)
            fHost.dispose();
    }

    private void open() throws Exception {
        fHost = new PlotHost();
        final SelectionManager manager = new SelectionManager(fHost.figure);
        PlotHost.sync();
        PlotHost.onEngine(new Runnable() {
            public void run() {
                fBrowser = new PlotBrowser(fHost.figure, manager);
            }
        });
        PlotHost.sync();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fFrame = new JFrame("Plot Browser");
                fFrame.getContentPane().add(fBrowser);
                fFrame.setSize(250, 300);
                fFrame.setVisible(true);
            }
        });
        PlotHost.sync();
    }

    @Test
    public void listsHidesShowsAndDeletesTheSeries() throws Exception {
        open();
        assertEquals("[Signal, sin(t)]", fBrowser.getEntries().toString());

        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser.fTable.setValueAt(Boolean.FALSE, 1, 0);
            }
        });
        PlotHost.sync();
        assertTrue(Matlab.getLog().subList(before, Matlab.getLog().size()).contains(
            "engine: feval plottoolfunc [setPropertyValue, [" + fHost.line + "], visible, off]"));
        assertEquals(new Integer(0), fHost.line.getPropertyValue("Visible"));
        assertEquals(Boolean.FALSE, fBrowser.fModel.getValueAt(1, 0));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser.fTable.setValueAt(Boolean.TRUE, 1, 0);
            }
        });
        PlotHost.sync();
        assertEquals(Boolean.TRUE, fBrowser.fModel.getValueAt(1, 0));

        before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser.fTable.setRowSelectionInterval(1, 1);
                fBrowser.fTable.dispatchEvent(new KeyEvent(fBrowser.fTable, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        PlotHost.sync();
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
        PlotHost.sync();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fBrowser.fAddDataBtn.doClick();
            }
        });
        final JDialog dialog = waitForDialog("Add Data to Axes");
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List<JComboBox> combos = new java.util.ArrayList<JComboBox>();
                collect(AddDataPanel.getInstance(), combos);
                // the plot type, then X and Y
                combos.get(1).getEditor().setItem("t");
                combos.get(2).getEditor().setItem("sin(t)");
                FigurePaletteTest.button(dialog.getContentPane(), "OK").doClick();
            }
        });
        PlotHost.sync();
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        assertTrue(log.toString(), log.contains("engine: feval plottoolfunc [plotExpressions, " + fHost.axes
            + ", plot, [t, sin(t)], [DisplayName, sin(t), XDataSource, t, YDataSource, sin(t)]]"));
    }

    private static void collect(Container container, List<JComboBox> combos) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComboBox)
                combos.add((JComboBox) children[i]);
            else if (children[i] instanceof Container)
                collect((Container) children[i], combos);
        }
    }

    static JDialog waitForDialog(String title) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing()
                    && title.equals(((JDialog) windows[i]).getTitle()))
                    return (JDialog) windows[i];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }
}
