/*
 * A lightweight Swing version of AxisCanvas with no native peer of its own. paint resolves the
 * enclosing window and asks native code for that window's handle whenever the stored handle is 0
 * or -1. Each paint then recomputes the panel's offset in window coordinates, with y measured up
 * from the window bottom, caches it for getLocationInWindow, and passes control to paintCallback,
 * which here only dumps the stack.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AxisPanel extends JPanel implements AxisComponent {
    private boolean fPaintEnabled = false;
    private int fNativeWindowHandle = 0;
    /**
     * The enclosing window found in paint; it is cleared in addNotify so the next paint looks it
     * up again.
     */
    private Component fHeavy = null;
    private Point fOffsets = null;

    public AxisPanel() {
        super();
        System.loadLibrary("nativehg");
    }


    public void setPaintEnabled(boolean enabled) { fPaintEnabled = enabled; }
    public boolean getPaintEnabled() { return fPaintEnabled; }


    public void addNotify() {
        super.addNotify();
        fNativeWindowHandle = -1;
        fHeavy = null;
        if (PlatformInfo.isWindows() && (fPaintEnabled == false)) {
            paint(null);
        }
    }

    public Graphics getUIJGraphics() {
        return super.getGraphics();
    }

    public int getNativeWindowHandle() {
        return fNativeWindowHandle;
    }

    public void paint(Graphics g) {
        // Both the unset value 0 and the post-addNotify value -1 trigger a fresh lookup; a real
        // handle is kept.
        if ((fNativeWindowHandle == 0) || (fNativeWindowHandle == -1)) {
            fHeavy = SwingUtilities.windowForComponent(this);
            fNativeWindowHandle = findNativeWindowHandle(fHeavy);
        }

        // compute the location of this component in window coords with y origin being the bottom window edge 
        int hgHeight = getHeight();
        int heavyHeight = fHeavy.getHeight();
        fOffsets = SwingUtilities.convertPoint(this, 0, 0, fHeavy);
        // Example: window height 500, panel top at 50, height 100 gives y = 500 - 150 = 350.
        fOffsets.y = heavyHeight - (fOffsets.y + hgHeight);

        paintCallback(g);
    }

    public native int findNativeWindowHandle(Component heavyWindow);

    public void setNativeWindowHandle(int nativeWindowHandle) {
        fNativeWindowHandle = nativeWindowHandle;
    }

    public void paintCallback(Graphics g) {
        // signify we are never supposed to be here!
        Thread.dumpStack();
    }

    public Point getLocationInWindow() {
        // Returns a copy of the offset computed by the most recent paint.
        return new Point(fOffsets);
    }
}
