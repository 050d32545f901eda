/*
 * Deferred task queued by startFireCallback after doPreStartFireCallback logs and returns true;
 * run calls doStartFireCallback, which adds the subclass action listeners and then the shared key
 * listener to the component.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$3
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$3(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType) {
        super(aUser, methodIndex, aQueueType);
        this.peer = aPeer;
    }

    public void run() {
        peer.doStartFireCallback();
    }
}
