/*
 * Places the parent's visible children side by side at their preferred sizes, a fixed gap apart,
 * and centres that row inside the insets. rowSize measures the row for the size queries and for
 * layoutContainer, so reported sizes and placement agree; hidden children take no room and add no
 * gap.
 */
package com.mathworks.mwt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out in one row at their preferred sizes, the given gap apart,
 * with the row centred in the container both across and down.
 */
public class MWCenterLayout implements LayoutManager {

    /**
     * Pixels between neighbouring visible children; counted once per pair, never at the ends.
     */
    private int fGap;

    public MWCenterLayout(int gap) {
        fGap = gap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return rowSize(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return rowSize(parent, true);
    }

    /**
     * Sums the widths, keeps the tallest height, then adds n−1 gaps: children 30 and 50 wide with
     * gap 4 give 84, and no visible children give just the insets.
     */
    private Dimension rowSize(Container parent, boolean minimum) {
        int w = 0;
        int h = 0;
        int n = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                w += d.width;
                h = Math.max(h, d.height);
                n++;
            }
        }
        if (n > 1) {
            w += (n - 1) * fGap;
        }
        Insets in = parent.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        Dimension row = rowSize(parent, false);
        int rowW = row.width - in.left - in.right;
        int availW = parent.getWidth() - in.left - in.right;
        int availH = parent.getHeight() - in.top - in.bottom;
        // A row 84 wide in 200 of space starts at 58; a row wider than the space starts left of
        // the inset and overflows equally on both sides.
        int x = in.left + (availW - rowW) / 2;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                c.setBounds(x, in.top + (availH - d.height) / 2, d.width, d.height);
                x += d.width + fGap;
            }
        }
    }
}
