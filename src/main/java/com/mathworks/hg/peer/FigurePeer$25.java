/*
 * Binds a FigurePeer to a queue user, figure ID and marked-events value; run() shows the menu bar
 * through FigurePeer.doShowMenuBar.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class FigurePeer$25 extends HGPeerRunnable
{
    FigurePeer$25(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
    }

    public void run()
    {
        figurePeer.doShowMenuBar();
    }

    private final FigurePeer figurePeer;

}
