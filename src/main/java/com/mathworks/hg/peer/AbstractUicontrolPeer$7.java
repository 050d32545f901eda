/*
 * Queued by requestFocus after doPreRequestFocus clears the global focus owner. run calls
 * doRequestFocus, which removes then re-adds one canvas focus listener on the parent figure's axis
 * canvas, so focus reaching the canvas passes to the component, then requests focus for it.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Asynchronous request focus.
class AbstractUicontrolPeer$7
    extends HGPeerRunnable {
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$7(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType,
                                                 final boolean coalescable) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
    }

    public void run() {
        peer.doRequestFocus();
    }
}
