/*
 * Reports the auto-scroll step sizes for a syntax pane, taken from the pane's current font: one
 * row is the line height and one column is the width of 'W'.
 */
package com.mathworks.widgets;

import com.mathworks.mwswing.datatransfer.AutoScroller;

import javax.swing.JComponent;

class PaneAutoScroller extends AutoScroller {
    private final SyntaxTextPane pane;

    PaneAutoScroller(SyntaxTextPane pane, JComponent component) {
        super(component);
        this.pane = pane;
    }

    public int getAutoscrollRowHeight() {
        int result = pane.getFontMetrics(pane.getFont()).getHeight();
        // Both sizes are at least 15 pixels, so a 12-pixel line height returns 15 while a 20-pixel
        // height returns 20.
        return (result < 15) ? 15 : result;
    }

    public int getAutoscrollColumnWidth() {
        int result = pane.getFontMetrics(pane.getFont()).charWidth('W');
        return (result < 15) ? 15 : result;
    }
}
