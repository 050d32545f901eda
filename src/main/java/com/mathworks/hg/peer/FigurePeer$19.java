/*
 * Holds a source and a target queue user for HGPeerReplaceRunnable and, when run, asks FigurePeer
 * to replace the source uicontrol peer with the target one.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;

// Delegated work to handle uicontrol replace
class FigurePeer$19 extends HGPeerReplaceRunnable
{

    FigurePeer$19(FigurePeer figurePeer, HGPeerQueueUser userSource, HGPeerQueueUser userTarget,
                  int graphicsPeerID, int markedEventsInt,
                  boolean replaceMode)
    {
        super(userSource, userTarget, graphicsPeerID, markedEventsInt, replaceMode);
        this.figurePeer = figurePeer;
    }

    public void run()
    {
        // Both peers are cast to AbstractUicontrolPeer, so a peer of any other type throws
        // ClassCastException here.
        figurePeer.doReplaceUIcontrol((AbstractUicontrolPeer)getSourcePeer(),
                (AbstractUicontrolPeer)getTargetPeer());
    }

    private final FigurePeer figurePeer;

}
