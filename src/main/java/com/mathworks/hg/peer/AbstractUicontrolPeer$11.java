/*
 * Deferred task queued by setControlVisible when doPreSetVisible returns true, which the base
 * version always does after logging. run hands the captured flag to doSetVisible, which shows or
 * hides the component and, once it exists, the parent panel too.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$11
    extends HGPeerRunnable {
    private final boolean visible;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$11(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable,
                                                  final boolean aVisible) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.visible = aVisible;
    }

    public void run() {
        peer.doSetVisible(visible);
    }
}
