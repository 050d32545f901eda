/*
 * Redirects mouse wheel events so they scroll the component that holds keyboard focus, not the one
 * under the pointer. While enabled, one shared listener is registered with the toolkit. For each
 * wheel event it finds the focus owner, uses an MJComboBox's popup scroll pane instead when focus
 * sits inside such a combo, and dispatches a copy of the event there with translated coordinates.
 * It then consumes the original. Events on popups, events already on the focus owner, and events
 * that arrive with no focus owner pass through untouched.
 */
package com.mathworks.mwswing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class MouseWheelRedirector implements AWTEventListener {
    /**
     * Created on the first setEnabled call and reused, so the object removed is the same one that
     * was added.
     */
    private static MouseWheelRedirector sInstance;
    private static boolean sIsEnabled;
    /**
     * Set while a redirect is dispatched: dispatchEvent sends the copy back through the toolkit
     * listeners, and this flag makes that nested call return instead of redirecting again.
     */
    private boolean fRedirectIsInProgress;
    /**
     * Filled lazily by eventDispatched through loadClass the first time it is needed, then reused.
     */
    static Class mjComboBoxClass;

    private MouseWheelRedirector() {}

    static void setEnabled(boolean b) {
        // Acting only on a change keeps the listener from being added twice or removed when it is
        // not registered.
        if (b != sIsEnabled) {
            sIsEnabled = b;
            if (sInstance == null) {
                sInstance = new MouseWheelRedirector();
            }
            if (b) {
                Toolkit.getDefaultToolkit().addAWTEventListener(sInstance, AWTEvent.MOUSE_WHEEL_EVENT_MASK );
            } else {
                Toolkit.getDefaultToolkit().removeAWTEventListener(sInstance);
            }
        }
    }

    static boolean isEnabled() {
        return sIsEnabled;
    }

    public void eventDispatched(AWTEvent event) {
        if (event.getID() == MouseEvent.MOUSE_WHEEL) {
            if (fRedirectIsInProgress) {
                return;
            }
            fRedirectIsInProgress = true;

            MouseWheelEvent mouseWheelEvent = (MouseWheelEvent)event;
            Component component = mouseWheelEvent.getComponent();
            Container parent = component.getParent();
            // Both a child of a JPopupMenu and a scroll pane placed directly in a layered pane
            // count as popups here.
            if (parent instanceof JPopupMenu ||
                (component instanceof JScrollPane && parent instanceof JLayeredPane)) {
                // Don't redirect scroll events on popups.
                fRedirectIsInProgress = false;
                return;
            }

            // Find the focus owner.
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusOwner == null) {
                fRedirectIsInProgress = false;
                return;
            }

            // Resolve an MJComboBox and use its popup.
            MJComboBox combo = (MJComboBox)SwingUtilities.getAncestorOfClass((mjComboBoxClass == null) ? mjComboBoxClass = loadClass("com.mathworks.mwswing.MJComboBox") : mjComboBoxClass, focusOwner);
            // A combo without a popup scroll pane leaves the focus owner itself as the target.
            if (combo != null && combo.getPopupScrollPane() != null) {
                focusOwner = combo.getPopupScrollPane();
            }

            // Events already on the focus owner need no redirect.
            if (focusOwner == component) {
                fRedirectIsInProgress = false;
                return;
            }

            if (CellViewer.getInstance().isShowing()) {
                CellViewer.getInstance().hide();
            }

            // Converts from source to focus owner coordinates: if the focus owner sits 40 pixels
            // right of the source in a shared parent, x 50 becomes x 10.
            Point point = SwingUtilities.convertPoint(component, mouseWheelEvent.getX(), mouseWheelEvent.getY(), focusOwner);
            MouseWheelEvent redirect =
                new MouseWheelEvent(focusOwner,
                                    mouseWheelEvent.getID(),
                                    mouseWheelEvent.getWhen(),
                                    mouseWheelEvent.getModifiers(),
                                    point.x,
                                    point.y,
                                    mouseWheelEvent.getClickCount(),
                                    mouseWheelEvent.isPopupTrigger(),
                                    mouseWheelEvent.getScrollType(),
                                    mouseWheelEvent.getScrollAmount(),
                                    mouseWheelEvent.getWheelRotation());
            focusOwner.dispatchEvent(redirect);

            // Marking the original as consumed lets later handlers see that it was already dealt
            // with.
            mouseWheelEvent.consume();
            fRedirectIsInProgress = false;
        }
    }

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
