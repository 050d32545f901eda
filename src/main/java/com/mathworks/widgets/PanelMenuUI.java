/*
 * Lays out and paints submenus: only the submenu arrow is drawn, with no check icon, and the width
 * is adjusted for the arrow. The preferred size starts like a plain item's, the union of icon and
 * text plus insets. It then adds the arrow and its gap unless the menu sits at the top level, adds
 * two more gaps, and rounds the width up to an odd number.
 */
package com.mathworks.widgets;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicMenuUI;

public class PanelMenuUI extends BasicMenuUI {
    static Rectangle zeroRect = new Rectangle(0,0,0,0);
    static Rectangle arrowIconRect = new Rectangle();

    public PanelMenuUI() {
        arrowIconRect.setBounds(zeroRect);
    }

    protected void paintMenuItem(Graphics g, JComponent c,
                                 Icon checkIcon, Icon arrowIcon,
                                 Color background, Color foreground,
                                 int defaultTextIconGap) {
        // The gap here is fixed at 1 on Macintosh and 0 elsewhere, whatever gap the caller passes
        // in.
        if(PlatformInfo.isMacintosh()) {
            // on Mac paint with a text/icon gap of 1 instead of 0
            super.paintMenuItem(g, c, null, arrowIcon, background, foreground, 1);
        } else {
            super.paintMenuItem(g, c, null, arrowIcon, background, foreground, 0);
        }
    }

    protected Dimension getPreferredMenuItemSize(JComponent c,
                                                 Icon checkIcon,
                                                 Icon arrowIcon,
                                                 int defaultTextIconGap) {
        JMenuItem b = (JMenuItem)c;
        Icon icon = b.getIcon();
        String text = b.getText();

        Font font = b.getFont();
        FontMetrics fm = b.getToolkit().getFontMetrics(font);

        Rectangle viewRect = new Rectangle(0, 0, 32767, 32767);
        Rectangle iconRect = new Rectangle(0, 0);
        Rectangle textRect = new Rectangle(0, 0);
        Rectangle result = new Rectangle();

        SwingUtilities.layoutCompoundLabel(menuItem, fm,
                text, icon,
                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                viewRect, iconRect, textRect,
                text == null ? 0 : defaultTextIconGap
                );

        // preferred size of menu item is the union of the text and
        // icon bounding rectangles
        result.setBounds(iconRect);
        result = SwingUtilities.computeUnion(textRect.x,
                textRect.y,
                textRect.width,
                textRect.height,
                result);

        Insets insets = b.getInsets();
        if(insets != null) {
            result.width += insets.left + insets.right;
            result.height += insets.top + insets.bottom;
        }

        // Space for the arrow is left only when useArrow says this is not a top-level menu; a null
        // arrow icon adds only the gap.
        if(useArrow()) {
            result.width += defaultTextIconGap;
            result.width += arrowIcon == null ? 0 : arrowIcon.getIconWidth();
        }
        // Example: union 40 plus insets 4 gives 44; with a gap of 4 and an 8-pixel arrow this
        // becomes 56, then 64 after the two gaps, and since 64 is even the result is 65.
        result.width += 2 * defaultTextIconGap;
        // Keep the preferred width odd by adding 1px when it is even.
        if (result.width % 2 == 0) {
            result.width++;
        }
        return result.getSize();
    }

    private boolean useArrow() {
        boolean use = true;

        // A JMenu that reports itself as top level gets no arrow space; every other item,
        // including plain menu items, does.
        if(menuItem instanceof JMenu) {
            JMenu menu = (JMenu) menuItem;
            if(menu.isTopLevelMenu()) {
                use = false;
            }
        }

        return use;
    }
}
