package com.mathworks.mwswing;

import java.awt.datatransfer.DataFlavor;

/**
 * {@code ClipboardListener} may be added to a {@code ClipboardMonitor} in order to receive notification when the clipboard
 * content type changes. Code that places data on the clipboard should call the dataPlacedOnClipboard() method of
 * {@code ClipboardMonitor} so that listeners are notified.
 *
 * @see ClipboardMonitor
 */
public interface ClipboardListener {
    /**
     * Receive notification of content type change. The flavors may be {@code null} if the clipboard holds no text.
     *
     * @param theFlavors the available {@code DataFlavor}s.
     */
    public void clipboardContentTypeChanged(DataFlavor[] theFlavors);
}
