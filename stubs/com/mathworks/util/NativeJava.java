/*
 * Stand-in for the host's native window bridge (a native library of the host program, mostly
 * Windows calls, that is not part of this project). It reports that no native library exists;
 * the few calls made without asking first do the plain-Java equivalent, and window handles are 0.
 */
package com.mathworks.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Native window calls. Without the native library, none of them reaches a native window.
 */
public class NativeJava {
    private NativeJava() {
    }

    public static boolean nativeLibraryExists() {
        return false;
    }

    /** No native window handles exist. */
    public static int hWndFromComponent(Component component) {
        return 0;
    }

    public static int getHWnd(Window window) {
        return 0;
    }

    public static String getWindowTitle(int hWnd) {
        return null;
    }

    public static int destroywindow(int hWnd) {
        return 0;
    }

    public static void setfocus(int hWnd) {
    }

    public static void addToUpList(int hWnd) {
    }

    public static void addFrameDragListener(int hWnd) {
    }

    public static void setMinimized(int hWnd, boolean minimized) {
    }

    public static boolean isThisProcessInForeground(int hWnd) {
        return true;
    }

    public static void winPostMessage(int hWnd, int message, int wParam, int lParam) {
    }

    public static boolean winClipboardHasText() {
        return true;
    }

    public static void disableNativeEvents(int hWnd) {
    }

    public static void enableNativeCanvasEvents(Component canvas, int hWnd) {
    }

    public static void enableNativeDialogEvents(Window dialog, int hWnd) {
    }

    public static void copyPrivateEventData(MouseEvent from, MouseEvent to) {
    }

    public static void drawScreenPolygon(int[] x, int[] y) {
    }

    public static void setSmallIconImage(Frame frame, Image image) {
        frame.setIconImage(image);
    }

    public static void setBounds(Window window, int x, int y, int width, int height) {
        window.setBounds(x, y, width, height);
    }

    public static boolean isMaximized(Frame frame) {
        return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    public static void setMaximized(Frame frame, boolean maximized) {
        int state = frame.getExtendedState();
        frame.setExtendedState(maximized ? state | Frame.MAXIMIZED_BOTH : state & ~Frame.MAXIMIZED_BOTH);
    }

    /** The size the frame has when it is not maximized. */
    public static Dimension getRestoredSize(Frame frame) {
        return frame.getSize();
    }

    public static void setRestoredSize(Frame frame, Dimension size) {
        frame.setSize(size);
    }

    public static void setRestoredSize(Frame frame, int width, int height) {
        frame.setSize(width, height);
    }

    /** The place the frame has when it is not maximized. */
    public static Point getRestoredLocation(Frame frame) {
        return frame.getLocation();
    }

    public static void setRestoredLocation(Frame frame, Point location) {
        frame.setLocation(location);
    }

    public static void setRestoredLocation(Frame frame, int x, int y) {
        frame.setLocation(x, y);
    }

    /** Mode "w" makes the file writable. */
    public static void changeFileAttribute(String path, String mode) {
        if (mode.indexOf('w') >= 0)
            new File(path).setWritable(true);
    }

    /** No native dialog exists: as if cancelled. */
    public static String createWindowsFileDialogMulti(int hWnd, boolean open, String path, String file,
                                                      String filters, String title, boolean multiSelect,
                                                      boolean fileMustExist, String initialFilter) {
        return null;
    }

    /** No native dialog exists: as if cancelled. */
    public static String windowsBrowseForFolder(int hWnd, String title) {
        return null;
    }
}
