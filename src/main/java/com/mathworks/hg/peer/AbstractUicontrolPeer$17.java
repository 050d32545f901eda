/*
 * Deferred task for setControlFont that holds no font itself. doPreSetFont stores the requested
 * font and its derived rendering font on the peer, and run reads fRenderingFont only when it
 * executes, so a newer font request made before then is the one applied.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$17
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$17(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
    }

    public void run() {
        peer.doSetFont(peer.fRenderingFont);
    }
}
