/*
 * Starts a batch deletion in the owning browser: shows the wait cursor, then cleans up each
 * deleted object in array order.
 */
package com.mathworks.page.plottool;

import com.mathworks.jmi.bean.UDDObject;

import java.awt.Cursor;

class VectorizedDeleteBeginRunnable implements Runnable {
    private final PlotBrowser.UDDVectorizedDeleteBeginListener listener;
    private final UDDObject[] objsDeleted;

    VectorizedDeleteBeginRunnable(
        PlotBrowser.UDDVectorizedDeleteBeginListener listener,
        UDDObject[] objsDeleted
    ) {
        this.listener = listener;
        this.objsDeleted = objsDeleted;
    }

    public void run() {
        // The wait cursor stays set after this returns; VectorizedDeleteEndRunnable sets the
        // default cursor back.
        listener.fOwner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // An empty array only changes the cursor.
        for (int i = 0; i < objsDeleted.length; i++) {
            listener.fOwner.cleanUpRemovedChild(objsDeleted[i]);
        }
    }
}
