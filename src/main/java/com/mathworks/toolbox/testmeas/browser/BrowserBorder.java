/*
 * Paints a frame around the Browser with a two-pixel white band along the top and left, a light
 * gray and a dark gray line along the bottom, and nothing on the right. Both getBorderInsets
 * overloads report the matching insets of 2, 2, 2 and 0.
 */
package com.mathworks.toolbox.testmeas.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Class used to draw border around the Browser.
 */
public class BrowserBorder extends AbstractBorder {
    private static final Color lightGray = new Color(0.53f, 0.53f, 0.53f);
    private static final Color darkGray = new Color(0.34f, 0.34f, 0.34f);


    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        // The bottom lines are placed from the insets alone: with height 30, newHeight is 28, so
        // the light gray line lands on row 28 and the dark gray line on row 29, the last row.
        Insets insets = getBorderInsets(component);
        int newZeroX = insets.left;
        int newWidth = width - insets.right;
        int newHeight = height - insets.bottom;
        g.setColor(Color.white);
        g.drawLine(x, y, x + width - 2, y);
        g.drawLine(x, y + 1, x + width - 3, y + 1);
        g.fillRect(x, y, 2, height);
        g.setColor(lightGray);
        g.drawLine(newZeroX - 1, newHeight, newWidth - 1, newHeight);
        g.setColor(darkGray);
        g.drawLine(newZeroX - 2, newHeight + 1, newWidth, newHeight + 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {

        // Sets the passed insets to 2 on top, left and bottom and 0 on the right, and returns
        // the same object.
        insets.set(2, 2, 2, 0);

        return insets;
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(2, 2, 2, 0);
    }

    /**
     * False tells Swing that the border leaves some pixels unpainted, such as the right edge.
     */
    public boolean isBorderOpaque() {
        return false;
    }
}
