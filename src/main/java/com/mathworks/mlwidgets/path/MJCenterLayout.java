/*
 * Finds the sizes by adding up the widths of the visible children and taking the largest height,
 * both plus the margins and insets. It then places each child at its preferred size from left to
 * right, starting from a centred x. The children are read from the container on every call, so
 * adding and removing components needs no bookkeeping.
 */
package com.mathworks.mlwidgets.path;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out in one row at their preferred sizes, with the row centred in
 * the container both across and down, keeping a margin of the given widths on each side.
 */
public class MJCenterLayout implements LayoutManager
{
    private int fTop;
    private int fLeft;
    private int fBottom;
    private int fRight;

    public MJCenterLayout(int top, int left, int bottom, int right)
    {
        fTop = top;
        fLeft = left;
        fBottom = bottom;
        fRight = right;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return layoutSize(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return layoutSize(parent, true);
    }

    /**
     * Example: visible children of 50x20 and 30x40, all margins 5, zero insets: the width is
     * 50+30+5+5 = 90 and the height is 40+5+5 = 50.
     */
    private Dimension layoutSize(Container parent, boolean minimum)
    {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                // Only minimumLayoutSize asks for minimum sizes; layoutContainer always places
                // children at their preferred sizes.
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                w += d.width;
                h = Math.max(h, d.height);
            }
        }
        Insets in = parent.getInsets();
        return new Dimension(w + fLeft + fRight + in.left + in.right,
                             h + fTop + fBottom + in.top + in.bottom);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        Dimension size = layoutSize(parent, false);
        int left = in.left + fLeft;
        int top = in.top + fTop;
        int availW = parent.getWidth() - left - in.right - fRight;
        int availH = parent.getHeight() - top - in.bottom - fBottom;
        // Removes the margins and insets again so that only the row's own width remains, which is
        // 80 in the example above.
        int rowW = size.width - fLeft - fRight - in.left - in.right;
        // With a parent 200 wide, availW is 190 and x is 5 + (190-80)/2 = 60. If the row is wider
        // than the space, the max keeps it at the left margin and it runs past the right edge.
        int x = left + Math.max(0, (availW - rowW) / 2);
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                Dimension d = c.getPreferredSize();
                // Each child is centred down on its own, so children of different heights get
                // different tops. A child taller than availH starts at the top margin.
                c.setBounds(x, top + Math.max(0, (availH - d.height) / 2), d.width, d.height);
                x += d.width;
            }
        }
    }
}
