/*
 * Tests the property explorer window, the inspector and bean property ordering by building line,
 * text and hggroup beans through UDDBeanAdapter from alternating name/value arrays. Windows are
 * built on the Swing event thread with invokeAndWait, and their parts are looked up with
 * SwingTestUtil. Edits are made by writing a text field and handing a synthetic Enter key press to
 * the field's key listeners, then reading the property back from the bean. A test that opens a
 * window stores it in fWindow so that tearDown can dispose of it.
 */
package com.mathworks.page.propertyexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.types.HGColor;
import com.mathworks.jmi.bean.UDDBeanAdapter;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyDescriptor;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The property explorer shows any bean's properties and applies an edit to every inspected
 * bean.
 */
public class PropertyExplorerTest {

    /**
     * The window opened by the current test. It stays null for tests that build no window, because
     * JUnit makes a fresh instance for each test.
     */
    private Window fWindow;

    @After
    public void tearDown() throws Exception {
        // Disposal runs on the event thread, where the window was built, and invokeAndWait blocks
        // until it is done, so no window outlives its test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (fWindow != null)
                    fWindow.dispose();
            }
        });
    }

    /**
     * A blue (0, 0, 1), solid, unmarked line whose width is the only setting that varies, so two
     * lines can differ in LineWidth alone.
     */
    private static UDDObject line(double width) {
        return UDDBeanAdapter.create("line", new Object[] {
            "Color", new HGColor(0, 0, 1), "LineStyle", "-", "LineWidth", new Double(width),
            "Marker", "none", "MarkerSize", new Double(6), "Tag", "trace"});
    }

    @Test
    public void aLineGetsTheLineTabsBesideTheInspector() throws Exception {
        final UDDObject line = line(0.5);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fWindow = new PropertyExplorer(line);
            }
        });
        // The lookup runs after invokeAndWait returns, so the window is fully built by then.
        JTabbedPane tabs = (JTabbedPane) SwingTestUtil.find(fWindow, JTabbedPane.class);
        assertEquals(LineTabs.class, tabs.getClass());
        // Only the last two tabs are checked, counting from the end: the line's own tab, then the
        // inspector. With four tabs, for example, these are indexes 2 and 3.
        assertEquals("Line", tabs.getToolTipTextAt(tabs.getTabCount() - 2));
        assertEquals("Inspector", tabs.getToolTipTextAt(tabs.getTabCount() - 1));
    }

    /** The user presses Enter in the field. */
    private static void pressEnter(JTextField field) {
        // A key press with no modifiers that carries VK_ENTER and the '\n' character.
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                      KeyEvent.VK_ENTER, '\n');
        // The listeners are called directly instead of posting the event, so the field reacts at
        // once on the caller's thread.
        KeyListener[] listeners = field.getKeyListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].keyPressed(enter);
    }

    private static UDDObject text(String string) {
        return UDDBeanAdapter.create("text", new Object[] {
            "String", string, "FontName", "Helvetica", "FontSize", new Double(10), "FontWeight", 1,
            "FontAngle", 0, "HorizontalAlignment", 0, "VerticalAlignment", 0, "Rotation", new Double(30)});
    }

    @Test
    public void aTextGetsItsTextTabAndOneInspectorAfterIt() throws Exception {
        final UDDObject text = text("hello");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fWindow = new PropertyExplorer(text);
            }
        });
        JTabbedPane tabs = (JTabbedPane) SwingTestUtil.find(fWindow, JTabbedPane.class);
        assertEquals(TextTabs.class, tabs.getClass());
        // Unlike a line, a text gets exactly two tabs, so its own tab is index 0 and the inspector
        // is index 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Text", tabs.getToolTipTextAt(0));
        assertEquals("Inspector", tabs.getToolTipTextAt(1));
    }

    @Test
    public void theTextTabShowsTheTextAndAnEditSetsIt() throws Exception {
        final UDDObject text = text("hello");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fWindow = new PropertyExplorer(text);
                JTabbedPane tabs = (JTabbedPane) SwingTestUtil.find(fWindow, JTabbedPane.class);
                // The second-to-last tab, which is index 0 when there are two tabs.
                PropertyPanel panel = (PropertyPanel) tabs.getComponentAt(tabs.getTabCount() - 2);
                JTextField field = (JTextField) SwingTestUtil.find(panel, JTextField.class);
                assertEquals("hello", field.getText());
                field.setText("bye");
                pressEnter(field);
            }
        });
        // Read after invokeAndWait returns, so the Enter press has already been handled on the
        // event thread.
        assertEquals("bye", text.getPropertyValue("String"));
    }

    @Test
    public void anEditInTheInspectorSetsEveryInspectedBean() throws Exception {
        final UDDObject first = line(0.5);
        final UDDObject second = line(1.0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Both lines are inspected together in one frame.
                fWindow = new InspectorFrame(new Object[] {first, second});
                InspectorTable table = (InspectorTable) SwingTestUtil.find(fWindow, InspectorTable.class);
                PropertyComponent width = null;
                // Scans every row and keeps the PropertyComponent editor whose property is
                // LineWidth; rows with other editor types are passed over.
                for (int row = 0; row < table.getRowCount(); row++) {
                    Object editor = table.getCellEditor(row, 0);
                    if (editor instanceof PropertyComponent
                        && "LineWidth".equals(((PropertyComponent) editor).getPropertyName()))
                        width = (PropertyComponent) editor;
                }
                assertNotNull(width);
                // The LineWidth editor is expected to be a text field.
                JTextField field = (JTextField) width.getCustomEditor();
                field.setText("2.5");
                pressEnter(field);
            }
        });
        // The lines started at different widths (0.5 and 1.0), so both reading 2.5 shows that the
        // single edit reached each of them.
        assertEquals(new Double(2.5), first.getPropertyValue("LineWidth"));
        assertEquals(new Double(2.5), second.getPropertyValue("LineWidth"));
    }

    @Test
    public void aBeanOrdersHidesAndLocksItsOwnProperties() {
        UDDObject bean = UDDBeanAdapter.create("hggroup", new Object[] {
            "Alpha", "a", "Beta", "b", "Gamma", "g", "Delta", "d",
            "inspector_sort_order", new String[] {"Gamma", "Alpha"},
            "inspector_hide_props", new String[] {"Beta"},
            "inspector_no_edit_props", new String[] {"Alpha"}});
        PropertyDescriptor[] props = BeanManager.getProperties(bean);

        // Only Alpha to Delta come back, so the three inspector_* entries do not show up as
        // properties.
        assertEquals(4, props.length);
        // Names in the sort order come first, in the order listed: Gamma, then Alpha.
        assertEquals("Gamma", props[0].getName());
        assertEquals("Alpha", props[1].getName());
        // Alpha is in the no-edit list, so it has no write method.
        assertNull(props[1].getWriteMethod());
        // Only Beta is hidden; the property name is the failure message.
        for (int i = 0; i < props.length; i++)
            assertEquals(props[i].getName(), props[i].getName().equals("Beta"), props[i].isHidden());
        // Delta appears in no list and stays writable.
        assertNotNull(BeanManager.getProperty(bean, "Delta").getWriteMethod());
    }

    @Test
    public void namesNotAmongTheBeansPropertiesAreSkipped() {
        // Omega appears in all three lists but is not a property of the bean.
        UDDObject bean = UDDBeanAdapter.create("hggroup", new Object[] {
            "Alpha", "a", "Beta", "b", "Gamma", "g",
            "inspector_sort_order", new String[] {"Gamma", "Omega", "Alpha"},
            "inspector_hide_props", new String[] {"Omega", "Beta"},
            "inspector_no_edit_props", new String[] {"Omega", "Alpha"}});
        PropertyDescriptor[] props = BeanManager.getProperties(bean);

        // Omega adds no entry and causes no failure.
        assertEquals(3, props.length);
        assertEquals("Gamma", props[0].getName());
        assertEquals("Alpha", props[1].getName());
        assertNull(props[1].getWriteMethod());
        // Beta is not in the sort order, so it follows the sorted names; it is still returned,
        // marked hidden.
        assertEquals("Beta", props[2].getName());
        assertTrue(props[2].isHidden());
    }

    @Test
    public void inspectingTheSameLineAgainShowsItsRowsOnce() throws Exception {
        final UDDObject line = line(0.5);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The inspector is used without a window, so fWindow stays null.
                Inspector inspector = new Inspector();
                InspectorTable table = (InspectorTable) SwingTestUtil.find(inspector, InspectorTable.class);
                inspector.addInspectObject(new Object[] {line});
                int rows = table.getRowCount();
                // Null is passed between two inspections of the same line. The row count must
                // match the first inspection, which shows that no rows are duplicated.
                inspector.addInspectObject(null);
                inspector.addInspectObject(new Object[] {line});
                assertEquals(rows, table.getRowCount());
            }
        });
    }

    @Test
    public void anArrayComesBackAsItsNumbers() {
        ArrayComponent array = new ArrayComponent();
        array.setDisplayedValue(new double[] {1.5, 2, -3});
        // A delta of 0 demands an exact round trip, including the negative value.
        assertArrayEquals(new double[] {1.5, 2, -3}, (double[]) array.getDisplayedValue(), 0);
    }
}
