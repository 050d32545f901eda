package com.mathworks.widgets.wizard;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionListener;

/**
 * Convenience base for wizard contents implementors. It manages the action
 * listeners and lets subclasses notify them of navigation state changes.
 */
public abstract class AbstractSimpleWizardContents implements ISimpleWizardContents {

    protected ActionListener fActionListener;

    /**
     * Add a listener
     */
    public void addActionListener(ActionListener aL) {
        // AWTEventMulticaster chains listeners, so adding the same listener twice makes it get
        // each event twice.
        fActionListener = AWTEventMulticaster.add(fActionListener, aL);
    }

    /**
     * Remove a listener
     */
    public void removeActionListener(ActionListener aL) {
        fActionListener = AWTEventMulticaster.remove(fActionListener, aL);
    }

    /**
     * If our knowledge of the contents state was changed, let our listeners
     * know about that.
     */
    protected void notifyNavigationListeners() {
        // fActionListener stays null until the first listener is added, and
        // AWTEventMulticaster.remove returns null again once the last one is removed.
        if (fActionListener != null)
            fActionListener.actionPerformed(NAVIGATION_UPDATE_EVENT);
    }

}
