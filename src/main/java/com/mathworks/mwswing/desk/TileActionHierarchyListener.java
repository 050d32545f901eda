/*
 * On each hierarchy change of the watched component, refreshes the container's arrangement
 * actions. When the component stops showing, it gives focus back to the component saved before the
 * picker opened, then forgets that component so focus is restored only once.
 */
package com.mathworks.mwswing.desk;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class TileActionHierarchyListener implements HierarchyListener {

    private final DTDocumentContainer.TileAction action;


    TileActionHierarchyListener(DTDocumentContainer.TileAction action) {
        this.action = action;
    }

    public void hierarchyChanged(HierarchyEvent evt) {
        // Refresh the arrangement actions
        action.fContainer.updateArrangementActions();

        // Return focus to the owner it had before the picker
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                && !evt.getComponent().isShowing()
                && action.fContainer.fFocusOwnerBeforePicker != null) {
            action.fContainer.fFocusOwnerBeforePicker.requestFocus();
            action.fContainer.fFocusOwnerBeforePicker = null;
        }
    }
}
