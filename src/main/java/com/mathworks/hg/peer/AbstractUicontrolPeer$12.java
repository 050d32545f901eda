/*
 * Deferred task queued by setControlBackgroundColor once doPreSetBackgroundColor returns true,
 * which the base version always does after logging. The colour is held from queue time, and run
 * applies it through doSetBackgroundColor, which by default calls setBackground on the Swing
 * component.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Color;

class AbstractUicontrolPeer$12
    extends HGPeerRunnable {
    private final Color color;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$12(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable,
                                                  final Color aColor) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.color = aColor;
    }

    public void run() {
        peer.doSetBackgroundColor(color);
    }
}
