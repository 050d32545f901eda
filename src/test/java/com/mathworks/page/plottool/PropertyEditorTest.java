package com.mathworks.page.plottool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.page.plottool.propertyeditor.controls.PropertyControl;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * G10: the Property Editor shows the panel of the selected object, writes edits to the object,
 * and its Ticks dialog writes the axes' ticks.
 */
public class PropertyEditorTest {

    private PlotHost fHost;
    private SelectionManager fManager;
    private PropertyEditor fEditor;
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
        fManager = new SelectionManager(fHost.figure);
        PlotHost.sync();
        PlotHost.onEngine(new Runnable() {
            public void run() {
                fEditor = new PropertyEditor(fHost.figure, fManager);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fFrame = new JFrame("Property Editor");
                fFrame.getContentPane().add(fEditor);
                fFrame.setSize(900, 250);
                fFrame.setVisible(true);
            }
        });
        PlotHost.sync();
    }

    private void select(Object object) throws Exception {
        Vector selection = new Vector();
        selection.add(object);
        fManager.selectObjs(selection);
        PlotHost.sync();
    }

    @Test
    public void anEditSetsThePropertyOfTheSelectedObject() throws Exception {
        open();
        select(fHost.line);
        final JComboBox lineWidth = (JComboBox) ((PropertyControl) named(fEditor, "LineSeriesPropPanel.LineWidth"))
            .getCustomEditor();
        assertEquals("0.5", lineWidth.getSelectedItem());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                lineWidth.setSelectedItem("2.0");
            }
        });
        PlotHost.sync();
        assertEquals(new Double(2.0), fHost.line.getPropertyValue("LineWidth"));
    }

    @Test
    public void theTicksDialogWritesManualTicks() throws Exception {
        open();
        select(fHost.axes);
        final AbstractButton ticks = FigurePaletteTest.button(fEditor, "Ticks...");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ticks.doClick();
            }
        });
        final JDialog dialog = PlotBrowserTest.waitForDialog("Edit Axes Ticks");
        PlotHost.sync();
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the X axis tab comes first
                FigurePaletteTest.button(dialog.getContentPane(), "Show minor ticks").doClick();
                FigurePaletteTest.button(dialog.getContentPane(), "Manual").doClick();
                FigurePaletteTest.button(dialog.getContentPane(), "OK").doClick();
            }
        });
        PlotHost.sync();
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        assertTrue(log.toString(), log.contains("engine: mtFeval set [" + fHost.axes + ", xTickMode, manual]"));
        assertEquals("on", fHost.axes.getPropertyValue("XMinorTick"));
        assertEquals("off", fHost.axes.getPropertyValue("YMinorTick"));
        assertArrayEquals(new double[] {0, 5, 10}, (double[]) fHost.axes.getPropertyValue("XTick"), 0);
    }

    static Component named(Container container, String name) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (name.equals(children[i].getName()))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = named((Container) children[i], name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
