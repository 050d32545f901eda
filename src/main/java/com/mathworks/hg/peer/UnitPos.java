package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The position of a figure's child together with its HG units. The unit arithmetic is that of
 * {@link com.mathworks.page.types.UnitPos}, which this class hands on to; it adds the forms in
 * which the engine passes positions (double arrays) and keeps its own copies of the rectangles
 * it is given and gives out. Positions have their origin at the bottom left of the parent.
 */
class UnitPos {

    private final com.mathworks.page.types.UnitPos fUnitPos;

    UnitPos(int units, HGRectangle position) {
        fUnitPos = new com.mathworks.page.types.UnitPos(units, toPage(position));
    }

    /**
     * @return the units code of a units name such as "pixels", or UNKNOWN (7)
     */
    static int unitsToInt(String units) {
        return com.mathworks.page.types.UnitPos.unitsToInt(units);
    }

    static String unitsToString(int units) {
        return com.mathworks.page.types.UnitPos.unitsToString(units);
    }

    /**
     * Turns a pixel position with a bottom-left origin into Java bounds within a parent of the
     * given size.
     */
    static Rectangle pixelPositionToBounds(HGRectangle position, Dimension parentSize) {
        return com.mathworks.page.types.UnitPos.pixelPositionToBounds(toPage(position), parentSize);
    }

    int getUnits() {
        return fUnitPos.getUnits();
    }

    /**
     * Changes the units and converts the stored position to them.
     */
    void setUnits(int units, Dimension parentSize) {
        fUnitPos.setUnits(units, parentSize);
    }

    /**
     * @return a copy of the position in its own units
     */
    HGRectangle getPosition() {
        return toHG(fUnitPos.getPosition());
    }

    void setPosition(HGRectangle position) {
        fUnitPos.setPosition(toPage(position));
    }

    /**
     * @return the position converted to the given units
     */
    HGRectangle getPosition(int units, Dimension parentSize) {
        return toHG(fUnitPos.getPosition(units, parentSize));
    }

    /**
     * @return the Java bounds of the position within a parent of the given size
     */
    Rectangle getBounds(Dimension parentSize) {
        return fUnitPos.getBounds(parentSize);
    }

    /**
     * @return the position as [x, y, width, height] in its own units
     */
    double[] getDoublePosition() {
        HGRectangle r = getPosition();
        return new double[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()};
    }

    /**
     * Sets the position from [x, y, width, height] in the current units.
     */
    void setPosition(double[] pos) {
        if (pos == null || pos.length != 4) {
            throw new IllegalArgumentException("Invalid position vector.  Must be 1x4 or 4x1");
        }
        setPosition(new HGRectangle(pos[0], pos[1], pos[2], pos[3]));
    }

    /**
     * Sets the position from a 1x4 or 4x1 matrix in the current units.
     */
    void setPosition(double[][] pos) {
        if (pos != null && pos.length == 1) {
            setPosition(pos[0]);
        } else if (pos != null && pos.length == 4 && pos[0].length == 1 && pos[1].length == 1
                   && pos[2].length == 1 && pos[3].length == 1) {
            setPosition(new double[] {pos[0][0], pos[1][0], pos[2][0], pos[3][0]});
        } else {
            throw new IllegalArgumentException("Invalid position vector.  Must be 1x4 or 4x1");
        }
    }

    private static HGRectangle toPage(HGRectangle r) {
        return new HGRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    private static HGRectangle toHG(HGRectangle r) {
        return new HGRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public String toString() {
        return fUnitPos.toString();
    }
}
