package com.mathworks.mwt;

import com.mathworks.mwswing.ClipboardMonitor;

import java.awt.datatransfer.DataFlavor;

/**
 * The kit's face of the one clipboard monitor of the process ({@link ClipboardMonitor}): the
 * same listeners, flavors and notification.
 */
public class MWClipboardMonitor {

    private MWClipboardMonitor() {
    }

    public static void addListener(MWClipboardListener listener) {
        ClipboardMonitor.addListener(listener);
    }

    /**
     * The flavors on the clipboard: the string flavor when it holds text, otherwise null.
     */
    public static DataFlavor[] getFlavors() {
        return ClipboardMonitor.getFlavors();
    }

    /**
     * To be called after code of the program has put data on the clipboard, so that the
     * listeners are told at once.
     */
    public static void dataPlacedOnClipboard() {
        ClipboardMonitor.dataPlacedOnClipboard();
    }
}
