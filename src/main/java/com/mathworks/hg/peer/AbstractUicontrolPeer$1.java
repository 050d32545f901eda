/*
 * Deferred task that the AbstractUicontrolPeer constructor passes to HGUtils.invokeLater; run
 * calls doCreateUicontrolPeer, which creates the Swing component, hides it and attaches the
 * button-down mouse listener.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$1
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$1(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType) {
        super(aUser, methodIndex, aQueueType);
        this.peer = aPeer;
    }

    public void run() {
        peer.doCreateUicontrolPeer();
    }
}
