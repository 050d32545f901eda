/*
 * Packages a window style value with the queue user, figure ID and marked-events value handed to
 * HGPeerRunnable, so that run() can apply it through FigurePeer.doSetWindowStyle.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to set the window style.
class FigurePeer$10 extends HGPeerRunnable
{
    FigurePeer$10(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, int style)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.style = style;
    }

    public void run()
    {
        figurePeer.doSetWindowStyle(style);
    }

    private final int style;
    private final FigurePeer figurePeer;

}
