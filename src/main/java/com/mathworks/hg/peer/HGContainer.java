package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

/**
 * A panel that wraps a Java component in a figure and knows the component's HG position and
 * units (see {@link HGJPanel} and {@link HGPanel}).
 */
interface HGContainer {

    /** @return the position in the container's units, bottom-left origin */
    HGRectangle getPosition();

    /**
     * Sets the position in the container's units and places the panel in its parent.
     */
    void setPosition(HGRectangle position);

    int getUnits();

    /**
     * Changes the units; the position is converted to them against the parent's size.
     */
    void setUnits(int units);
}
