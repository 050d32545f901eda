package com.mathworks.mwt;

import java.awt.Dimension;

import javax.swing.JScrollBar;

/**
 * A scroll bar, vertical unless made HORIZONTAL; it takes and returns JScrollBar's orientation
 * constants. Its value runs from the minimum to the maximum less the visible amount.
 */
public class MWScrollbar extends JScrollBar {

    public MWScrollbar() {
        super(VERTICAL);
    }

    public MWScrollbar(int orientation) {
        super(orientation);
    }

    /**
     * The bar's preferred thickness: its width when vertical, its height when horizontal.
     */
    public int getPreferredWidth() {
        return (getOrientation() == VERTICAL) ? getPreferredSize().width
                                              : getPreferredSize().height;
    }

    /**
     * Unlimited unless set: a bar may be sized beyond its preferred size.
     */
    public Dimension getMaximumSize() {
        return isMaximumSizeSet() ? super.getMaximumSize()
                                  : new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }
}
