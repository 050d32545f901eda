package com.mathworks.hg.peer;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Keeps a figure's menus visible over a heavyweight axis canvas. A lightweight popup is drawn
 * inside the window, beneath a native canvas; while such a canvas is in the figure, the popup
 * opens in a window of its own, and its setting is put back once it has closed.
 */
class PopupMenuHideHelper {

    private JPopupMenu fPopup;
    private boolean fWasLightWeight;

    /**
     * Call before the popup is shown or hidden.
     *
     * @param axisCanvas the figure's axis component, or null
     */
    void preVisibleChange(Component axisCanvas, JPopupMenu popup, boolean visible) {
        if (visible && popup != null && axisCanvas != null && !axisCanvas.isLightweight()) {
            fPopup = popup;
            fWasLightWeight = popup.isLightWeightPopupEnabled();
            popup.setLightWeightPopupEnabled(false);
        }
    }

    /**
     * Call after the popup was shown or hidden.
     */
    void postVisibleChange(boolean visible) {
        if (!visible && fPopup != null) {
            fPopup.setLightWeightPopupEnabled(fWasLightWeight);
            fPopup = null;
        }
    }
}
