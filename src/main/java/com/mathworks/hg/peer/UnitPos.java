package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

/**
 * The position of a figure's child together with its HG units: the unit arithmetic of
 * {@link com.mathworks.page.types.UnitPos}, with the forms in which the engine passes positions
 * (double arrays). Positions have their origin at the bottom left of the parent.
 */
class UnitPos extends com.mathworks.page.types.UnitPos {

    UnitPos(int units, HGRectangle position) {
        super(units, position);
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
}
