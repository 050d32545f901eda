/*
 * Captures a visible flag and a raise flag with the HGPeerRunnable arguments. run() passes both to
 * FigurePeer.doSetFigureVisible, visible first, then raise.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// show or hide figures, depending on visible flag
class FigurePeer$33 extends HGPeerRunnable
{
    FigurePeer$33(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, boolean visible, boolean raise)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.visible = visible;
        // The constructor takes visible before raise, matching the argument order of
        // doSetFigureVisible.
        this.raise = raise;
    }

    public void run()
    {
        figurePeer.doSetFigureVisible(visible, raise);
    }

    private final boolean raise;
    private final boolean visible;
    private final FigurePeer figurePeer;

}
