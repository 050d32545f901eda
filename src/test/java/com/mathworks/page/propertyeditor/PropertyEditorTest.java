/*
 * Tests the legacy property editor and its widgets with the host simulated in Java. fObjects and
 * fTypes map handle numbers to property maps and type names, and the jpropeditutils answer serves
 * panel classes, property lists, names, selection, applies and undo counts from them while
 * fCommands records each call. The main test opens the editor on a line, applies a width, undoes
 * it, moves to the figure and jumps back to the line's Style tab. The remaining tests build single
 * widgets, often with a broker that keeps each PropertyPair sent.
 */
package com.mathworks.page.propertyeditor;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.onEngine;
import static com.mathworks.mwswing.SwingTestUtil.waitForCommand;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWListbox;
import com.mathworks.page.prefs.PlotEditPrefsPanel;
import com.mathworks.page.propertyeditor.panels.hg.LightMultiGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumRadioGroupWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.MaterialComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.MeshPropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.TransparencyComboboxWidget;
import com.mathworks.page.utils.ComboSpinner;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The host opens the legacy property editor on graphics objects; it shows the tabs of each
 * object's type, and Apply and Undo go to the host through jpropeditutils.
 */
public class PropertyEditorTest {

    /**
     * A Vector, because the answers add from the engine-call thread while the test thread polls
     * it.
     */
    private final List<String> fCommands = new Vector<String>();
    /**
     * Insertion-ordered, so jget lists properties in the order the test put them.
     */
    private final Map<Double, Map<String, Object>> fObjects = new LinkedHashMap<Double, Map<String, Object>>();
    private final Map<Double, String> fTypes = new LinkedHashMap<Double, String>();

    @After
    public void forgetHost() {
        Matlab.setAnswer("jpropeditutils", null);
        Matlab.setAnswer("findobj", null);
    }

    /**
     * Polls up to 100 times at 50 ms, then asserts, so a timeout reports the expected title
     * against the actual one.
     */
    private static void waitFor(String title, PropertyEditor pe) throws InterruptedException {
        for (int wait = 0; wait < 100 && !pe.getFrame().getTitle().equals(title); wait++)
            Thread.sleep(50);
        assertEquals(title, pe.getFrame().getTitle());
    }

    /** The host's jpropeditutils over the objects of this test. */
    private Object jpropeditutils(Object[] args, int[] undo) {
        // args[0] is the subcommand and args[1], when it is a double array, holds the handles;
        // without handles h0 is null.
        String sub = (String) args[0];
        double[] h = args.length > 1 && args[1] instanceof double[] ? (double[]) args[1] : new double[0];
        Double h0 = h.length > 0 ? new Double(h[0]) : null;
        if (sub.equals("jpath"))
            return "com.mathworks.page.propertyeditor.panels.hg." + fTypes.get(h0) + "PropEdit";
        if (sub.equals("jget")) {
            Map<String, Object> o = h0 == null ? new LinkedHashMap<String, Object>() : fObjects.get(h0);
            // Returns names, values and a boolean array of the same length; a new boolean array
            // holds only false.
            return new Object[] {o.keySet().toArray(new String[0]), o.values().toArray(), new boolean[o.size()]};
        }
        if (sub.equals("jset"))
            return new Object[] {new String[] {"LineStyle"}, new Object[] {new Object[] {"-", "--", ":"}}, new boolean[1]};
        if (sub.equals("jsetproperties")) {
            // Pairs start at index 2; for [jsetproperties, [3.0], LineWidth, 2.0] the loop stores
            // LineWidth = 2.0, then stops because index 5 is past the end, and the undo count
            // rises to 1.
            for (int i = 2; i + 1 < args.length; i += 2)
                fObjects.get(h0).put((String) args[i], args[i + 1]);
            undo[0]++;
            return null;
        }
        if (sub.equals("jselect"))
            return "Select succeeded";
        if (sub.equals("jname"))
            return new Object[] {"", fTypes.get(h0).toLowerCase() + ": " + h0.intValue()};
        if (sub.equals("jundo"))
            return new double[] {"undo".equals(args[1]) ? --undo[0] : undo[0]};
        return null;
    }

