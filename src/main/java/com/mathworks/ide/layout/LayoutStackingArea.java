package com.mathworks.ide.layout;

import java.awt.Component;

/**
 * interface for keeping track of the components and the layering order of the components within a drop area
 */
public interface LayoutStackingArea {
    /**
     * Records comp in the given layer at position pos; the implementation keeps the stacking
     * order.
     */
    public void addToLayer(Component comp, int layer, int pos);
}
