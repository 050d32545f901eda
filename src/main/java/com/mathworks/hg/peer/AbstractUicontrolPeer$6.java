/*
 * Deferred task queued by removeControl; run calls doRemoveControl, which only when the component
 * and parent panel exist detaches the component, removes the panel from the figure and clears both
 * references.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$6
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$6(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType) {
        super(aUser, methodIndex, aQueueType);
        this.peer = aPeer;
    }

    public void run() {
        peer.doRemoveControl();
    }
}
