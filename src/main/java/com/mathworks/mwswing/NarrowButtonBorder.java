/*
 * Draws a one-pixel button border that appears raised normally and lowered while the button's
 * model reports it as pressed.
 */
package com.mathworks.mwswing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;

/**
 * Button-style border that toggles its appearance based on
 * button state. Uses 1 pixel lines.
 */
public class NarrowButtonBorder extends NarrowBevelBorder {

    public NarrowButtonBorder() {
        super(RAISED);
    }

    public NarrowButtonBorder (final Color outer, final Color inner) {
        super(RAISED, outer, inner);
    }

    /**
     * Only AbstractButton components get a border. For any other component this method paints
     * nothing.
     */
    public void paintBorder(final Component component, final Graphics graphics,
                            final int x, final int y, final int w, final int h) {
        if (component instanceof AbstractButton) {
            if (((AbstractButton)component).getModel().isPressed()) {
                paintLoweredBevel(component, graphics, x, y, w, h);
            }
            else {
                paintRaisedBevel(component, graphics, x, y, w, h);
            }
        }
    }

}
