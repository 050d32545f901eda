/*
 * Deferred task for setControlTextAlign. The base doPreSetTextAlign logs and returns false, so
 * this task is queued only when a subclass override returns true; run then forwards the captured
 * alignment to doSetTextAlign, which does nothing unless overridden.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$15
    extends HGPeerRunnable {
    private final int horizAlign;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$15(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable,
                                                  final int aHorizontalAlignment) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.horizAlign = aHorizontalAlignment;
    }

    public void run() {
        peer.doSetTextAlign(horizAlign);
    }
}
