package com.mathworks.mwswing;

import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Notifies registered {@code ClipboardListener}s of changes in the available clipboard data types. On non-Unix
 * platforms the clipboard is polled periodically for text; local code that places data on the clipboard can call
 * {@code dataPlacedOnClipboard()} to notify listeners right away. Listeners are held by weak references.
 */
public class ClipboardMonitor implements ActionListener {
    private boolean fHasText = false;
    /**
     * Weak references, guarded by the monitor's lock; references whose listener has been collected
     * are dropped during notification.
     */
    private List fListeners = new ArrayList();

    private static ClipboardMonitor sTheMonitor = new ClipboardMonitor();

    private static final int POLL_PERIOD = 500;
    private static final DataFlavor[] sStringFlavor = new DataFlavor[]{DataFlavor.stringFlavor};

    private ClipboardMonitor() {
        // On Unix no polling starts and dataPlacedOnClipboard returns early, so neither notifies
        // listeners there.
        if (!PlatformInfo.isUnix()) {
            (new Timer(POLL_PERIOD, this)).start();
        }
    }

    /**
     * Add a listener to be notified of clipboard content type changes.
     *
     * @param theListener a {@code ClipboardListener}.
     */
    public static void addListener(ClipboardListener theListener) {
        synchronized (sTheMonitor) {
            sTheMonitor.fListeners.add(new WeakReference(theListener));
        }
    }

    /**
     * Remove a listener to be notified of clipboard content type changes.
     *
     * @param theListener a {@code ClipboardListener}.
     */
    public static void removeListener(ClipboardListener theListener) {
        synchronized (sTheMonitor) {
            int max = sTheMonitor.fListeners.size();
            for (int i = 0; i < max; i++) {
                WeakReference ref = (WeakReference) sTheMonitor.fListeners.get(i);
                // Identity match; only the first matching reference is removed, so a listener
                // added twice stays registered once.
                if (ref.get() == theListener) {
                    sTheMonitor.fListeners.remove(ref);
                    break;
                }
            }
        }
    }

    /**
     * Determine the available data flavors.
     *
     * @return the string flavor if the clipboard holds text, otherwise {@code null}.
     */
    public static DataFlavor[] getFlavors() {
        return sTheMonitor.fHasText ? sStringFlavor : null;
    }

    /**
     * Signal that a {@code Transferable} has been placed on the system clipboard, so that listeners interested in clipboard
     * contents types are notified. Does nothing on Unix.
     */
    public static void dataPlacedOnClipboard() {
        if (PlatformInfo.isUnix()) {
            return;
        }
        // A null event forces notification even when the text state is unchanged.
        sTheMonitor.actionPerformed(null);
    }

    public void actionPerformed(ActionEvent theParam) {
        // A null event forces notification even if the state is unchanged.
        boolean hasText = NativeJava.nativeLibraryExists() ? NativeJava.winClipboardHasText() : true;
        // Without the native library, the clipboard is assumed to hold text.
        if (hasText != fHasText || theParam == null) {
            fHasText = hasText;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        synchronized (sTheMonitor) {
            Iterator it = sTheMonitor.fListeners.iterator();
            while (it.hasNext()) {
                ClipboardListener l = (ClipboardListener) ((WeakReference) it.next()).get();
                if (l == null) {
                    it.remove();
                } else {
                    // Each listener gets the current flavors: the string flavor, or null when
                    // there is no text.
                    l.clipboardContentTypeChanged(getFlavors());
                }
            }
        }
    }
}
