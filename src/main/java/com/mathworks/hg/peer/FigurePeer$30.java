/*
 * Captures an x, y, width and height with the HGPeerRunnable arguments. run() passes the four
 * values in that order to FigurePeer.doSetWindowRect.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

    class FigurePeer$30 extends HGPeerRunnable
{
    FigurePeer$30(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt,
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
        // The values are forwarded as given; no bounds or sign check happens here.
        figurePeer.doSetWindowRect(x, y, w, h);
    }

    private final int x;
    private final int y;
    private final int w;
    private final int h;
    private final FigurePeer figurePeer;

}
