/*
 * Tests that property controls convert what the user enters into the Java type the bean's property
 * already holds: a Double, an Integer code, a String array, HGColor, HGMeshColor or HGPoint.
 * Controls are built and driven on the event thread against one shared text bean. The limits test
 * answers disp through Matlab so a typed expression is evaluated by the stubbed engine, and waits
 * on a latch for the converted value.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.beans.EnumPair;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGMeshColor;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDBeanAdapter;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Color;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.Test;

/**
 * The property controls turn what the user enters into values of the property's own type.
 */
public class ControlConversionsTest {

    /**
     * One text bean carrying a property of each type the controls convert: double FontSize,
     * integer FontUnits, String array UserData, and HGColor, HGMeshColor and HGPoint values.
     */
    private final UDDObject fBean = UDDBeanAdapter.create("text", new Object[] {
        "FontSize", 10.0, "FontUnits", 3, "UserData", new String[] {"a"},
        "Color", new HGColor(0, 0, 0), "EdgeColor", new HGMeshColor(0, 0), "Position", new HGPoint(0, 1)});

    @Test
    public void typedAndChosenComboEntriesTakeThePropertyType() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // FontSize holds a Double, so the typed "12.5" is expected back as Double 12.5.
                ComboControl size = new ComboControl(new EnumPair[] {new EnumPair("10.0", new Double(10))});
                size.setEditable(true);
                size.initialize(fBean, "FontSize");
                assertEquals("10.0", size.fCombo.getSelectedItem());
                size.fCombo.setSelectedItem("12.5");
                assertEquals(new Double(12.5), size.getDisplayedValue());

                // UserData holds a String array, so the typed "b" is expected to come back as
                // {"b"}.
                ComboControl strings = new ComboControl(new EnumPair[0]);
                strings.setEditable(true);
                strings.initialize(fBean, "UserData");
                strings.fCombo.setSelectedItem("b");
                assertArrayEquals(new String[] {"b"}, (String[]) strings.getDisplayedValue());

                // Labels map to Integer values, so the stored 3 shows as "points" and choosing
                // "inches" yields 0.
                ComboControl units = new ComboControl(new EnumPair[] {
                    new EnumPair("inches", new Integer(0)), new EnumPair("points", new Integer(3))});
                units.initialize(fBean, "FontUnits");
                assertEquals("points", units.fCombo.getSelectedItem());
                units.fCombo.setSelectedItem("inches");
                assertEquals(new Integer(0), units.getDisplayedValue());
            }
        });
    }

    @Test
    public void pickedColoursBecomeTheColourTypeOfTheProperty() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ColorControl color = new ColorControl(1, 1, "Color");
                color.initialize(fBean, "Color");
                // Picking red is expected to give an HGColor with red 1.0 and green 0.0.
                color.fColor.setValue(Color.red);
                HGColor rgb = (HGColor) color.getDisplayedValue();
                assertEquals(1.0, rgb.getRed(), 1e-6);
                assertEquals(0.0, rgb.getGreen(), 1e-6);

                ColorControl edge = new ColorControl(1, 1, "EdgeColor");
                edge.initialize(fBean, "EdgeColor");
                // On an HGMeshColor property, the string choice "interp" is expected to give style
                // 2, and a plain colour style -1 with the colour kept.
                edge.fColor.setValue("interp");
                assertEquals(2, ((HGMeshColor) edge.getDisplayedValue()).getStyle());
                edge.fColor.setValue(Color.blue);
                HGMeshColor blue = (HGMeshColor) edge.getDisplayedValue();
                assertEquals(-1, blue.getStyle());
                assertEquals(Color.blue, HGMeshColor.getColor(blue));
            }
        });
    }

    @Test
    public void limitsTypedAsExpressionsAreEvaluatedByTheEngine() throws Exception {
        // Counts down once the listener sees a high limit other than the initial 1, which is how
        // the test knows the engine's answer was applied.
        final CountDownLatch applied = new CountDownLatch(1);
        final Object[] shown = new Object[1];
        // Answers only "disp(2*pi)", with the engine's formatted text, so the typed "2*pi" becomes
        // 6.2832.
        Matlab.setAnswer("disp", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "disp(2*pi)".equals(args[0]) ? "    6.2832\n" : null;
            }
        });
        try {
            final LimitsControl[] limits = new LimitsControl[1];
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    limits[0] = new LimitsControl("Position", new CellEditorListener() {
                        public void editingStopped(ChangeEvent e) {
                            shown[0] = limits[0].getDisplayedValue();
                            // Position starts as (0, 1), so a high value still at 1 means the
                            // expression has not been applied yet.
                            if (((HGPoint) shown[0]).getY() != 1)
                                applied.countDown();
                        }

                        public void editingCanceled(ChangeEvent e) {
                        }
                    });
                    limits[0].setName("Panel.Position");
                    limits[0].initialize(fBean, "Position");
                    assertEquals("Panel.Position", limits[0].getName());
                    limits[0].fHighTF.setText("2*pi");
                    limits[0].fHighTF.postActionEvent();
                }
            });
            // Waits at most ten seconds; afterwards the low limit is expected to keep 0 and the
            // high limit to be 6.2832.
            assertTrue(applied.await(10, TimeUnit.SECONDS));
            assertEquals(0.0, ((HGPoint) shown[0]).getX(), 0);
            assertEquals(6.2832, ((HGPoint) shown[0]).getY(), 0);

            // a low limit at or above the high one is held back
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    // 7 is above the high limit 6.2832; shown is reset to null so the check below
                    // can tell whether the listener ran again.
                    limits[0].fLowTF.setText("7");
                    limits[0].doEventResponse(limits[0].fLowTF);
                    shown[0] = null;
                    limits[0].propertyEditStopped();
                }
            });
            assertNull(shown[0]);
        } finally {
            // Removes the disp answer even when an assertion fails, so it cannot affect other
            // tests.
            Matlab.setAnswer("disp", null);
        }
    }

    @Test
    public void bestIsShownAgainAfterMixedLegendLocations() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                LegendPositionControl location = new LegendPositionControl();
                // Goes from Best to the mixed marker and back, expecting the control to report
                // Best again.
                Integer best = location.fSelector.valueFor("Best");
                location.setDisplayedValue(best);
                location.setDisplayedValue(PropertyControl.MIXED_VALUES);
                location.setDisplayedValue(best);
                assertEquals(best, location.getDisplayedValue());
            }
        });
    }
}
