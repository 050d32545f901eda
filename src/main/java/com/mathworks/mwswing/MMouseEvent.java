package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event made up by the program rather than the mouse, for instance the press, release
 * and click that bring up a context menu from the keyboard. Its type tells it from real events.
 */
public class MMouseEvent extends MouseEvent
{
    /**
     * The arguments are those of MouseEvent; synthetic says the event stands for no real mouse
     * action, which every MMouseEvent does.
     */
    public MMouseEvent(Component source, int id, long when, int modifiers, int x, int y,
                       int clickCount, boolean popupTrigger, boolean synthetic)
    {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
    }
}
