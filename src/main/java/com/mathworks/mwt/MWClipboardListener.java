package com.mathworks.mwt;

import com.mathworks.mwswing.ClipboardListener;

/**
 * The kit's name for a listener that {@link MWClipboardMonitor} tells when the kinds of data on
 * the clipboard change.
 */
public interface MWClipboardListener extends ClipboardListener {
}
