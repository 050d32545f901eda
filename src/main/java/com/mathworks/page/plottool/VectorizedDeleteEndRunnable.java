/*
 * Ends a batch deletion by setting the owning browser back to the default cursor, undoing the wait
 * cursor set at its start.
 */
package com.mathworks.page.plottool;

import java.awt.Cursor;

class VectorizedDeleteEndRunnable implements Runnable {
    private final PlotBrowser.UDDVectorizedDeleteEndListener listener;

    VectorizedDeleteEndRunnable(
        PlotBrowser.UDDVectorizedDeleteEndListener listener
    ) {
        this.listener = listener;
    }

    public void run() {
        listener.fOwner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
