/*
 * Runs MJUtilities.assertIsEventThread on each property change of the watched component while that
 * component is showing.
 */
package com.mathworks.mwswing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class PropertySafetyListener implements PropertyChangeListener {
    protected JComponent fComponent;
    public PropertySafetyListener(JComponent component) {
        fComponent = component;
    }
    public void propertyChange(PropertyChangeEvent e) {
        // Changes to a component that is not showing skip the check.
        if (fComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }
}
