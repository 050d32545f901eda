/*
 * Removes a component from the figure when run, picking the removal path from the component's
 * current parent. An HGContainer parent is handled only if that holder sits directly in
 * fComponentContainer. Otherwise, with a top-level panel present, the component is removed from
 * that panel or from its content pane. A mismatch in the HGContainer branch, or a null
 * fTopLevelPanel, is logged at level 16; any other parent leaves the component where it is.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

import java.awt.Component;
import java.awt.Container;

 class FigurePeer$21 extends HGPeerRunnable
{
     FigurePeer$21(FigurePeer figurePeer, HGPeerQueueUser user, int graphicsPeerID, int markedEventsInt,
                   boolean replaceMode, Component comp)
     {
         super(user, graphicsPeerID, markedEventsInt, replaceMode);
         this.figurePeer = figurePeer;
         component = comp;
     }

     public void run()
     {
         // Container is a HGContainer
         if (component.getParent() instanceof HGContainer)
         {
             Container cp = component.getParent();
             // The component leaves its holder before the holder leaves fComponentContainer, so
             // both links are cut.
             if (cp != null && cp.getParent() == figurePeer.fComponentContainer)
             {
                 cp.remove(component);
                 figurePeer.fComponentContainer.remove(cp);
             }
             else
             {
                 figurePeer.logMessage(16, "Unknown component passed to remove: " + component);
             }
         }
         else
         {
             // Top-level panel
             if (figurePeer.fTopLevelPanel != null)
             {
                 // See if it is direct child of the top-level panel
                 if (component.getParent() == figurePeer.fTopLevelPanel)
                 {
                     figurePeer.fTopLevelPanel.remove(component);
                 }
                 // else not direct child, see if it is child of the content pane
                 else if (component.getParent() == figurePeer.fTopLevelPanel.getContentPane())
                 {
                     // Content-pane children go through cleanupJavaComponent before removal,
                     // unlike direct children of the top-level panel.
                     figurePeer.cleanupJavaComponent(component);
                     figurePeer.fTopLevelPanel.getContentPane().remove(component);
                 }
             }
             else
             {
                 figurePeer.logMessage(16, "Unknown component passed to remove: " + component);
             }
         }
     }

    // Remove a UIC
    private final Component component;
    private final FigurePeer figurePeer;

}
