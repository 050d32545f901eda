/*
 * Stores x, y, w and h alongside the HGPeerRunnable arguments so that run() can forward them,
 * unchanged and in that order, to FigurePeer.doSetWindowOuterRect.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to set the outer window rectangle.
class FigurePeer$31 extends HGPeerRunnable
{
    FigurePeer$31(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt,
                  int x, int y, int w, int h)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void run()
    {
        // No range or sign check is made on the four values before they are forwarded.
        figurePeer.doSetWindowOuterRect(x, y, w, h);
    }

    private final int x;
    private final int y;
    private final int w;
    private final int h;
    private final FigurePeer figurePeer;

}
