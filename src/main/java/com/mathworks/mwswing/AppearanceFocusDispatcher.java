/*
 * Relays AWT focus changes to registered AppearanceFocusListener objects, wrapping each FocusEvent
 * in a fresh AppearanceFocusEvent. Every gain is forwarded, but a loss is forwarded only when it
 * is permanent, has no opposite component, or moves focus into a different window, so temporary
 * losses within one window are dropped. Listeners are called in the order they were added.
 */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class AppearanceFocusDispatcher implements FocusListener
{
    private Vector fListeners;

    public AppearanceFocusDispatcher()
    {
        fListeners = new Vector();
    }

    public void focusGained(FocusEvent e)
    {
        AppearanceFocusEvent afe = new AppearanceFocusEvent(e);

        Enumeration offspring = fListeners.elements();
        while (offspring.hasMoreElements())
        {
            ((AppearanceFocusListener)offspring.nextElement()).appearanceFocusGained(afe);
        }
    }

    public void focusLost(FocusEvent e)
    {
        //not temporary, so don't worry; just pass it on.
        if (!e.isTemporary())
        {
            dispatchFocusLost(e);
            return;
        }

        //did window of source and target change? if not, don't worry.
        Component sourceComponent = e.getComponent();
        Component targetComponent = e.getOppositeComponent();
        // Without an opposite component the two windows cannot be compared, so the loss is passed
        // on.
        if (targetComponent == null)
        {
            dispatchFocusLost(e);
        }
        else
        {
            // A temporary loss whose source and target share the same window ancestor is not
            // reported.
            if (SwingUtilities.getWindowAncestor(sourceComponent) != SwingUtilities.getWindowAncestor(targetComponent))
            {
                dispatchFocusLost(e);
            }
        }
    }

    private void dispatchFocusLost(FocusEvent e)
    {
        AppearanceFocusEvent afe = new AppearanceFocusEvent(e);

        Enumeration offspring = fListeners.elements();
        while (offspring.hasMoreElements())
        {
            ((AppearanceFocusListener)offspring.nextElement()).appearanceFocusLost(afe);
        }
    }

    public void addAppearanceFocusListener(AppearanceFocusListener l)
    {
        fListeners.add(l);
    }

    public void removeAppearanceFocusListener(AppearanceFocusListener l)
    {
        // A null argument is ignored.
        if (l != null)
            fListeners.remove(l);
    }
}
