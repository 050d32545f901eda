/*
 * Keeps the arrangement combo box in step with the actions: when an action's "checked" property
 * becomes true, that action becomes the combo's selected item.
 */
package com.mathworks.mwswing.desk;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ArrangementSelectionListener implements PropertyChangeListener {

    private final DTDocumentContainer.TopToolBar toolBar;

    ArrangementSelectionListener(DTDocumentContainer.TopToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Select the checked action in the combo box without running it again
        if (evt.getPropertyName().equals("checked") &&
            ((Boolean) evt.getNewValue()).booleanValue()) {
            // The flag makes ArrangementComboActionListener skip the event that setSelectedItem
            // fires; it is cleared right after, or later user picks would be ignored.
            toolBar.fIsRespondingToPropertyChange = true;
            toolBar.fArrangementComboBox.setSelectedItem(evt.getSource());
            toolBar.fIsRespondingToPropertyChange = false;
        }
    }
}
