/*
 * Ties one window to DTWindowRegistry. The constructor registers it as an activator, suppresses
 * the default close, and listens for window, component and title-property events. A close request
 * asks canClose and then disposes the window. The resulting windowClosed event calls cleanup,
 * which unregisters and drops the window. Show, hide and title changes are forwarded to the
 * registry. Subclasses can override canClose, close and getGroupName.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * An instance of <b>DTWindowHandler</b> may be combined with any window
 * to register that window with the {@code DTWindowRegistry} and handle
 * its closing, title and visibility changes.
 */
public class DTWindowHandler extends WindowAdapter implements DTWindowActivator, DTWindowCloser,
        ComponentListener, PropertyChangeListener {
    /**
     * Null after cleanup; methods that touch the window check for that first.
     */
    protected Window fWindow;

    public DTWindowHandler(final Window window) {
        fWindow = window;

        if (window instanceof JDialog) {
            // Suppress default close; we do the close ourselves in windowClosing method
            ((JDialog)window).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
        else if (window instanceof JFrame) {
            // Suppress default close; we do the close ourselves in windowClosing method
            ((JFrame)window).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }

        // A window that starts hidden is marked unshown here, since the component listener only
        // reports later changes.
        DTWindowRegistry.getInstance().addActivator(this);
        fWindow.addWindowListener(this);
        fWindow.addComponentListener(this);
        fWindow.addPropertyChangeListener(this);

        // Set initial unshown state, if necessary
        if (!window.isVisible()) {
            DTWindowRegistry.getInstance().setVisible(this, false);
        }
    }

    /**
     * A second call finds fWindow null and does nothing.
     */
    public void cleanup() {
        if (fWindow != null) {
            DTWindowRegistry.getInstance().removeActivator(this);
            fWindow.removeWindowListener(this);
            fWindow.removeComponentListener(this);
            fWindow.removePropertyChangeListener(this);
            fWindow = null;
        }
    }

    public void activate() {
        if (fWindow == null) {
            return;
        }

        // toFront runs on the event dispatch thread. From any other thread the call is reposted
        // there, and the null check runs again.
        if (SwingUtilities.isEventDispatchThread()) {
            fWindow.toFront();
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    activate();
                }
            });
        }
    }

    public String getShortTitle() {
        if (fWindow == null) {
            // Returned once cleanup has dropped the window.
            return "removed";
        }
        if (fWindow instanceof MJDialog) {
            return ((MJDialog)fWindow).getSpecifiedTitle();
        }
        if (fWindow instanceof MJFrame) {
            return ((MJFrame)fWindow).getSpecifiedTitle();
        }
        if (fWindow instanceof Dialog) {
            return ((Dialog)fWindow).getTitle();
        }
        if (fWindow instanceof Frame) {
            return ((Frame)fWindow).getTitle();
        }
        return fWindow.toString();
    }

    public boolean canClose() {
        return true;
    }

    public String getGroupName() {
        return "";
    }

    public void close() {
        if (fWindow != null) {
            fWindow.dispose();
        }
    }

    /**
     * With the default close suppressed, this is the path by which the window's close button takes
     * effect.
     */
    public void windowClosing(final WindowEvent e) {
        if (canClose()) {
            close();
        }
    }

    public void windowClosed(final WindowEvent e) {
        cleanup();
    }

    public void propertyChange(final PropertyChangeEvent e) {
        if ("title".equals(e.getPropertyName())) {
            // Only title changes are forwarded; other property events are ignored.
            DTWindowRegistry.getInstance().nameChange(this);
        }
    }

    public void componentShown(ComponentEvent e) {
        DTWindowRegistry.getInstance().setVisible(this, true);
    }

    public void componentHidden(ComponentEvent e) {
        DTWindowRegistry.getInstance().setVisible(this, false);
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }
}
