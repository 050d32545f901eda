/*
 * Tests UnitPos conversions among inches, points, pixels, centimeters and normalized units against
 * a fixed parent size, and between engine pixel positions and Java bounds. Engine positions count
 * y upward, while bounds use a top-left origin. Pixel expectations are built from the screen's
 * dpi, so they hold on any display. Data and unknown units pass through unconverted.
 */
package com.mathworks.page.types;

import static org.junit.Assert.assertEquals;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.junit.Test;

/**
 * Positions convert between the engine's units and Java bounds.
 */
public class UnitPosTest {

    /**
     * A 400 by 300 parent, which normalized and pixel conversions and the vertical flip depend on.
     */
    private static final Dimension PARENT = new Dimension(400, 300);

    /**
     * Compares each field within 1e-9 and names the field that differs.
     */
    private static void assertRect(double x, double y, double w, double h, HGRectangle r) {
        assertEquals("x", x, r.getX(), 1e-9);
        assertEquals("y", y, r.getY(), 1e-9);
        assertEquals("width", w, r.getWidth(), 1e-9);
        assertEquals("height", h, r.getHeight(), 1e-9);
    }

    @Test
    public void positionsConvertBetweenUnits() {
        double dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        HGRectangle oneInch = new HGRectangle(1, 2, 3, 4);

        // At 72 points per inch, 1, 2, 3, 4 inches become 72, 144, 216, 288 points.
        assertRect(72, 144, 216, 288,
                   UnitPos.convertPosition(oneInch, UnitPos.INCHES, UnitPos.POINTS, PARENT));
        // pixel positions count from 1, sizes do not
        assertRect(dpi + 1, 2 * dpi + 1, 3 * dpi, 4 * dpi,
                   UnitPos.convertPosition(oneInch, UnitPos.INCHES, UnitPos.PIXELS, PARENT));
        // Pixel 201 is 200 past the 1-based origin: 200 / 400 = 0.5. Likewise 150 / 300 = 0.5, 100
        // / 400 = 0.25 and 150 / 300 = 0.5.
        assertRect(0.5, 0.5, 0.25, 0.5,
                   UnitPos.convertPosition(new HGRectangle(201, 151, 100, 150), UnitPos.PIXELS,
                                           UnitPos.NORMALIZED, PARENT));
        // 2.54 centimeters per inch; converting back must restore 1, 2, 3, 4.
        HGRectangle cm = UnitPos.convertPosition(oneInch, UnitPos.INCHES, UnitPos.CENTIMETERS, PARENT);
        assertRect(2.54, 5.08, 7.62, 10.16, cm);
        assertRect(1, 2, 3, 4, UnitPos.convertPosition(cm, UnitPos.CENTIMETERS, UnitPos.INCHES, PARENT));
        // data and unknown units are left as they are
        assertRect(1, 2, 3, 4, UnitPos.convertPosition(oneInch, UnitPos.DATA, UnitPos.UNKNOWN, PARENT));
        // Scales a lone height: 0.5 inch × 72 = 36 points.
        assertEquals(36, UnitPos.scaleHeight(0.5, UnitPos.INCHES, UnitPos.POINTS, PARENT), 1e-9);
    }

    @Test
    public void aPositionKeepsItsUnitsUntilConverted() {
        UnitPos pos = new UnitPos(UnitPos.NORMALIZED, new HGRectangle(0.25, 0.5, 0.5, 0.25));
        // in pixels (counted from 1) the position is 101, 151, 200, 75; bounds have a top-left
        // origin: y = 300 - 151 - 75
        assertEquals(new Rectangle(101, 74, 200, 75), pos.getBounds(PARENT));

        // Given the parent, setUnits converts the stored numbers to the new units.
        pos.setUnits(UnitPos.PIXELS, PARENT);
        assertEquals(UnitPos.PIXELS, pos.getUnits());
        assertRect(101, 151, 200, 75, pos.getPosition());

        // The name-only setUnits leaves the stored numbers unchanged, and names are
        // case-sensitive, so "Inches" yields UNKNOWN.
        pos.setUnits("inches");
        assertRect(101, 151, 200, 75, pos.getPosition());
        pos.setUnits("Inches");
        assertEquals(UnitPos.UNKNOWN, pos.getUnits());
    }

    @Test
    public void javaBoundsFlipTheVerticalAxis() {
        Rectangle bounds = UnitPos.pixelPositionToBounds(new HGRectangle(10, 50, 80, 100), PARENT);
        // x is kept, and y becomes 300 - 50 - 100 = 150.
        assertEquals(new Rectangle(10, 150, 80, 100), bounds);
        assertRect(10, 50, 80, 100, UnitPos.boundsToPixelPosition(bounds, PARENT));
    }

    @Test
    public void unitNamesAndCodes() {
        // An unrecognized name maps to UNKNOWN; there are six unit tags.
        assertEquals(UnitPos.POINTS, UnitPos.unitsToInt("points"));
        assertEquals(UnitPos.UNKNOWN, UnitPos.unitsToInt("furlongs"));
        assertEquals("data", UnitPos.unitsToString(UnitPos.DATA));
        assertEquals("unknown", UnitPos.unitsToString(UnitPos.UNKNOWN));
        assertEquals(6, UnitPos.UNITS_TAGS.length);
    }
}
