package com.mathworks.mwt;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A container told what happens to the focus inside it, whatever component within has the
 * focus: focus gained and lost, a press of the Tab key that moves the focus on, and mouse
 * presses. The kit's windows tell every such container around the component concerned, from
 * the innermost out.
 */
public interface MWFocusChain {

    public void focusEvent(FocusEvent event);

    public void focusSwitch(KeyEvent event);

    public void focusMousePressed(MouseEvent event);
}
