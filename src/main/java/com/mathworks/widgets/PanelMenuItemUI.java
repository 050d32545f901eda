/*
 * Lays out and paints menu items as a bare icon and text, without the check mark, arrow or default
 * gap that basic menu items reserve. Painting passes null for both icons and a gap of 0 to the
 * basic painter. The preferred size is the union of the icon and text bounds plus the item's
 * insets.
 */
package com.mathworks.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class PanelMenuItemUI extends BasicMenuItemUI {
    protected void paintMenuItem(Graphics g, JComponent c,
            Icon checkIcon, Icon arrowIcon,
            Color background, Color foreground,
            int defaultTextIconGap) {
        super.paintMenuItem(g, c, null, null, background, foreground, 0);
    }

    /**
     * These rectangles are static and reused for every size calculation across all instances, so
     * each call resets them before laying out.
     */
    static Rectangle zeroRect = new Rectangle(0,0,0,0);
    static Rectangle bigRect = new Rectangle(0, 0, 32767, 32767);

    static Rectangle iconRect = new Rectangle();
    static Rectangle textRect = new Rectangle();
    static Rectangle viewRect = new Rectangle();
    static Rectangle result = new Rectangle();

    protected Dimension getPreferredMenuItemSize(JComponent c,
                                                 Icon checkIcon,
                                                 Icon arrowIcon,
                                                 int defaultTextIconGap) {
        JMenuItem b = (JMenuItem)c;
        Icon icon = b.getIcon();
        String text = b.getText();

        Font font = b.getFont();
        FontMetrics fm = b.getToolkit().getFontMetrics(font);

        // The view is a 32767-pixel square so that the layout never clips the text or icon, and
        // the union measures their natural size.
        viewRect.setBounds(bigRect);
        iconRect.setBounds(zeroRect);
        textRect.setBounds(zeroRect);
        result.setBounds(zeroRect);

        SwingUtilities.layoutCompoundLabel(menuItem, fm,
                text, icon,
                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                viewRect, iconRect, textRect,
                text == null ? 0 : defaultTextIconGap
                );

        /* The preferred size of the MenuItem is the union of the text and
         * icon bounding rectangles.
         */
        result.setBounds(iconRect);
        result = SwingUtilities.computeUnion(textRect.x,
                textRect.y,
                textRect.width,
                textRect.height,
                result);

        /* Add in the insets
         */
        Insets insets = b.getInsets();
        if(insets != null) {
            result.width += insets.left + insets.right;
            result.height += insets.top + insets.bottom;
        }

        // For example, an icon at x 0 to 16 and text at x 20 to 60, with insets of 1 on each side,
        // give a width of 60+2=62.
        return result.getSize();
    }
}
