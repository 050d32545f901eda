/*
 * Captures a resizable flag along with the queue user, figure ID and marked-events value given to
 * HGPeerRunnable; run() passes the flag unchanged to FigurePeer.doSetWindowResizable.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to set whether the window is resizable.
class FigurePeer$11 extends HGPeerRunnable
{
    FigurePeer$11(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, boolean resizable)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.resizable = resizable;
    }

    public void run()
    {
        figurePeer.doSetWindowResizable(resizable);
    }

    private final boolean resizable;
    private final FigurePeer figurePeer;

}
