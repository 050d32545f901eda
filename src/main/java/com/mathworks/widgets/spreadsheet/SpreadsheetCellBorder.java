/*
 * Draws a one-pixel line in the line colour on any chosen subset of a cell's four edges. When a
 * gap colour is given, a second line in that colour runs just inside each drawn edge. The insets
 * are one pixel per side whichever edges are drawn, so the content area stays the same size as the
 * edge set changes.
 */
package com.mathworks.widgets.spreadsheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class SpreadsheetCellBorder
        extends AbstractBorder {

    protected Color fLineColor;
    protected Color fGapColor;
    protected boolean fTop;
    protected boolean fBottom;
    protected boolean fLeft;
    protected boolean fRight;
    private static final Insets sInsets = new Insets(1, 1, 1, 1);

    /**
     * The arguments come in top, left, bottom, right order, which is how the editor and renderer
     * pass them. A null gapColor skips the inner lines.
     */
    public SpreadsheetCellBorder(Color lineColor,
                                 Color gapColor,
                                 boolean top,
                                 boolean left,
                                 boolean bottom,
                                 boolean right) {
        fLineColor = lineColor;
        fGapColor = gapColor;
        fTop = top;
        fBottom = bottom;
        fLeft = left;
        fRight = right;
    }

    public void paintBorder(Component c, Graphics g,
                            int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        // Each gap line is shortened by one pixel at any end that meets another drawn edge. For
        // example, with top and left both on, the top gap line starts at x+1 on row y+1.
        if (fTop) {
            if (fGapColor != null) {
                g.setColor(fGapColor);
                g.drawLine(x + (fLeft ? 1 : 0), y + 1, x + width - (fRight ? 1 : 0), y + 1);
            }
            g.setColor(fLineColor);
            g.drawLine(x, y, x + width, y);
        }
        if (fLeft) {
            if (fGapColor != null) {
                g.setColor(fGapColor);
                g.drawLine(x + 1, y + (fTop ? 1 : 0), x + 1, y + height - (fBottom ? 1 : 0));
            }
            g.setColor(fLineColor);
            g.drawLine(x, y, x, y + height);
        }
        // The painted area spans y to y+height-1, so the bottom line sits at y+height-1 and its
        // gap line one row further in. For a 20-pixel cell at y=0, those are rows 19 and 18.
        if (fBottom) {
            if (fGapColor != null) {
                g.setColor(fGapColor);
                g.drawLine(x + (fLeft ? 1 : 0), y + height - 1 - 1, x + width - (fRight ? 1 : 0), y + height - 1 - 1);
            }
            g.setColor(fLineColor);
            g.drawLine(x, y + height - 1, x + width, y + height - 1);
        }
        if (fRight) {
            if (fGapColor != null) {
                g.setColor(fGapColor);
                g.drawLine(x + width - 1 - 1, y + (fTop ? 1 : 0), x + width - 1 - 1, y + height - 1 - (fBottom ? 1 : 0));
            }
            g.setColor(fLineColor);
            g.drawLine(x + width - 1, y, x + width - 1, y + height);
        }
        // Restores the caller's colour so that later painting with the same Graphics isn't tinted
        // by the border colours.
        g.setColor(oldColor);
    }

    /**
     * Every call returns the same static Insets object.
     */
    public Insets getBorderInsets(Component c) {
        // 1 pixels on each edge;
        return sInsets;
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = 1;
        insets.top = 1;
        insets.right = 1;
        insets.bottom = 1;
        return insets;
    }

    public Color getLineColor() {
        return fLineColor;
    }

    public boolean isBorderOpaque() {
        return true;
    }

}
