package com.mathworks.mwswing;

import java.awt.Component;

/**
 * Supplies a Component that is used to paint cells.
 */
public interface CellPainterProvider {

    /**
     * @return The Component that can do the painting.
     */
    public Component getCellPainter();

}
