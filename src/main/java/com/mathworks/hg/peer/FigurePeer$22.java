package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Container;

// Remove a UIP
class FigurePeer$22 extends HGPeerRunnable
{
    FigurePeer$22(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerID, int markedEventsInt,
                  boolean replaceMode, UIPanel uiPanel)
    {
        super(user, graphicsPeerID, markedEventsInt, replaceMode);
        this.figurePeer = figurePeer;
        this.uiPanel = uiPanel;
    }

    public void run()
    {
        // Get the container that the panel is in and remove its only child
        final Container uip = uiPanel.getPanel();
        if (uip != null)
        {
            // Assumes the panel has at least one child, taking index 0 as the holder. The holder
            // is removed before the parent check, so it is gone even when the panel is then logged
            // as unknown.
            uip.remove(uip.getComponent(0)); // remove the holder
        }

        // Then remove the panel
        if (uip != null && uip.getParent() == figurePeer.fComponentContainer && figurePeer.fComponentContainer != null)
        {
            figurePeer.fComponentContainer.remove(uip);
        }
        else
        {
            figurePeer.logMessage(16, "Unknown component passed to remove: " + uiPanel);
        }
    }

    private final UIPanel uiPanel;
    private final FigurePeer figurePeer;

}
