package com.mathworks.mwswing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 * This class makes ensuring thread safety of a collection of
 * <CODE>ItemListener</CODE> a bit easier.  It is suggested that you
 * create/subclass this listener for your item-thread-safety checking.
 */
public class ItemSafetyListener implements ItemListener {
    protected JComponent fComponent;

    /**
     * Constructs an <CODE>ItemSafetyListener</CODE> which safety checks on
     * <CODE>ItemEvent</CODE> for the given component.
     *
     * @param component the component the listener is attached to
     */
    public ItemSafetyListener(JComponent component) {
        fComponent = component;
    }

    /**
     * Item event handler that performs safety checking on item events.
     *
     * @param e the item event
     */
    public void itemStateChanged(ItemEvent e) {
        // The event-thread check runs only while the component is showing; item events fired
        // before it is shown, or after it is hidden, are not checked.
        if (fComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }
}
