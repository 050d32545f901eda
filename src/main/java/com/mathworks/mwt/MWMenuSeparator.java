package com.mathworks.mwt;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A line between groups of menu entries; its label is "-".
 */
public class MWMenuSeparator extends MWMenuComponent {

    private JPopupMenu.Separator fPeer;

    public MWMenuSeparator() {
        super("-");
    }

    JComponent getPeer() {
        if (fPeer == null) {
            fPeer = new JPopupMenu.Separator();
            initPeer(fPeer);
        }
        return fPeer;
    }
}
