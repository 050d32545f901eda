package com.mathworks.hg.peer.types;

import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar look of a slider uicontrol on Windows. A slider's thumb is never smaller than a
 * square of the bar's thickness, so a slider over a wide range keeps a thumb that can be grabbed.
 */
public class MatlabSliderUI extends BasicScrollBarUI {

    protected Dimension getMinimumThumbSize() {
        Dimension min = super.getMinimumThumbSize();
        if (scrollbar != null) {
            int thickness = (scrollbar.getOrientation() == JScrollBar.HORIZONTAL)
                ? scrollbar.getHeight() : scrollbar.getWidth();
            thickness -= 2;
            min = new Dimension(Math.max(min.width, thickness), Math.max(min.height, thickness));
        }
        return min;
    }
}
