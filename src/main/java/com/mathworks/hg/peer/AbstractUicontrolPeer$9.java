/*
 * Deferred task for setControlString. The base doPreSetString stores the names in
 * fRequestedStrings but returns false, so this task is queued only when a subclass override
 * returns true; run then passes the names to doSetString, which is empty in the base class.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$9
    extends HGPeerRunnable {
    private final String[] aNames;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$9(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType,
                                                 final boolean coalescable,
                                                 final String[] aNames) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.aNames = aNames;
    }

    public void run() {
        peer.doSetString(aNames);
    }
}
