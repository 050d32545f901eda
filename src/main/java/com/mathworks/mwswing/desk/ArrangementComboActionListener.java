/*
 * Forwards a combo-box selection event to the Action now selected in the tool bar's arrangement
 * combo, unless the tool bar flags that the selection came from a property change.
 */
package com.mathworks.mwswing.desk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

class ArrangementComboActionListener implements ActionListener {
    private final DTDocumentContainer.TopToolBar toolBar;


    ArrangementComboActionListener(DTDocumentContainer.TopToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void actionPerformed(ActionEvent evt) {
        if (!toolBar.fIsRespondingToPropertyChange) {
            Action action = (Action) toolBar.fArrangementComboBox.getSelectedItem();
            action.actionPerformed(evt);
        }
    }

}
