/*
 * A heavyweight AWT canvas whose painting is done by native code from the nativehg library, and
 * which tracks a native window handle. The handle is 0 when the canvas has no peer, becomes -1 in
 * addNotify, takes other values only through setNativeWindowHandle, and returns to 0 in
 * removeNotify after the native preDestroyHook runs. getNativeWindowHandleNow makes the ancestor
 * window displayable on the event thread, then waits while the canvas is in a window and the
 * handle is still 0. getGraphics hands out a DebugGraphics wrapper that drops clearRect calls, and
 * getUIJGraphics returns the unwrapped graphics.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.DebugGraphics;
import javax.swing.SwingUtilities;

public class AxisCanvas extends Canvas implements AxisComponent {

    /**
     * 0 means no peer, -1 means a peer exists but no real handle has been stored yet, and any
     * other value comes from setNativeWindowHandle.
     */
    private int fNativeWindowHandle;
    private boolean fPaintEnabled;
    /**
     * Both flags are written by the event-thread runnable below and read by keepWaiting while
     * invokeAndWaitWithYield polls.
     */
    private boolean fGetNativeWindowInProgress;
    private boolean fAddedToWindow; 

    public AxisCanvas(GraphicsConfiguration config) {
        super(config);
        fNativeWindowHandle = 0;
        fPaintEnabled = false;
        // Native paint and preDestroyHook link against this library, so if it cannot be loaded,
        // construction throws UnsatisfiedLinkError.
        System.loadLibrary("nativehg");
    }

    public AxisCanvas() {
        this(null);
    }

    public void setPaintEnabled(boolean enabled) { fPaintEnabled = enabled; }
    public boolean getPaintEnabled() { return fPaintEnabled; }


    public int getNativeWindowHandleNow() {
        // issue request to the EDT (while processing the events on EDT)
        fGetNativeWindowInProgress = true;
        // Reset before dispatch, so a true value left by an earlier call cannot stretch this wait.
        fAddedToWindow = false;
        HGUtils.invokeAndWaitWithYield(new Runnable() {
                public void run() {
                    Window theWindow = SwingUtilities.getWindowAncestor(AxisCanvas.this);
                    if (theWindow != null) {
                        fAddedToWindow = true; // remember that we are hooked up to a window
                        // Window.addNotify creates peers for the whole hierarchy, which runs this
                        // canvas's addNotify and sets the handle to -1, so the wait below can end.
                        if (!theWindow.isDisplayable())
                            theWindow.addNotify();
                    }
                    fGetNativeWindowInProgress = false;
                }
            }, new HGUtils.WaitStatusProvider() {
                public boolean keepWaiting() {
                    // answer the question: are we done with processing the request?
                    // once hooked up to a window, keep waiting until
                    // fNativeWindowHandle becomes nonzero
                    return fGetNativeWindowInProgress || 
                    (fAddedToWindow && (fNativeWindowHandle == 0));
                }
            });

        return fNativeWindowHandle;
    }

    public native void paint(Graphics g);

    /**
     * Calls paint directly instead of letting the default update clear the background first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public Graphics getGraphics() {
        HGDebugGraphics g = new HGDebugGraphics(this, super.getGraphics());
        // With NONE_OPTION, the wrapper's clearRect prints nothing, and because fClearRect stays
        // false, clear requests are simply dropped.
        g.setDebugOptions(DebugGraphics.NONE_OPTION);
        return g;
    }


    public Graphics getUIJGraphics() { 
        return super.getGraphics();
    }


    static class HGDebugGraphics extends DebugGraphics {

        private boolean fClearRect;
        private final AxisCanvas canvas;

        public HGDebugGraphics(AxisCanvas _canvas, Graphics g) {
            super(g);
            canvas = _canvas;
            fClearRect = false;
        }

        /**
         * Passes the clear through only when fClearRect is true; otherwise it discards the call
         * and logs it only when debug options other than NONE are set.
         */
        public void clearRect(int x, int y, int w, int h) {
            if (fClearRect) {
                super.clearRect(x, y, w, h);
            } else {
                if ((getDebugOptions() != 0) &&
                    (getDebugOptions() != DebugGraphics.NONE_OPTION)) {
                    System.out.println("NOT Clearing rect: " + new Rectangle(x, y, w, h));
                }
            }
        }
    }

    public void paintCallback(Graphics g) {
        System.out.println("Paint callback not implemented");
    }

    public void addNotify() {
        super.addNotify();
        // -1 marks "peer created, handle not yet known", which is nonzero, so
        // getNativeWindowHandleNow stops waiting.
        fNativeWindowHandle = -1;
        // On Windows with painting disabled, native paint is invoked once with a null Graphics
        // right after the peer is created.
        if (PlatformInfo.isWindows() && (fPaintEnabled == false)) {
            paint(null);
        }
    }

    private native boolean preDestroyHook();

    public void removeNotify() {
        // The hook runs while the peer still exists, before super.removeNotify tears it down.
        preDestroyHook();
        super.removeNotify();
        fNativeWindowHandle = 0;
    }


    // location of this component in window coords with y origin being the bottom window edge
    public Point getLocationInWindow() {
        Window theWindow = SwingUtilities.windowForComponent(this);
        int hgHeight = getHeight();
        int windowHeight = theWindow.getHeight();
        Point location = SwingUtilities.convertPoint(this, 0, 0, theWindow);
        // Flips y to a bottom origin. Example: window height 600, canvas top at 100, height 200
        // gives y = 600 - (100 + 200) = 300.
        location.y = windowHeight - (location.y + hgHeight);
        return location;
    }

    public int getNativeWindowHandle() { return fNativeWindowHandle; }
    public void setNativeWindowHandle(int nativeWindowHandle) { fNativeWindowHandle =  nativeWindowHandle; }
}
