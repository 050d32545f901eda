package com.mathworks.mwt;

import com.mathworks.util.IntBuffer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Static helpers of the widget kit: the top-level window of a component, mapping points and
 * rectangles between components and the screen, and a test for the event-dispatch thread.
 */
public class MWUtils {

    private MWUtils() {
    }

    /**
     * Returns the window that holds the component, or the component itself when it is a window;
     * null when it is in no window.
     */
    public static Window getTopLevelWindow(Component comp) {
        if (comp == null || comp instanceof Window) {
            return (Window) comp;
        }
        return SwingUtilities.getWindowAncestor(comp);
    }

    /**
     * True when the window that holds the component is the active one.
     */
    public static boolean isParentFrameActive(Component comp) {
        Window w = getTopLevelWindow(comp);
        return w != null && w.isActive();
    }

    /**
     * True on the AWT event-dispatch thread.
     */
    public static boolean isAWTEventQueueThread() {
        return EventQueue.isDispatchThread();
    }

    public static Point mapFromComponentToComponent(Point p, Component from, Component to) {
        return SwingUtilities.convertPoint(from, p, to);
    }

    public static Rectangle mapFromComponentToComponent(Rectangle r, Component from, Component to) {
        return SwingUtilities.convertRectangle(from, r, to);
    }

    /**
     * Maps a point in the component to screen coordinates; the component must be showing.
     */
    public static Point mapFromComponentToScreen(Point p, Component from) {
        Point s = from.getLocationOnScreen();
        return new Point(p.x + s.x, p.y + s.y);
    }

    /**
     * Maps a screen point into the component's coordinates; the component must be showing.
     */
    public static Point mapFromScreenToComponent(Point p, Component to) {
        Point s = to.getLocationOnScreen();
        return new Point(p.x - s.x, p.y - s.y);
    }

    /**
     * The component's bounds in the coordinates of another component.
     */
    public static Rectangle boundsInOtherComponent(Component comp, Component other) {
        return SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), other);
    }

    /**
     * The component's bounds in the coordinates of its top-level window.
     */
    public static Rectangle boundsInTopLevelWindow(Component comp) {
        Window w = getTopLevelWindow(comp);
        if (w == null || w == comp) {
            return comp.getBounds();
        }
        return boundsInOtherComponent(comp, w);
    }

    /**
     * Enables or disables every component inside the container. Disabling returns the states the
     * components had, in order; enabling with those states puts them back (a component that was
     * disabled stays so), and with none enables everything. Enabling returns null.
     */
    public static IntBuffer enableAllChildren(Container c, boolean enable, IntBuffer saved) {
        Component[] all = descendants(c);
        if (!enable) {
            IntBuffer states = new IntBuffer();
            for (int i = 0; i < all.length; i++) {
                states.append(all[i].isEnabled() ? 1 : 0);
                all[i].setEnabled(false);
            }
            return states;
        }
        for (int i = 0; i < all.length; i++) {
            boolean on = (saved == null || i >= saved.length()) || saved.getAt(i) != 0;
            all[i].setEnabled(on);
        }
        return null;
    }

    private static Component[] descendants(Container c) {
        java.util.Vector v = new java.util.Vector();
        collect(c, v);
        Component[] a = new Component[v.size()];
        v.copyInto(a);
        return a;
    }

    private static void collect(Container c, java.util.Vector v) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            v.addElement(children[i]);
            if (children[i] instanceof Container) {
                collect((Container) children[i], v);
            }
        }
    }
}
