/*
 * Wraps a single AWT FocusEvent for AppearanceFocusListener callbacks, exposing the wrapped event
 * and its source component, or null when no event was supplied.
 */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.event.FocusEvent;

public class AppearanceFocusEvent
{
    private FocusEvent fFocusEvent;

    public AppearanceFocusEvent(FocusEvent e)
    {
        fFocusEvent = e;
    }

    public FocusEvent getFocusEvent()
    {
        return fFocusEvent;
    }

     /**
      * Convenience method.
      */
    public Component getComponent()
    {
        //don't have it?
        if (fFocusEvent == null)
        {
            return null;
        }
        return fFocusEvent.getComponent();
    }
}
