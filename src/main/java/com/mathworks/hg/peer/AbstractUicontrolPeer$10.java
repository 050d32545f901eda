/*
 * Deferred task queued by setControlEnable when doPreSetEnable returns true; the base version does
 * so after storing the value in fEnable. run passes the captured int to doSetEnable, where 0
 * disables the component and any other value enables it.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$10
    extends HGPeerRunnable {
    private final int enable;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$10(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable, final int aEnable) {
        // The coalescable flag comes from doIsObjectMethodCoalescable, which returns true unless a
        // subclass overrides it.
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.enable = aEnable;
    }

    public void run() {
        peer.doSetEnable(enable);
    }
}
