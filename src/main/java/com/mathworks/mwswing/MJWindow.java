package com.mathworks.mwswing;

import com.mathworks.util.HWndProvider;
import com.mathworks.util.NativeEvent;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * A borderless window, and the window helpers shared by MJFrame and MJDialog: unique native
 * titles, the close-on-Escape action and native event hookup.
 */
public class MJWindow extends JWindow
{
    /** Counts the unique titles handed out, so that no two windows get the same one. */
    private static int sUniqueTitleCount;

    public MJWindow(Window owner)
    {
        super(owner);
    }

    /**
     * Returns a title that no other window has, for use while the native window is created, so
     * that the native library can find it by its title. Where the native library is not used the
     * title itself is returned (the same object).
     */
    public static synchronized String uniqueTitle(String title)
    {
        if (!(NativeJava.nativeLibraryExists() && PlatformInfo.isWindows()))
            return title;
        return (title == null ? "" : title) + " [" + (++sUniqueTitleCount) + "]";
    }

    /**
     * Asks the native library to post native events for the window to its event queue.
     */
    public static void enableNativeEvents(Window window)
    {
        int hWnd = getNativeHandle(window);
        if (hWnd != 0)
            NativeJava.enableNativeDialogEvents(window, hWnd);
    }

    public static void disableNativeEvents(Window window)
    {
        int hWnd = getNativeHandle(window);
        if (hWnd != 0)
            NativeJava.disableNativeEvents(hWnd);
    }

    /**
     * The handling of native events that a window does not handle itself. The frame title-bar
     * messages (JM_FRAME*) only matter to windows that can be docked, which handle them in their
     * own processNativeEvent; any other window leaves them unhandled, and they go no further.
     */
    public static void processNativeEvent(Window window, NativeEvent event)
    {
    }

    private static int getNativeHandle(Window window)
    {
        if (!(NativeJava.nativeLibraryExists() && PlatformInfo.isWindows()))
            return 0;
        return (window instanceof HWndProvider) ? ((HWndProvider) window).getHWnd()
                                                : NativeJava.getHWnd(window);
    }

    /**
     * Closes the window it is attached to when Escape is pressed anywhere in it, the way the
     * window's close box does (a WINDOW_CLOSING event).
     */
    public static class EscapeAction extends AbstractAction
    {
        private static final String ACTION_KEY = "MJWindow.closeOnEscape";

        private Window fWindow;

        public EscapeAction()
        {
            super(ACTION_KEY);
        }

        public void attachTo(Window window)
        {
            fWindow = window;
            if (window instanceof RootPaneContainer)
            {
                JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
                rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_KEY);
                rootPane.getActionMap().put(ACTION_KEY, this);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            if (fWindow != null && fWindow.isShowing())
                fWindow.dispatchEvent(new WindowEvent(fWindow, WindowEvent.WINDOW_CLOSING));
        }
    }
}