    @Test
    public void theEditorShowsEachTypesTabsAndAppliesThroughTheHost() throws Exception {
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("Color", new double[] {0, 0, 1});
        line.put("LineStyle", "-");
        line.put("LineWidth", new double[] {0.5});
        line.put("Marker", "none");
        line.put("XData", new double[] {1, 2, 3});
        fObjects.put(3.0, line);
        fTypes.put(3.0, "Line");
        Map<String, Object> figure = new LinkedHashMap<String, Object>();
        figure.put("Name", "");
        figure.put("Color", new double[] {0.8, 0.8, 0.8});
        fObjects.put(1.0, figure);
        fTypes.put(1.0, "Figure");
        final int[] undo = {0};
        // No objects are found, so findobj returns an empty array.
        Matlab.setAnswer("findobj", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new double[0];
            }
        });
        Matlab.setAnswer("jpropeditutils", new Matlab.Answer() {
            public Object answer(Object[] args) {
                try {
                    return jpropeditutils(args, undo);
                } finally {
                    fCommands.add(Arrays.deepToString(args));   // once the host has done it
                }
            }
        });
        // With undo on and immediate apply off, an edit reaches the host only through the Apply
        // button.
        PlotEditPrefsPanel.setPropeditUndo(true);
        PlotEditPrefsPanel.setPropeditImmediateApply(false);

        PropertyEditor.edit(new double[] {3});
        // Waits up to about five seconds for the editor to become active.
        for (int wait = 0; wait < 100 && !PropertyEditor.isActive(); wait++)
            Thread.sleep(50);
        final PropertyEditor pe = PropertyEditor.getPropertyEditor();
        waitFor("Property Editor - Line", pe);
        assertArrayEquals(new String[] {"Data", "Style", "Info"}, PropertyEditor.getTabNames());

        // the user types a new line width and applies it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(false, ((MWCheckbox) findNamed(pe.getFrame(), "button.immediate_apply")).getState());
                // The widget is found as the ancestor of the combobox named LineWidth; setting the
                // text and calling actionPerformed(null) stands in for pressing Enter.
                DoubleComboboxWidget width = (DoubleComboboxWidget) SwingUtilities.getAncestorOfClass(
                    DoubleComboboxWidget.class, findNamed(pe.getFrame(), "LineWidth"));
                ((com.mathworks.mwt.MWCombobox) findNamed(pe.getFrame(), "LineWidth")).setText("2");
                width.actionPerformed(null);
                ((MWButton) findNamed(pe.getFrame(), "button.apply")).doClick();
            }
        });
        // The width comes back as Double 2, although jget supplied LineWidth as the array {0.5}.
        assertEquals("[jsetproperties, [3.0], LineWidth, 2.0]", waitForCommand(fCommands, "[jsetproperties"));
        assertEquals(new Double(2), fObjects.get(3.0).get("LineWidth"));
        // Waits for Undo to enable after the apply before clicking it.
        for (int wait = 0; wait < 100 && !((MWButton) findNamed(pe.getFrame(), "button.undo")).isEnabled(); wait++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((MWButton) findNamed(pe.getFrame(), "button.undo")).doClick();
            }
        });
        waitForCommand(fCommands, "[jundo, undo, [3.0], 1.0]");

        // the host moves the editor to the figure, then back to the line's Style tab
        PropertyEditor.edit(1.0);
        waitFor("Property Editor - Figure", pe);
        assertArrayEquals(new String[] {"Style", "Info"}, PropertyEditor.getTabNames());
        // Style is the second of Data, Style and Info, so the jump is expected to select tab index
        // 1 and send a jselect for handle 3.
        PropertyEditor.jumpToObject(new HGHandle[] {new HGHandle(3)}, "Style");
        waitFor("Property Editor - Line", pe);
        waitForCommand(fCommands, "[jselect, [3.0]]");
        assertTrue(pe.getSelectedPanel() instanceof PropEditTabPanel);
        assertEquals(1, ((PropEditTabPanel) pe.getSelectedPanel()).getTabPanel().getSelectedIndex());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Hides the editor's frame on the event thread.
                pe.getFrame().setVisible(false);
            }
        });
    }

    @Test
    public void aDialogShowsItsGroupAboveTheActionButtons() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog's only group must be its selected panel and must end above the Apply
                // button on screen.
                MeshPropsGroup mesh = new MeshPropsGroup(new PropertyEnumChoices());
                PropEditDialog dialog = new PropEditDialog(mesh);
                try {
                    assertTrue(dialog.getSelectedPanel() == mesh);
                    assertTrue(mesh.isShowing());
                    int buttonsY = findNamed(dialog.getFrame(), "button.apply").getLocationOnScreen().y;
                    assertTrue(mesh.getLocationOnScreen().y + mesh.getHeight() <= buttonsY);
                } finally {
                    dialog.getFrame().setVisible(false);
                }
            }
        });
    }

    /** A broker that keeps the changes its changers send. */
    private static PropertyChangerList keeping(final List<PropertyPair> sent) {
        return new PropertyChangerList() {
            public void propertyChanged(PropertyPair values) {
                sent.add(values);
            }
        };
    }

    /** The user types the text into the widget's box and presses Enter. */
    private static void type(java.awt.event.ActionListener widget, MWCombobox box, String text) {
        // Sets the text first, because the widget reads the box when actionPerformed runs.
        box.setText(text);
        widget.actionPerformed(null);
    }

    @Test
    public void uninsertingOneChangerKeepsTheOthersUnderItsKey() {
        // Two changers are inserted and one is removed; the other is expected to stay as the only
        // changer under its key.
        PropertyChangerList list = new PropertyChangerList();
        PropertyChangerList one = new PropertyChangerList();
        PropertyChangerList other = new PropertyChangerList();
        list.insert(one);
        list.insert(other);
        list.uninsert(one);
        PropertyChanger[] left = list.getChangers(other.getPropertyChangerListKey());
        assertEquals(1, left.length);
        assertTrue(left[0] == other);
    }

    @Test
    public void theOnlyLightOfTheAxesIsListed() throws Exception {
        // findobj returns one Double rather than an array, and the listbox is expected to show it
        // as "7.0".
        Matlab.setAnswer("findobj", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new Double(7);
            }
        });
        final LightMultiGroup lights = new LightMultiGroup(new PropertyEnumChoices());
        lights.setBroker(keeping(new Vector<PropertyPair>()));
        lights.setHandle(new HGHandle(5));
        onEngine(new Runnable() {
            public void run() {
                lights.initialize(new PropertyPair(new HGHandle(5)));
            }
        });
        assertEquals("7.0", find(lights, MWListbox.class).getItem(0));
    }

    @Test
    public void aChangeToTwoLightsReachesEachLight() {
        List<PropertyPair> sent = new Vector<PropertyPair>();
        LightMultiGroup lights = new LightMultiGroup(new PropertyEnumChoices());
        lights.setBroker(keeping(sent));
        // One change carrying two handles is expected to be split into one pair per light, 7 first
        // and then 8.
        PropertyPair change = new PropertyPair(new HGHandle[] {new HGHandle(7), new HGHandle(8)});
        change.put("Color", new double[] {1, 0, 0});
        lights.propertyChanged(change);
        assertEquals(7.0, sent.get(0).getHandle()[0].getHandle(), 0);
        assertEquals(8.0, sent.get(1).getHandle()[0].getHandle(), 0);
    }

    @Test
    public void aSpinnerVectorOfAutomaticSizeTakesTheLengthOfItsData() {
        DoubleVecSpinnerWidget position = new DoubleVecSpinnerWidget("Position");
        // A null prompt leaves the vector size automatic, so three data values are expected to
        // produce three spinners.
        position.setPromptString((String[]) null);
        position.initialize(new double[] {1, 2, 3});
        assertEquals(3, findAll(position, ComboSpinner.class).size());
    }

    @Test
    public void aTypedNumberIsComparedWithTheLastOneSentAndNaNIsRefused() {
        List<PropertyPair> sent = new Vector<PropertyPair>();
        DoubleComboboxWidget width = new DoubleComboboxWidget("LineWidth");
        width.setBroker(keeping(sent));
        // Starts at 1: "2" is sent, "1.0" differs from the last value sent (2) so it is sent too,
        // and "NaN" is refused, leaving two pairs with 1 last.
        width.initialize(new Double(1));
        type(width, (MWCombobox) width.getWidget(), "2");
        type(width, (MWCombobox) width.getWidget(), "1.0");
        type(width, (MWCombobox) width.getWidget(), "NaN");
        assertEquals(2, sent.size());
        assertEquals(new Double(1), sent.get(1).getValue("LineWidth"));
    }

    @Test
    public void aTransparencyOfNaNIsRefused() {
        List<PropertyPair> sent = new Vector<PropertyPair>();
        TransparencyComboboxWidget alpha = new TransparencyComboboxWidget("FaceAlpha");
        alpha.setBroker(keeping(sent));
        // With no value initialized, the NaN is expected to send nothing.
        type(alpha, (MWCombobox) alpha.getWidget(), "NaN");
        assertEquals(0, sent.size());
    }

    @Test
    public void clickingBackOnTheFirstChoiceIsReported() {
        List<PropertyPair> sent = new Vector<PropertyPair>();
        EnumRadioGroupWidget mode = new EnumRadioGroupWidget("Mode", new Object[] {"auto", "manual"});
        mode.setBroker(keeping(sent));
        // Starts on auto; manual then auto gives two pairs, showing a return to the first choice
        // is reported.
        mode.initialize("auto");
        ((MWCheckbox) findNamed(mode, "manual")).doClick(0);
        ((MWCheckbox) findNamed(mode, "auto")).doClick(0);
        assertEquals(2, sent.size());
        assertEquals("auto", sent.get(1).getValue("Mode"));
    }

    @Test
    public void mixedMaterialsStayMixedAfterAnotherWidgetShowedOne() {
        PropertyPair mixed = new PropertyPair(new HGHandle[] {new HGHandle(1), new HGHandle(2)});
        // Two handles with different AmbientStrength values make this pair mixed.
        mixed.put("AmbientStrength", new Object[] {0.3, 0.5}, true);
        PropertyPair shiny = new PropertyPair(new HGHandle(1));
        // Values for the five material properties, in the order of
        // MaterialComboboxWidget.PROPERTY_NAMES.
        double[] values = {0.3, 0.6, 0.9, 20, 1.0};
        for (int i = 0; i < values.length; i++)
            shiny.put(MaterialComboboxWidget.PROPERTY_NAMES[i], new Double(values[i]));
        MaterialComboboxWidget first = new MaterialComboboxWidget();
        first.initialize(mixed);
        // The first widget shows the concrete material after the mixed one; the second widget must
        // still show the mixed text, so state from the first does not leak into it.
        first.initialize(shiny);
        MaterialComboboxWidget second = new MaterialComboboxWidget();
        second.initialize(mixed);
        assertEquals("-- mixed values --", ((MWCombobox) second.getWidget()).getText());
    }

    @Test
    public void aMeshWithoutAnEdgeColourTakesItsLineStyle() {
        MeshPropsGroup mesh = new MeshPropsGroup(new PropertyEnumChoices());
        mesh.setBroker(keeping(new Vector<PropertyPair>()));
        PropertyPair style = new PropertyPair(new HGHandle(4));
        // A LineStyle of "none" without an edge colour is expected to disable the LineWidth
        // combobox.
        style.put("LineStyle", "none");
        mesh.initialize(style);
        assertEquals(false, ((MWCombobox) findNamed(mesh, "LineWidth")).isEnabled());
    }
}
