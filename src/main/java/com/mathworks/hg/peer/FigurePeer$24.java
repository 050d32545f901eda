/*
 * Applies a cursor to the figure's top-level panel when run. If fTopLevelPanel is null the call
 * does nothing and logs nothing. The cursor is passed through as given.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Cursor;

class FigurePeer$24 extends HGPeerRunnable
{
    FigurePeer$24(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerID, int markedEventsInt, Cursor cur)
    {
        super(user, graphicsPeerID, markedEventsInt);
        this.figurePeer = figurePeer;
        cursor = cur;
    }

    public void run()
    {
        if (figurePeer.fTopLevelPanel != null)
        {
            figurePeer.fTopLevelPanel.setCursor(cursor);
        }
    }

    private final Cursor cursor;
    private final FigurePeer figurePeer;

}
