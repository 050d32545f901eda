/*
 * Deferred task for setControlValue, queued only when doPreSetValue returns true; the base version
 * returns false, so a subclass override decides. run forwards the values with max and min to
 * doSetValue, which does nothing in the base class.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$16
    extends HGPeerRunnable {
    private final double[] value;
    private final double max;
    private final double min;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$16(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable, final double[] aVals,
                                                  final double aMax, final double aMin) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        // The array is kept as the same reference, so changes the caller makes before run executes
        // are what doSetValue sees.
        this.value = aVals;
        this.max = aMax;
        this.min = aMin;
    }

    public void run() {
        peer.doSetValue(value, max, min);
    }
}
