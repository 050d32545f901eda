/*
 * Deferred task for setControlCData, queued only when doPreSetCData returns true; the base version
 * logs and returns false, so only a subclass override lets it be queued. run passes the colour
 * index matrix with its column and row counts to doSetCData, empty in the base class.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$19
    extends HGPeerRunnable {
    /**
     * Colour index data kept as the same reference the caller passed; cols and rows describe its
     * shape.
     */
    private final int[] data;
    private final int cols;
    private final int rows;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$19(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable,
                                                  final int[] aFillValues, final int aCols,
                                                  final int aRows) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.data = aFillValues;
        this.cols = aCols;
        this.rows = aRows;
    }

    public void run() {
        peer.doSetCData(data, cols, rows);
    }
}
