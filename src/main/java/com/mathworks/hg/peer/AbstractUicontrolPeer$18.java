/*
 * Deferred task queued by setControlTooltip after doPreSetTooltip, which returns true in the base
 * class. run hands the text to doSetTooltip, which wraps non-empty text as html with each newline
 * turned into a line break, and sets a null tooltip for null or empty text.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$18
    extends HGPeerRunnable {
    private final String aTooltip;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$18(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable,
                                                  final String aTooltip) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.aTooltip = aTooltip;
    }

    public void run() {
        peer.doSetTooltip(aTooltip);
    }
}
