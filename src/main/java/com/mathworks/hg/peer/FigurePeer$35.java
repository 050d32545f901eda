/*
 * When run, inserts an ActiveXCanvas into the figure's component container at index 0, then calls
 * addNotify on it.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class FigurePeer$35 extends HGPeerRunnable
{
    FigurePeer$35(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerIF, int markedEventsInt,
                  ActiveXCanvas canvas)
    {
        super(user, graphicsPeerIF, markedEventsInt);
        this.figurePeer = figurePeer;
        this.canvas = canvas;
    }

    public void run()
    {
        // add and make visible
        figurePeer.fComponentContainer.add(canvas, null, 0);
        // addNotify is the AWT hook that makes a component displayable, and here it is invoked
        // directly after the add.
        canvas.addNotify();
    }

    private final ActiveXCanvas canvas;
    private final FigurePeer figurePeer;

}
