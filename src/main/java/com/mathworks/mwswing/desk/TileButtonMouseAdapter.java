/*
 * Forwards mouse presses on the tool bar's tile button to the container's tile action, along with
 * the pressed component, and ignores presses that trigger or precede a popup menu.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJUtilities;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TileButtonMouseAdapter extends MouseAdapter {

    private final DTDocumentContainer.TopToolBar toolBar;

    TileButtonMouseAdapter(DTDocumentContainer.TopToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void mousePressed(MouseEvent evt) {
        if (!evt.isPopupTrigger() && !MJUtilities.isPopupPrecursor(evt)) {
            toolBar.fContainer.getTileAction().buttonPressed((Component) evt.getSource());
        }
    }
}
