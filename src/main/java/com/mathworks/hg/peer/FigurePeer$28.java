/*
 * Stores the dockable flag passed as dock along with the HGPeerRunnable arguments. run() hands it
 * to FigurePeer.doSetDockable with no other checks.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to set whether the figure is dockable.
class FigurePeer$28 extends HGPeerRunnable
{
    FigurePeer$28(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, boolean dock)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.dock = dock;
    }

    public void run()
    {
        figurePeer.doSetDockable(dock);
    }

    private final boolean dock;
    private final FigurePeer figurePeer;

}
