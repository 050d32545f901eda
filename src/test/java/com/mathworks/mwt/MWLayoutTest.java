/*
 * Lays out fixed-size MWCanvas boxes with several of the package's layouts and checks the exact
 * sizes and bounds, worked out from the boxes' sizes. It also checks that an MWScrollbar keeps its
 * orientation when that property is read and written back through JavaBeans introspection.
 */
package com.mathworks.mwt;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyDescriptor;

import javax.swing.JScrollBar;

import org.junit.Test;

public class MWLayoutTest
{
    private static MWCanvas box(int w, int h)
    {
        return new MWCanvas(w, h);
    }

    @Test
    public void twoColumnLayoutSharesTheRestEquallyBetweenWestAndEast()
    {
        MWPanel panel = new MWPanel(new MWTwoColumnLayout());
        MWCanvas north = box(50, 10);
        MWCanvas west = box(30, 40);
        MWCanvas center = box(20, 40);
        MWCanvas east = box(60, 40);
        panel.add(north, "North");
        panel.add(west, "West");
        panel.add(center, "Center");
        panel.add(east, "East");

        // Width is the sum of the middle row, 30 + 20 + 60 = 140, which beats North's 50. Height
        // is North plus the row, 10 + 40 = 50.
        assertEquals(new Dimension(140, 50), panel.getPreferredSize());
        panel.setSize(220, 100);
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 220, 10), north.getBounds());
        // Center keeps its preferred 20 pixels of width, and the other 220 − 20 = 200 is split
        // evenly, 100 to West and 100 to East, regardless of their preferred widths. The row takes
        // the height below North, 100 − 10 = 90.
        assertEquals(new Rectangle(0, 10, 100, 90), west.getBounds());
        assertEquals(new Rectangle(100, 10, 20, 90), center.getBounds());
        assertEquals(new Rectangle(120, 10, 100, 90), east.getBounds());
    }

    @Test
    public void centerLayoutCentresTheRowBothWays()
    {
        MWPanel panel = new MWPanel(new MWCenterLayout(4));
        MWCanvas a = box(10, 20);
        MWCanvas b = box(30, 10);
        panel.add(a);
        panel.add(b);
        // Width is 10 + gap 4 + 30 = 44, and height is the taller box, 20.
        assertEquals(new Dimension(44, 20), panel.getPreferredSize());

        panel.setSize(104, 60);
        panel.doLayout();
        // The spare width 104 − 44 = 60 is halved, so a starts at x 30 and b at 30 + 10 + 4 = 44.
        // Each box is centred on its own in the height of 60: a at (60 − 20) / 2 = 20, and b at
        // (60 − 10) / 2 = 25.
        assertEquals(new Rectangle(30, 20, 10, 20), a.getBounds());
        assertEquals(new Rectangle(44, 25, 30, 10), b.getBounds());
    }

    @Test
    public void toolbarGivesTheLeftoverWidthToTheComponentThatFits()
    {
        class Fitter extends MWCanvas implements MWSizeComponentToFit
        {
            Fitter() { super(40, 12); }
        }
        MWToolbar bar = new MWToolbar();
        bar.setInsets(new java.awt.Insets(0, 0, 0, 0));
        MWCanvas a = box(16, 16);
        Fitter fit = new Fitter();
        MWCanvas b = box(16, 16);
        bar.addComponent(a);
        bar.addComponent(fit);
        bar.addComponent(b);

        bar.setSize(200, 20);
        bar.doLayout();
        assertEquals(new Rectangle(0, 2, 16, 16), a.getBounds());
        // a fills 0 to 16 and b is pushed to the right end at 200 − 16 = 184. With one pixel of
        // gap on each side, the fitter takes the rest, from 17 to 183, a width of 166. Each box is
        // centred in the bar's 20 pixel height, giving y 2 for the 16-high boxes and y 4 for the
        // 12-high fitter.
        assertEquals(new Rectangle(17, 4, 166, 12), fit.getBounds());
        assertEquals(new Rectangle(184, 2, 16, 16), b.getBounds());
    }

    @Test
    public void borderLayoutLeavesFloatingComponentsWhereTheyAre()
    {
        MWPanel panel = new MWPanel(new MWBorderLayout());
        MWCanvas center = box(10, 10);
        MWCanvas floating = box(10, 10);
        panel.add(center, "Center");
        panel.add(floating, MWBorderLayout.FLOATING, 0);
        floating.setBounds(5, 6, 7, 8);

        panel.setSize(100, 50);
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 100, 50), center.getBounds());
        // The floating box keeps the bounds set by hand, and it does not count toward the
        // preferred size, which is just Center's 10 by 10.
        assertEquals(new Rectangle(5, 6, 7, 8), floating.getBounds());
        assertEquals(new Dimension(10, 10), panel.getPreferredSize());
    }

    @Test
    public void aScrollbarKeepsItsOrientationWhenItIsReadAndWrittenBack() throws Exception
    {
        MWScrollbar bar = new MWScrollbar();
        PropertyDescriptor orientation = new PropertyDescriptor("orientation", MWScrollbar.class);
        // The value read is written straight back, and the orientation must come out as VERTICAL.
        orientation.getWriteMethod().invoke(bar, orientation.getReadMethod().invoke(bar));
        assertEquals(JScrollBar.VERTICAL, bar.getOrientation());
    }
}
