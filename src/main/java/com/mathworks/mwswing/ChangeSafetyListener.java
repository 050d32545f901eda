package com.mathworks.mwswing;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeSafetyListener asserts that change events for a showing component arrive only on the event thread.
 *
 * @see ChangeListener
 */
public class ChangeSafetyListener implements ChangeListener {
    protected JComponent fComponent;

    public ChangeSafetyListener(JComponent theComponent) {
        fComponent = theComponent;
    }

    public void stateChanged(ChangeEvent e) {
        // Only checked while showing; changes to a hidden component may come from any thread.
        if (fComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }
}
