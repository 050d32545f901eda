/*
 * When run, shows or hides the client top separator of the figure's top-level panel and then
 * repaints the frame. The replaceMode flag goes to the four-argument HGPeerRunnable constructor.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

// Delegated work to handle FigurePeer.showTopSeparator(...).
class FigurePeer$13 extends HGPeerRunnable
{

    FigurePeer$13(FigurePeer figurePeer, HGPeerQueueUser user, int figureID, int markedEventsInt, boolean replaceMode, boolean showsep)
    {
        super(user, figureID, markedEventsInt, replaceMode);
        this.figurePeer = figurePeer;
        this.showsep = showsep;
    }

    public void run()
    {
        // Without a top-level panel there is nothing to change, so a level-16 message is logged
        // and nothing is repainted.
        if (figurePeer.fTopLevelPanel != null)
        {
            figurePeer.fTopLevelPanel.showClientTopSeparator(showsep);
            figurePeer.fFrame.repaint();
        }
        else
        {
            figurePeer.logMessage(16, "FigurePeer.showTopSeparator unsuccessful. No fTopLevelPanel");
        }
    }

    private final boolean showsep;
    private final FigurePeer figurePeer;

}
