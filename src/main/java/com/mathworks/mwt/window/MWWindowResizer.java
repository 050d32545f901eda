package com.mathworks.mwt.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener that holds a window between a minimum and a maximum size: a resize beyond
 * the limits is put back to the nearest allowed size. The limits apply to the whole window, or,
 * when asked, to its content inside the window's insets.
 */
public class MWWindowResizer extends ComponentAdapter {

    private int fMinWidth;
    private int fMinHeight;
    private int fMaxWidth;
    private int fMaxHeight;
    private boolean fContent;

    public MWWindowResizer(int minWidth, int minHeight) {
        this(minWidth, minHeight, Integer.MAX_VALUE, Integer.MAX_VALUE, false);
    }

    public MWWindowResizer(int minWidth, int minHeight, boolean contentSize) {
        this(minWidth, minHeight, Integer.MAX_VALUE, Integer.MAX_VALUE, contentSize);
    }

    public MWWindowResizer(int minWidth, int minHeight, int maxWidth, int maxHeight) {
        this(minWidth, minHeight, maxWidth, maxHeight, false);
    }

    public MWWindowResizer(int minWidth, int minHeight, int maxWidth, int maxHeight,
                           boolean contentSize) {
        fMinWidth = minWidth;
        fMinHeight = minHeight;
        fMaxWidth = maxWidth;
        fMaxHeight = maxHeight;
        fContent = contentSize;
    }

    public void componentResized(ComponentEvent e) {
        Component c = e.getComponent();
        int extraW = 0;
        int extraH = 0;
        if (fContent && c instanceof Container) {
            Insets in = ((Container) c).getInsets();
            extraW = in.left + in.right;
            extraH = in.top + in.bottom;
        }
        int w = c.getWidth() - extraW;
        int h = c.getHeight() - extraH;
        int newW = Math.max(fMinWidth, Math.min(fMaxWidth, w));
        int newH = Math.max(fMinHeight, Math.min(fMaxHeight, h));
        if (newW != w || newH != h) {
            c.setSize(newW + extraW, newH + extraH);
        }
    }
}
