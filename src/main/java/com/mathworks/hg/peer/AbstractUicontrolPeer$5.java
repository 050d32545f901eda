/*
 * Deferred task queued by addControl after doPreAddControl stores the parent figure and HG stack
 * index; the peer is passed as both queue users. run calls doAddControl, which wraps the component
 * in a new panel, adds it to the figure at stackIndex and reapplies the stored position.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;

class AbstractUicontrolPeer$5
    extends HGPeerReplaceRunnable {
    private final FigurePeer figure;
    private final int stackIndex;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$5(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final HGPeerQueueUser aOtherUser,
                                                 final int methodIndex, final int aQueueType,
                                                 final FigurePeer aParentFigurePeer,
                                                 final int aPosition) {
        super(aUser, aOtherUser, methodIndex, aQueueType);
        this.peer = aPeer;
        this.figure = aParentFigurePeer;
        this.stackIndex = aPosition;
    }

    public void run() {
        // If the component does not exist yet, doAddControl builds the panel but returns before
        // adding anything to the figure.
        peer.doAddControl(figure, stackIndex);
    }
}
