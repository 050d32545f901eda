/*
 * Tests the plot-tool Property Editor against a PlotHost. Most tests open the host, a
 * SelectionManager on its figure and the editor, then select objects through the manager. They
 * drive Swing controls on the event thread and check either the host's objects or the Matlab call
 * log. openTicksDialog reaches the axes' Ticks dialog through the editor's button, and tearDown
 * disposes the host so its answers do not carry into later tests.
 */
package com.mathworks.page.plottool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDBeanAdapter;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.page.plottool.propertyeditor.BeanManager;
import com.mathworks.page.plottool.propertyeditor.controls.PropertyControl;

import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Property Editor shows the panel of the selected object, writes edits to the object,
 * and its Ticks dialog writes the axes' ticks.
 */
public class PropertyEditorTest {

    /**
     * Set by open(); the test that never calls open leaves fHost null, which is why tearDown
     * checks it.
     */
    private PlotHost fHost;
    private SelectionManager fManager;
    private PropertyEditor fEditor;

    @After
    public void tearDown() throws Exception {
        if (fHost != null)
            fHost.dispose();
    }

    /**
     * The host comes first because the manager takes the host's figure, and the engine calls made
     * while the tools are built are answered by the host.
     */
    private void open() throws Exception {
        fHost = new PlotHost();
        fManager = new SelectionManager(fHost.figure);
        SwingTestUtil.settle();
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                // The editor is constructed inside onEngine rather than on the test thread.
                fEditor = new PropertyEditor(fHost.figure, fManager);
            }
        });
        fHost.show(fEditor, "Property Editor", 900, 250);
    }

    /** Selects the axes and opens its Ticks dialog from the editor's button. */
    private JDialog openTicksDialog() throws Exception {
        select(fHost.axes);
        final AbstractButton ticks = SwingTestUtil.find(fEditor, AbstractButton.class, "Ticks...");
        // invokeLater returns at once, leaving this thread free to wait for the dialog;
        // invokeAndWait would not return until the click handler did.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ticks.doClick();
            }
        });
        JDialog dialog = (JDialog) SwingTestUtil.waitForDialog("Edit Axes Ticks");
        SwingTestUtil.settle();
        return dialog;
    }

    private void select(Object object) throws Exception {
        // selectObjs takes a Vector, so the single object is wrapped in one.
        Vector selection = new Vector();
        selection.add(object);
        fManager.selectObjs(selection);
        SwingTestUtil.settle();
    }

    @Test
    public void anEditSetsThePropertyOfTheSelectedObject() throws Exception {
        open();
        select(fHost.line);
        final JComboBox lineWidth = (JComboBox) ((PropertyControl) SwingTestUtil.findNamed(fEditor,
            "LineSeriesPropPanel.LineWidth")).getCustomEditor();
        // The combo starts at "0.5" because the host's line was created with a LineWidth of 0.5.
        assertEquals("0.5", lineWidth.getSelectedItem());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                lineWidth.setSelectedItem("2.0");
            }
        });
        SwingTestUtil.settle();
        assertEquals(new Double(2.0), fHost.line.getPropertyValue("LineWidth"));
    }

    @Test
    public void inspectorListNamesThatAreNotPropertiesAreSkipped() {
        // The bean has only Alpha and Beta as properties, while each inspector list also names
        // Omega. The test expects Omega to be skipped: Beta comes first by sort order, Beta is
        // read-only and the second property, Alpha, is hidden.
        Object bean = UDDBeanAdapter.create("hggroup", new Object[] {"Alpha", "a", "Beta", "b",
            "inspector_sort_order", new String[] {"Omega", "Beta"},
            "inspector_hide_props", new String[] {"Omega", "Alpha"},
            "inspector_no_edit_props", new String[] {"Omega", "Beta"}});
        PropertyDescriptor[] props = BeanManager.getProperties(bean);
        assertEquals("Beta", props[0].getName());
        assertNull(props[0].getWriteMethod());
        assertTrue(props[1].isHidden());
    }

    @Test
    public void theTicksDialogWritesManualTicks() throws Exception {
        open();
        final JDialog dialog = openTicksDialog();
        // Records the log length so that only entries written after the dialog opened are
        // examined.
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the X axis tab comes first
                SwingTestUtil.find(dialog.getContentPane(), AbstractButton.class, "Show minor ticks").doClick();
                SwingTestUtil.find(dialog.getContentPane(), AbstractButton.class, "Manual").doClick();
                SwingTestUtil.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
            }
        });
        SwingTestUtil.settle();
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        // The mode reaches the engine as a set call with the lower-case name xTickMode. Only the X
        // tab was edited, so YMinorTick stays "off" and the X ticks keep {0, 5, 10}.
        assertTrue(log.toString(), log.contains("engine: mtFeval set [" + fHost.axes + ", xTickMode, manual]"));
        assertEquals("on", fHost.axes.getPropertyValue("XMinorTick"));
        assertEquals("off", fHost.axes.getPropertyValue("YMinorTick"));
        assertArrayEquals(new double[] {0, 5, 10}, (double[]) fHost.axes.getPropertyValue("XTick"), 0);
    }

    @Test
    public void anObjectOfAnUnknownClassGetsTheGenericPanel() throws Exception {
        open();
        select(UDDBeanAdapter.create("hggroup", new Object[] {"Visible", 1, "HandleVisibility", 0, "Tag", ""}));
        // An hggroup has no panel of its own class, yet the title still names its class.
        assertEquals("Property Editor - Hggroup", fEditor.fTitleBar.getTitle());
    }

    @Test
    public void aLabelTypedBeyondTheLabelListLandsInItsRow() throws Exception {
        open();
        // Leaves a single X label, so row 2 of the table lies beyond the list; the test expects
        // the gap at row 1 to be filled with "" and "ten" to land at index 2.
        fHost.axes.setPropertyValue("XTickLabel", new String[] {"0"});
        final JDialog dialog = openTicksDialog();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the X axis table comes first
                SwingTestUtil.find(dialog.getContentPane(), JTable.class).getModel().setValueAt("ten", 2, 1);
                SwingTestUtil.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
            }
        });
        SwingTestUtil.settle();
        assertArrayEquals(new String[] {"0", "", "ten"}, (String[]) fHost.axes.getPropertyValue("XTickLabel"));
    }
}
