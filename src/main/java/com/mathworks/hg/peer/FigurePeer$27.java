/*
 * Holds a title string together with the arguments given to HGPeerRunnable. run() passes that
 * string unchanged to FigurePeer.doSetTitle, with no null or empty check here.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to set the figure title.
class FigurePeer$27 extends HGPeerRunnable
{
    FigurePeer$27(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, String title)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;
        this.title = title;
    }

    public void run()
    {
        figurePeer.doSetTitle(title);
    }

    private final String title;
    private final FigurePeer figurePeer;

}
