package com.mathworks.mwt;

import com.mathworks.mwswing.MJWindow;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.window.FullWindowRegistry;
import com.mathworks.util.NativeEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;

/**
 * The kit's top-level window: a frame laid out by an {@link MWBorderLayout} (so components may
 * float over it), with an optional {@link MWMenuBar} across the top of its content area. The
 * content size and location exclude the window's borders and menu bar. The frame remembers its
 * restored (not maximized or minimized) size and location, and is listed in the
 * {@link FullWindowRegistry} until disposed. Focus changes, Tab presses and mouse presses in the
 * kit's windows are passed to the {@link MWFocusChain}s around the component concerned.
 */
public class MWFrame extends Frame {

    private static boolean sFocusChainInstalled;

    private MWMenuBar fMenuBar;
    private Rectangle fRestored;

    public MWFrame() {
        this("");
    }

    public MWFrame(String title) {
        super(title);
        setLayout(new MWBorderLayout());
        setBackground(Decorations.getColor(1));
        setFont(Decorations.getFont(0));
        FullWindowRegistry.register(this);
        installFocusChain();
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                noteRestored();
            }

            public void componentResized(ComponentEvent e) {
                noteRestored();
            }
        });
        addWindowStateListener(new WindowAdapter() {
            public void windowStateChanged(WindowEvent e) {
                if (e.getNewState() == NORMAL && fRestored != null) {
                    setBounds(fRestored);
                }
            }
        });
    }

    private void noteRestored() {
        if (getExtendedState() == NORMAL && isShowing()) {
            fRestored = getBounds();
        }
    }

    public void dispose() {
        FullWindowRegistry.unregister(this);
        super.dispose();
    }

    protected void processEvent(AWTEvent e) {
        if (e instanceof NativeEvent) {
            processNativeEvent((NativeEvent) e);
        } else {
            super.processEvent(e);
        }
    }

    /**
     * Handles a message from the native window system; subclasses that take part in docking
     * handle the frame title-bar messages and pass the rest here.
     */
    protected void processNativeEvent(NativeEvent event) {
        MJWindow.processNativeEvent(this, event);
    }

    public boolean isFrameActive() {
        return isActive();
    }

    public boolean isMaximized() {
        return (getExtendedState() & MAXIMIZED_BOTH) == MAXIMIZED_BOTH;
    }

    public boolean isMinimized() {
        return (getExtendedState() & ICONIFIED) != 0;
    }

    public MWMenuBar getMWMenuBar() {
        return fMenuBar;
    }

    /**
     * Puts the menu bar at the top of the content area, replacing any other.
     */
    void setMWMenuBar(MWMenuBar menuBar) {
        if (fMenuBar != null) {
            remove(fMenuBar.getPeer());
        }
        fMenuBar = menuBar;
        if (menuBar != null) {
            add(menuBar.getPeer(), MWBorderLayout.FLOATING, 0);
        }
        invalidate();
        validate();
    }

    private int menuBarHeight() {
        if (fMenuBar == null) {
            return 0;
        }
        JMenuBar bar = fMenuBar.getPeer();
        return bar.isVisible() ? bar.getPreferredSize().height : 0;
    }

    /**
     * The window's borders plus the menu bar.
     */
    public Insets getInsets() {
        Insets in = super.getInsets();
        in.top += menuBarHeight();
        return in;
    }

    public void doLayout() {
        super.doLayout();
        if (fMenuBar != null) {
            Insets in = super.getInsets();
            fMenuBar.getPeer().setBounds(in.left, in.top, getWidth() - in.left - in.right,
                                         menuBarHeight());
        }
    }

    private Insets contentInsets() {
        if (!isDisplayable()) {
            addNotify();
        }
        return getInsets();
    }

    public void setContentSize(int width, int height) {
        Insets in = contentInsets();
        setSize(width + in.left + in.right, height + in.top + in.bottom);
    }

    public void setContentSize(Dimension d) {
        setContentSize(d.width, d.height);
    }

    /**
     * Moves the window so that its content area's top-left corner is at the screen point.
     */
    public void setContentLocation(int x, int y) {
        Insets in = contentInsets();
        setLocation(x - in.left, y - in.top);
    }

    /**
     * The screen position of the content area's top-left corner.
     */
    public Point getContentLocation() {
        Insets in = contentInsets();
        Point p = getLocation();
        return new Point(p.x + in.left, p.y + in.top);
    }

    public Dimension getRestoredSize() {
        return (fRestored != null) ? fRestored.getSize() : getSize();
    }

    public Point getRestoredLocation() {
        return (fRestored != null) ? fRestored.getLocation() : getLocation();
    }

    public void setRestoredSize(int width, int height) {
        if (getExtendedState() == NORMAL) {
            setSize(width, height);
        }
        fRestored = new Rectangle(getRestoredLocation(), new Dimension(width, height));
    }

    public void setRestoredSize(Dimension d) {
        setRestoredSize(d.width, d.height);
    }

    public void setRestoredLocation(int x, int y) {
        if (getExtendedState() == NORMAL) {
            setLocation(x, y);
        }
        fRestored = new Rectangle(new Point(x, y), getRestoredSize());
    }

    /**
     * Starts passing focus, Tab key and mouse press events to the focus chains, once.
     */
    static synchronized void installFocusChain() {
        if (sFocusChainInstalled) {
            return;
        }
        sFocusChainInstalled = true;
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                Object src = e.getSource();
                if (!(src instanceof Component)) {
                    return;
                }
                Component c = (Component) src;
                java.awt.Window w = MWUtils.getTopLevelWindow(c);
                if (!(w instanceof MWFrame || w instanceof com.mathworks.mwt.dialog.MWDialog)) {
                    return;
                }
                int id = e.getID();
                boolean focus = id == FocusEvent.FOCUS_GAINED || id == FocusEvent.FOCUS_LOST;
                boolean tab = id == KeyEvent.KEY_PRESSED
                              && ((KeyEvent) e).getKeyCode() == KeyEvent.VK_TAB;
                boolean press = id == MouseEvent.MOUSE_PRESSED;
                if (!focus && !tab && !press) {
                    return;
                }
                for (Component p = c; p != null; p = p.getParent()) {
                    if (p instanceof MWFocusChain) {
                        MWFocusChain chain = (MWFocusChain) p;
                        if (focus) {
                            chain.focusEvent((FocusEvent) e);
                        } else if (tab) {
                            chain.focusSwitch((KeyEvent) e);
                        } else {
                            chain.focusMousePressed((MouseEvent) e);
                        }
                    }
                }
            }
        }, AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }
}
