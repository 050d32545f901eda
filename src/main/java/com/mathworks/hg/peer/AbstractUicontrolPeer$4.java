/*
 * Deferred task queued by stopFireCallback after doPreStopFireCallback logs and returns true; run
 * calls doStopFireCallback, which removes the subclass action listeners and then the key listener,
 * which stays cached in fKeyListener.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$4
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$4(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType) {
        super(aUser, methodIndex, aQueueType);
        this.peer = aPeer;
    }

    public void run() {
        peer.doStopFireCallback();
    }
}
