/*
 * Captures a Desktop, an int passed as version and a debug int alongside the HGPeerRunnable
 * arguments. run() hands them to FigurePeer.doInitializePeer as desktop, visual and debug.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.mwswing.desk.Desktop;

// Delegated work to initialize the peer.
class FigurePeer$9 extends HGPeerRunnable
{

    FigurePeer$9(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, Desktop dt, int version, int debugInt)
    {
        super(user, figureID, markedEventsInt);
        this.figurePeer = figurePeer;

        this.desktop = dt;
        // The constructor's version argument is kept in the field named visual.
        this.visual = version;
        this.debug = debugInt;
    }

    public void run()
    {
        figurePeer.doInitializePeer(desktop, visual, debug);

    }

    private final Desktop desktop;
    private final int visual;
    private final int debug;
    private final FigurePeer figurePeer;

}
