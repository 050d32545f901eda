/*
 * Tests the figure's SelectionManager against a PlotHost. The first test builds a Plot Browser and
 * a Property Editor sharing one manager and checks that a row picked in the browser becomes the
 * manager's selection and changes the editor's title. The second test drops a variable onto the
 * host's canvas and reads the Matlab log for the calls the drop made. tearDown disposes the host
 * so its answers do not outlive a test.
 */
package com.mathworks.page.plottool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The figure's selection manager keeps the plot tools in step and plots dropped variables.
 */
public class SelectionManagerTest {

    private PlotHost fHost;

    @After
    public void tearDown() throws Exception {
        if (fHost != null)
            fHost.dispose();
    }

    @Test
    public void selectionInThePlotBrowserReachesThePropertyEditor() throws Exception {
        fHost = new PlotHost();
        final SelectionManager manager = new SelectionManager(fHost.figure);
        SwingTestUtil.settle();
        // The anonymous Runnable can only assign into a final array, so the two tools are passed
        // out through its elements.
        final Object[] tools = new Object[2];
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                tools[0] = new PlotBrowser(fHost.figure, manager);
                tools[1] = new PropertyEditor(fHost.figure, manager);
            }
        });
        SwingTestUtil.settle();
        final PlotBrowser browser = (PlotBrowser) tools[0];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Row 1 is selected, and the test expects it to be the line, not the axes.
                browser.fTable.setRowSelectionInterval(1, 1);
            }
        });
        SwingTestUtil.settle();

        assertEquals(fHost.line, manager.getSelectedObjects().get(0));
        assertEquals("Property Editor - Lineseries", ((PropertyEditor) tools[1]).fTitleBar.getTitle());
    }

    @Test
    public void droppedVariablesArePlottedIntoTheAxes() throws Exception {
        fHost = new PlotHost();
        SelectionManager manager = new SelectionManager(fHost.figure);
        SwingTestUtil.settle();
        // The drop target is read from the canvas the host returns for getAxisCanvas.
        final DropTarget target = fHost.canvas.getDropTarget();
        final Transferable variables = MLDataFlavor.encodeSimpleVariableListFlavor(
            new SimpleVariableDefinition[] {new SimpleVariableDefinition("y", "y", "y")});
        // Marks the log length so that only the entries caused by the drop are checked.
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Since no real drag is in progress, the event subclass answers the flavor check
                // and supplies the transferable directly from the encoded variable list.
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(120, 45),
                                                    DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return variables.isDataFlavorSupported(flavor);
                    }

                    public Transferable getTransferable() {
                        return variables;
                    }
                });
            }
        });
        SwingTestUtil.settle();

        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        // The drop point (120, 45) reaches the engine as doubles, together with the figure.
        assertTrue(log.toString(), log.contains(
            "engine: feval plottoolfunc [prepareAxesForDnD, " + fHost.figure + ", [120.0, 45.0]]"));
        // The plot of the dropped variable y must be the last call the drop logs.
        assertTrue(log.toString(), log.get(log.size() - 1).startsWith("engine: eval plot (y"));
    }
}
