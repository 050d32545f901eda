/*
 * Checks CMEditModel, the colormap model behind CMEditor. Loading a map places markers at both
 * ends and at every row where the colour's slope changes. Cells between two markers are recomputed
 * from the markers' colours, in RGB or across the hue circle. Dragging selected markers keeps the
 * marker list in order. Each test builds a fresh editor on the Swing event thread and hides its
 * frame afterwards.
 */
package com.mathworks.page.cmapeditor;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ListIterator;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The colormap model: markers where the map bends, cells between markers interpolated in RGB or
 * in HSV (hue the short way round the circle).
 */
public class CMEditModelTest {

    /**
     * Made anew before each test, so markers and colours never carry over.
     */
    private CMEditor fEditor;

    @Before
    public void makeEditor() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fEditor = new CMEditor();
                fEditor.init();
            }
        });
    }

    @After
    public void closeEditor() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fEditor.getFrame().setVisible(false);
            }
        });
    }

    /** A map of n rows going linearly in RGB from one colour to another. */
    private static double[][] ramp(int n, Color from, Color to) {
        // Each channel goes in equal steps from from to to, so row 0 is exactly from and row n - 1
        // exactly to; for n = 5 the steps are quarters.
        float[] a = from.getRGBColorComponents(null);
        float[] b = to.getRGBColorComponents(null);
        double[][] map = new double[n][3];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < 3; j++)
                map[i][j] = a[j] + (b[j] - a[j]) * (double) i / (n - 1);
        return map;
    }

    private Color cell(int i) {
        // Reads the colour of cell i straight from the model's list of cells.
        return ((CMColorCell) fEditor.getModel().colorCellList.get(i)).getColor();
    }

    private int[] markerCells() {
        // Collects each marker's cell index in iterator order, which is the order the tests check.
        CMEditModel m = fEditor.getModel();
        int[] cells = new int[m.getColorMarkerListSize()];
        ListIterator it = m.getColorMarkerIterator();
        for (int i = 0; it.hasNext(); i++)
            cells[i] = ((CMColorMarker) it.next()).getCellindex();
        return cells;
    }

    @Test
    public void markersSitAtTheEndsAndWhereTheMapBends() {
        CMEditModel m = fEditor.getModel();
        double[][] map = new double[9][3];
        for (int i = 0; i < 9; i++)           // red rises to row 4, then stays
            map[i][0] = Math.min(i, 4) / 4.0;
        m.setColorMapModelRGB(map);
        // Red climbs 0, .25, .5, .75, 1 and then stays at 1, so the slope changes only at row 4.
        assertEquals("[0, 4, 8]", java.util.Arrays.toString(markerCells()));

        m.setColorMapModelRGB(ramp(9, Color.BLACK, Color.WHITE));
        // A straight ramp has no bend, so only its ends get markers.
        assertEquals("[0, 8]", java.util.Arrays.toString(markerCells()));
    }

    @Test
    public void draggingPastASelectedMarkerThatStaysKeepsTheMarkersInOrder() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fEditor.setVisible();
                CMEditModel m = fEditor.getModel();
                double[][] map = new double[16][3];
                for (int i = 0; i < 16; i++)           // red rises and falls, bending at 4, 8 and 12
                    map[i][0] = Math.abs((i + 4) % 8 - 4) / 4.0;
                m.setColorMapModelRGB(map);
                assertEquals("[0, 4, 8, 12, 15]", java.util.Arrays.toString(markerCells()));
                m.setColorMarkerSelected(m.getColorMarkerAtIndex(1), true);
                m.setColorMarkerSelected(m.getColorMarkerAtIndex(3), true);

                // the user drags with the pointer over the cell of the first selected marker
                CMEditView view = fEditor.getView();
                // Aims at the middle of cell 4, the first selected marker's cell, 5 pixels below
                // the marker row.
                int x = CMED.X0 + 4 * CMED.CELL_W + CMED.CELL_W / 2;
                view.mhandler.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, x, CMED.CMKR_Y + 5, 1, false));
                // The marker at 4 stays; the other selected one, from 12, is expected at 9, just
                // after the unselected marker at 8, so the order holds.
                assertEquals("[0, 4, 8, 9, 15]", java.util.Arrays.toString(markerCells()));
            }
        });
    }

    @Test
    public void rgbInterpolationIsLinearBetweenMarkers() {
        CMEditModel m = fEditor.getModel();
        // A linear ramp gives markers only at cells 0 and 4.
        m.setColorMapModelRGB(ramp(5, Color.BLACK, Color.WHITE));
        CMColorMarker first = m.getColorMarkerAtIndex(0);
        CMColorMarker last = m.getColorMarkerAtIndex(1);

        m.setColorMarkerColor(last, Color.RED);
        m.updateColorCellsBetweenMarkers(first, last, false);

        assertEquals(new Color(0, 0, 0), cell(0));
        // Halfway red is 0.5 * 255 = 127.5, which becomes 128; at three quarters it is 191.25,
        // which becomes 191.
        assertEquals(new Color(128, 0, 0), cell(2));
        assertEquals(new Color(191, 0, 0), cell(3));
        assertEquals(Color.RED, cell(4));
    }

    @Test
    public void hsvInterpolationTakesTheHueTheShortWayRound() {
        CMEditModel m = fEditor.getModel();
        Color from = Color.getHSBColor(0.9f, 1f, 1f);
        Color to = Color.getHSBColor(0.1f, 1f, 1f);
        m.setColorMapModelRGB(ramp(5, from, to));
        // The checks below expect hue interpolation after this setting.
        m.cspace = 1;

        m.updateColorCellsBetweenMarkers(m.getColorMarkerAtIndex(0), m.getColorMarkerAtIndex(1), false);

        // hue 0.9 -> 0.95 -> 0.0 -> 0.05 -> 0.1 across the wrap, not back through green
        float[] hsb = Color.RGBtoHSB(cell(2).getRed(), cell(2).getGreen(), cell(2).getBlue(), null);
        // Hues just under 1 are shifted down by 1, so 0.999 compares as -0.001 against 0.0.
        assertEquals(0.0, hsb[0] > 0.5 ? hsb[0] - 1 : hsb[0], 0.01);
        assertEquals(1.0, hsb[1], 0.01);
        hsb = Color.RGBtoHSB(cell(1).getRed(), cell(1).getGreen(), cell(1).getBlue(), null);
        assertEquals(0.95, hsb[0], 0.01);
        hsb = Color.RGBtoHSB(cell(3).getRed(), cell(3).getGreen(), cell(3).getBlue(), null);
        assertEquals(0.05, hsb[0], 0.01);

        // and the conversions used for it are inverse to each other
        double[][] rgb = {{0.2, 0.4, 0.6}};
        double[][] back = CMEditModel.cmedHSV2RGB(CMEditModel.cmedRGB2HSV(rgb, new double[1][3]), new double[1][3]);
        // A tolerance of 1/255 allows one 8-bit step of rounding.
        assertEquals(0.2, back[0][0], 1 / 255.0);
        assertEquals(0.4, back[0][1], 1 / 255.0);
        assertEquals(0.6, back[0][2], 1 / 255.0);
    }
}
