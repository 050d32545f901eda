package com.mathworks.mwt;

import com.mathworks.util.DTClientLink;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;

/**
 * Stands in for a frame around a tool that the desktop shows, docked or in a window of its own:
 * it holds the tool and carries what a frame would have (title, icon, menu bar, the bounds and
 * size limits wanted for the tool's own window) for the desktop to use. Frame operations act on
 * the window the proxy is shown in.
 */
public class MWFrameProxy extends MWPanel {

    private String fTitle;
    private Image fIcon;
    private MWMenuBar fMenuBar;
    private DTClientLink fClient;
    private Point fFrameLocation;
    private Dimension fFrameSize;
    private Dimension fMinSize;
    private Dimension fMaxSize;
    private boolean fActive;

    /**
     * A proxy for the tool (or the desktop client) given, under the title.
     */
    public MWFrameProxy(Object owner, String title) {
        super(new BorderLayout());
        fTitle = title;
    }

    public String getTitle() {
        return fTitle;
    }

    public Image getIconImage() {
        return fIcon;
    }

    public void setIconImage(Image icon) {
        fIcon = icon;
        Window w = MWUtils.getTopLevelWindow(this);
        if (w instanceof Frame && ((Frame) w).getIconImage() == null) {
            ((Frame) w).setIconImage(icon);
        }
    }

    public void setMenuBar(MWMenuBar menuBar) {
        fMenuBar = menuBar;
    }

    /**
     * The status bar the tool put in the proxy, or null.
     */
    public MWStatusBar getStatusBar() {
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof MWStatusBar) {
                return (MWStatusBar) c;
            }
        }
        return null;
    }

    /**
     * The desktop client that shows this proxy.
     */
    public void setDTClient(DTClientLink client) {
        fClient = client;
    }

    public void setActive(boolean active) {
        fActive = active;
    }

    /**
     * The size limits for the tool's window.
     */
    public void setFrameLimits(int minWidth, int minHeight, int maxWidth, int maxHeight) {
        fMinSize = new Dimension(minWidth, minHeight);
        fMaxSize = new Dimension(maxWidth, maxHeight);
        setMinimumSize(fMinSize);
        setMaximumSize(fMaxSize);
    }

    public void setFrameLocation(int x, int y) {
        fFrameLocation = new Point(x, y);
    }

    public void setFrameSize(int width, int height) {
        int w = width;
        int h = height;
        if (fMinSize != null) {
            w = Math.max(fMinSize.width, Math.min(fMaxSize.width, w));
            h = Math.max(fMinSize.height, Math.min(fMaxSize.height, h));
        }
        fFrameSize = new Dimension(w, h);
    }

    /**
     * The location wanted for the tool's window, or where the proxy's window now is.
     */
    public Point getFrameLocation() {
        if (fFrameLocation != null) {
            return new Point(fFrameLocation);
        }
        Window w = MWUtils.getTopLevelWindow(this);
        return (w != null) ? w.getLocation() : new Point(0, 0);
    }

    /**
     * The size wanted for the tool's window, or the proxy's own size.
     */
    public Dimension getFrameSize() {
        return (fFrameSize != null) ? new Dimension(fFrameSize) : getSize();
    }

    /**
     * Shows the window the proxy is in and brings it to the front; a desktop client is restored
     * by its desktop.
     */
    public void toFront() {
        if (fClient != null) {
            fClient.restore(true);
            return;
        }
        setVisible(true);
        Window w = MWUtils.getTopLevelWindow(this);
        if (w != null) {
            if (w instanceof Frame && ((Frame) w).getState() == Frame.ICONIFIED) {
                ((Frame) w).setState(Frame.NORMAL);
            }
            w.setVisible(true);
            w.toFront();
        }
    }

    /**
     * Takes the proxy, and the tool in it, out of the window it is shown in; a desktop client is
     * removed from its desktop.
     */
    public void dispose() {
        if (fClient != null) {
            fClient.destroyAndRemove();
            return;
        }
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.validate();
            parent.repaint();
        }
    }
}
