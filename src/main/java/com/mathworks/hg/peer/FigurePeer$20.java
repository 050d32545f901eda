/*
 * Carries a component and its layout constraint string so that run() can hand both, unchanged, to
 * FigurePeer.doAdd. The user, peer ID, marked-events value and replaceMode go to the
 * HGPeerRunnable constructor.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Component;

// Delegated work to handle figure add
class FigurePeer$20 extends HGPeerRunnable
{
    FigurePeer$20(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerID,
                  int markedEventsInt, boolean replaceMode, Component panel, String constraints)
    {
        super(user, graphicsPeerID, markedEventsInt, replaceMode);
        this.figurePeer = figurePeer;
        this.panel = panel;
        this.constraint = constraints;
    }

    public void run()
    {
        figurePeer.doAdd(panel, constraint);
    }

    private final Component panel;
    private final String constraint;
    private final FigurePeer figurePeer;

}
