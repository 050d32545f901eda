package com.mathworks.hg.peer.types;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;
import javax.swing.plaf.basic.BasicIconFactory;

/**
 * BasicMatlabCheckMenuUI overrides paintMenuItem() to paint check menu items
 * with the basic check box menu item icon.
 * 
 */
public class BasicMatlabCheckMenuUI extends BasicCheckBoxMenuItemUI {
    protected void paintMenuItem(Graphics g, JComponent c,
                                 Icon checkIcon, Icon arrowIcon,
                                 Color background, Color foreground,
                                 int defaultTextIconGap) {
        // Use the basic check box menu item icon instead of the given one.
        Icon ourCheckIcon = BasicIconFactory.getCheckBoxMenuItemIcon();
        // The checkIcon passed in is always ignored, so whatever icon the look and feel supplies,
        // items paint with the basic check box menu item icon.
        super.paintMenuItem(g, c, ourCheckIcon, arrowIcon, background, foreground, defaultTextIconGap);
    }
}
