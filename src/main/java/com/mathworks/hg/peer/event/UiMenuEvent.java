package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link UiMenuListener} when a menu opens or a menu item is chosen. The
 * source is the Swing menu or menu item.
 */
public class UiMenuEvent extends EventObject {

    public UiMenuEvent(Object source) {
        super(source);
    }
}
