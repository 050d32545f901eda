/*
 * Lays out up to four children: an optional North band across the full inner width at its
 * preferred height, and below it West and East columns of equal width around a Center strip kept
 * at its preferred width. Each child is held in one field by its region name. The size queries and
 * layoutContainer both measure through pref, so a missing or hidden child takes no room in either.
 */
package com.mathworks.mwt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Two equally wide columns, "West" and "East", with an optional "Center" strip between them at
 * its preferred width and an optional "North" band across the top at its preferred height.
 * Because the columns always share the rest equally, two containers of the same width that use
 * this layout with Center strips of the same width line their columns up.
 */
public class MWTwoColumnLayout implements LayoutManager2 {

    /**
     * One child per region; adding another under the same name replaces the reference, and the
     * replaced child is no longer positioned.
     */
    private Component fNorth;
    private Component fWest;
    private Component fCenter;
    private Component fEast;

    public MWTwoColumnLayout() {
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        addLayoutComponent((String) constraints, comp);
    }

    public void addLayoutComponent(String name, Component comp) {
        if ("North".equals(name)) {
            fNorth = comp;
        } else if ("West".equals(name)) {
            fWest = comp;
        } else if ("East".equals(name)) {
            fEast = comp;
        } else if (name == null || "Center".equals(name)) {
            fCenter = comp;
        } else {
            throw new IllegalArgumentException("unknown constraint: " + name);
        }
    }

    /**
     * Each field is checked separately, so a component registered under two names is cleared from
     * both.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == fNorth) fNorth = null;
        if (comp == fWest) fWest = null;
        if (comp == fCenter) fCenter = null;
        if (comp == fEast) fEast = null;
    }

    private static Dimension pref(Component c, boolean minimum) {
        if (c == null || !c.isVisible()) {
            return new Dimension(0, 0);
        }
        return minimum ? c.getMinimumSize() : c.getPreferredSize();
    }

    private Dimension size(Container parent, boolean minimum) {
        Dimension n = pref(fNorth, minimum);
        Dimension w = pref(fWest, minimum);
        Dimension c = pref(fCenter, minimum);
        Dimension e = pref(fEast, minimum);
        // Both columns get the wider of West and East: West 80, East 100 and Center 20 give
        // 2*100+20 = 220, and North's width is used instead when it is larger.
        int column = Math.max(w.width, e.width);
        int width = Math.max(n.width, 2 * column + c.width);
        int height = n.height + Math.max(c.height, Math.max(w.height, e.height));
        Insets in = parent.getInsets();
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x = in.left;
        int y = in.top;
        int width = parent.getWidth() - in.left - in.right;
        int height = parent.getHeight() - in.top - in.bottom;
        if (fNorth != null && fNorth.isVisible()) {
            int h = fNorth.getPreferredSize().height;
            fNorth.setBounds(x, y, width, h);
            y += h;
            height -= h;
        }
        int centerWidth = pref(fCenter, false).width;
        // Example: inner width 301 and Center 40 give columns of 130, with West at 0, Center at
        // 130 and East at 171, so an odd remainder leaves its spare pixel between Center and East.
        int column = Math.max(0, (width - centerWidth) / 2);
        if (fWest != null && fWest.isVisible()) {
            fWest.setBounds(x, y, column, height);
        }
        if (fCenter != null && fCenter.isVisible()) {
            fCenter.setBounds(x + column, y, centerWidth, height);
        }
        if (fEast != null && fEast.isVisible()) {
            // East is placed from the right edge, so it ends flush with the inner width.
            fEast.setBounds(x + width - column, y, column, height);
        }
    }
}
