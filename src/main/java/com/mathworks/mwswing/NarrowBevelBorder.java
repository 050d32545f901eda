package com.mathworks.mwswing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Bevel border that uses narrower (1 pixel) lines, instead of the
 * 2 pixel lines of javax.swing.border.BevelBorder.
 * <p/>
 * AWT colors used are "controlLtHighlight" and "controlShadow", if
 * not specified by the user at construction.
 */
public class NarrowBevelBorder extends BevelBorder {

    public NarrowBevelBorder(final int type) {
        super(type);
    }

    public NarrowBevelBorder (final int type, final Color outer, final Color inner) {
        super(type, outer, inner);
    }

    //Update superclass to return the default AWT highlight color if none is specified
    @Override
    public Color getHighlightInnerColor() {
        // Falls back to the "controlLtHighlight" UI default when no inner highlight colour was
        // given.
        return (this.highlightInner == null) ? UIManager.getColor("controlLtHighlight") : this.highlightInner;
    }

    //Update superclass to return the default AWT shadow color if none is specified
    @Override
    public Color getShadowOuterColor() {
        return (this.shadowOuter == null) ? UIManager.getColor("controlShadow") : this.shadowOuter;
    }

    // One pixel inset all around
    @Override
    public Insets getBorderInsets(final Component c) {
        // One-pixel insets on every side match the single-pixel lines drawn below.
        return new Insets(1,1,1,1);
    }

    @Override
    protected void paintRaisedBevel(final Component c, final Graphics g,
                                    final int x, final int y, final int width, final int height) {
        final Color oldColor = g.getColor();
        final int h = height;
        final int w = width;

        // Draw relative to 0,0; the translation and the colour are both restored at the end.
        g.translate(x, y);

        //Draw top and left highlight line
        g.setColor(this.getHighlightInnerColor(c));
        // The left column takes the full height; the top row starts at 1 so the corner pixel is
        // drawn once. For w=10, h=4: left x=0, y 0..3; top y=0, x 1..9.
        g.drawLine(0, 0, 0, h - 1);
        g.drawLine(1, 0, w - 1, 0);

        //Draw bottom and right shadow line
        g.setColor(this.getShadowOuterColor(c));
        // The bottom row starts at 1 and the right column spans y 1..h-2, so no pixel is drawn
        // twice. For w=10, h=4: bottom y=3, x 1..9; right x=9, y 1..2.
        g.drawLine(1, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 1, w - 1, h - 2);

        g.translate(-x, -y);
        g.setColor(oldColor);
    }

    @Override
    protected void paintLoweredBevel(final Component c, final Graphics g,
                                    final int x, final int y, final int width, final int height) {
        final Color oldColor = g.getColor();
        final int h = height;
        final int w = width;

        g.translate(x, y);

        //Draw top and left shadow line
        g.setColor(this.getShadowOuterColor(c));
        // Same line layout as the raised bevel, with the two colours swapped.
        g.drawLine(0, 0, 0, h - 1);
        g.drawLine(1, 0, w - 1, 0);

        //Draw bottom and right highlight line
        g.setColor(this.getHighlightInnerColor(c));
        g.drawLine(1, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 1, w - 1, h - 2);

        g.translate(-x, -y);
        g.setColor(oldColor);
    }

}
