/*
 * Binds a FigurePeer to the queue user, figure ID and marked-events value given to HGPeerRunnable;
 * run() disposes the figure through FigurePeer.doDisposeFigure.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class FigurePeer$34 extends HGPeerRunnable
{
    FigurePeer$34(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
    }

    public void run()
    {
        figurePeer.doDisposeFigure();
    }

    private final FigurePeer figurePeer;

}
