package com.mathworks.mwswing.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * Painter that draws a horizontal line at specific subline position within a
 * highlight region. If you don't specify a color, the foreground color of the
 * region being painted is used.
 */
public class HorizontalLinePainter extends LayeredHighlighter.LayerPainter {

    /**
     * When null, the line color comes from the painted text, see paintLayer.
     */
    private Color fColor;

    private float fPos;

    /**
     * Create a HorizontalLinePainter painter that draws the line at the
     * specified relative position along the vertical axis (if position == 0.0,
     * then the line is drawn at the top, if position == 1.0, then the line is
     * drawn at the bottom).
     * 
     * @param position
     *            where, between 0.0 and 1.0, to draw the line
     */
    public HorizontalLinePainter(float position) {
        this(position, null);
    }

    /**
     * Create a HorizontalLinePainter painter that draws the line at the
     * specified relative position along the vertical axis (if position == 0.0,
     * then the line is drawn at the top, if position == 1.0, then the line is
     * drawn at the bottom); the line color is specified directly. A null color
     * means use the foreground color from the location of the highlight region
     * being painted.
     * 
     * @param position
     *            where, between 0.0 and 1.0, to draw the line
     * @param fColor
     *            what color the line should be painted. if null, use
     *            foreground.
     */
    public HorizontalLinePainter(float position, Color fColor) {
        // Negative positions are clamped to 0. Values above 1 are limited later by paintLayer.
        this.fPos = position < 0 ? 0 : position;
        this.fColor = fColor;
    }

    /**
     * Not used; this painter only works as a layer. This method does nothing.
     */
    public void paint(Graphics g, int offs0, int offs1, Shape bounds,
            JTextComponent c) {
        // not used
    }

    /**
     * Draw a line at the current location.
     */
    public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds,
            JTextComponent c, View view) {

        Rectangle alloc = null;

        // When the whole view is highlighted its bounds are used as they are. A partial range is
        // measured with modelToView.
        if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
            if (bounds instanceof Rectangle) {
                alloc = (Rectangle) bounds;
            } else {
                alloc = bounds.getBounds();
            }
        } else {
            try {
                Shape shape = view.modelToView(offs0, Position.Bias.Forward,
                        offs1, Position.Bias.Backward, bounds);
                alloc = (shape instanceof Rectangle) ? (Rectangle) shape : shape
                        .getBounds();
            } catch (BadLocationException e) {
                // An offset that cannot be mapped paints nothing.
                return null;
            }
        }

        Element elm = view.getElement();
        AttributeSet attr = elm.getAttributes();
        Color color;
        // Color order: the explicit color, then the element's foreground attribute, then the
        // component's foreground.
        if (fColor != null) {
            color = fColor;
        } else {
            color = StyleConstants.getForeground(attr);
            if (color == null)
                color = c.getForeground();
        }

        // y is capped 2 px above the bottom edge. For example, height 16 with position 1.0 gives
        // 16, which is capped to 14, and position 0.5 gives 8.
        int y = alloc.y + Math.min((int) (fPos * alloc.height),
                alloc.height - 2);
        g.setColor(color);
        // The line spans the full width, from x to x + width - 1 inclusive.
        g.drawLine(alloc.x, y, alloc.x + alloc.width - 1, y);

        // The painted area is returned to the highlighter.
        return alloc;
    }
}
