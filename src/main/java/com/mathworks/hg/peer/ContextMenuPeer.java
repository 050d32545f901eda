/*
 * Peer for a uicontextmenu. The popup is built later on the event thread through
 * HGUtils.invokeLater, and remove and show requests are queued the same way. addContextMenu
 * records the parent figure. Showing needs both the figure and the built popup, and the figure
 * displays the menu only if at least one child is visible. Visibility changes of the popup are
 * bracketed by PopupMenuHideHelper calls that use the figure's axis canvas. The static method IDs
 * index sLogMessages to give HGPeerQueueUser its descriptions.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ContextMenuPeer implements HGPeerQueueUser {

    /**
     * Null until the queued creation runs; addChildMenu, removeContextMenu and showContextMenu
     * each check for this.
     */
    MJPopupMenu fContextMenu;
    PopupMenuHideHelper pmhh = new PopupMenuHideHelper();

    public ContextMenuPeer() {
        // Creation is queued, so the constructor returns before the popup exists.
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateContextMenu, 2) {
                public void run() {
                    doCreateContextMenu();
                }
            });
    }

    protected void doCreateContextMenu() {
        
        fContextMenu = new MJPopupMenu() {
                public void setVisible(boolean vis) {
                    // Skipped when visibility does not change, so the helper's pre and post calls
                    // pair with real transitions only.
                    if (vis != isVisible()) {
                        pmhh.preVisibleChange(fParentFigure.getAxisCanvas(), this, vis);
                        super.setVisible(vis);
                        pmhh.postVisibleChange(vis);
                    }
                }
            };
    }
    

    
    /**
     * Return the figurePeer used for callback.
     * @see com.mathworks.hg.util.HGPeerQueueUser
     * @return the parent figurePeer
     */
    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }
    
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }
    
    public String getUserMethodDescription(int methodID) {
        String desc = null;
        // Example: ID 2 gives "showContextMenu"; IDs outside 0..3 give null.
        if ((methodID >= sFirstMethodIndex) && (methodID <= sLastMethodIndex)) {
            desc = sLogMessages[methodID - sFirstMethodIndex];
        }
        return desc;
    }
    
    // methodMode management
    private static int sFirstMethodIndex = 0;
    /**
     * IDs are consecutive from sFirstMethodIndex, so ID minus that base indexes sLogMessages. A
     * new ID needs a matching string there and an updated sLastMethodIndex.
     */
    protected static int sAddContextMenu = sFirstMethodIndex;
    protected static int sRemoveContextMenu = sFirstMethodIndex + 1;
    protected static int sShowContextMenu = sFirstMethodIndex + 2;
    protected static int sCreateContextMenu = sFirstMethodIndex + 3;
    private static int sLastMethodIndex = sCreateContextMenu;

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }
    
    // Indexed by method ID minus sFirstMethodIndex
    private static final String[] sLogMessages = new String[] {
        "addContextMenu",
        "removeContextMenu",
        "showContextMenu",
        "createContextMenu"
    };
    
    /**
     * Set directly by addContextMenu; cleared by the queued remove only if the popup had been
     * created by then.
     */
    FigurePeer fParentFigure = null;


    /**
     * Add a contextmenu to this component (i.e. the parent will use it as uicontextmenu)
     * @param parentFigure : parent FigurePeer
     */
    public void addContextMenu(FigurePeer parentFigure) {
        // Runs on the caller's thread immediately, unlike removal and showing, which are queued.
        fParentFigure = parentFigure;
    }

    /**
     * Remove the contextmenu from the component.
     */
    public void removeContextMenu(final FigurePeer parentFigure) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveContextMenu, 1) {
                public void run() {
                    // If the popup is not built yet when this runs, the parent figure stays
                    // recorded.
                    if (fContextMenu != null) {
                        fContextMenu.setVisible(false);
                        fParentFigure = null;
                    }
                }
            });
    }

    void addChildMenu(JMenuItem menu) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Throws Error rather than an exception when called from any other thread.
            throw new Error("Must call addChildMenu from event dispatch thread");
        }
        
        if (null != fContextMenu) {
            fContextMenu.add(menu);
        }
    }

    public MJPopupMenu getComponent(){
        return fContextMenu;
    }

    /**
     * Call this method to show the uicontextmenu
     * @param x X position (top corner of the menu)
     * @param y Y position (top corner of the menu)
     */
    public void showContextMenu(final int x, final int y) {
        // Checked at request time on the caller's thread; the queued runnable reads the same
        // fields again when it runs.
        if (fParentFigure != null && fContextMenu != null) {
            SwingUtilities.invokeLater(new HGPeerRunnable(this, sShowContextMenu, 8) {
                    public void run() {
                        boolean hasVisibleChild = false;
                        
                        Component[] children = fContextMenu.getComponents();
                        for (int i = 0; i < children.length; i++) {
                            if (children[i].isVisible()) {
                                hasVisibleChild = true;
                                break;
                            }
                        }
                        
                        // A menu whose children are all hidden, or that has no children, is never
                        // shown.
                        if (hasVisibleChild) {
                            fParentFigure.showContextmenu(fContextMenu, x, y);
                        }
                    }
                });
        }
    }
}
