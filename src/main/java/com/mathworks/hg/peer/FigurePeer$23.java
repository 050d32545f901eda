/*
 * Carries a UIPanel and a Component so that run() can call FigurePeer.doAdd with the panel first
 * and the component second. The other arguments go to the four-argument HGPeerRunnable
 * constructor.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Component;

// Delegated work for UIP add

class FigurePeer$23 extends HGPeerRunnable
{
    FigurePeer$23(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerID,
                  int markedEventsInt, boolean replaceMode,
                  UIPanel panel, Component constraints)
    {
        super(user, graphicsPeerID, markedEventsInt, replaceMode);
        this.figurePeer = figurePeer;
        this.panel = panel;
        // The parameter named constraints is a Component and is stored as comp.
        this.comp = constraints;
    }

    public void run()
    {
        figurePeer.doAdd(panel, comp);
    }

    private final UIPanel panel;
    private final Component comp;
    private final FigurePeer figurePeer;

}
