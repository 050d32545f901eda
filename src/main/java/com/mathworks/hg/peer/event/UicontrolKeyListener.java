package com.mathworks.hg.peer.event;

import java.awt.event.KeyEvent;
import java.util.EventListener;

/**
 * The engine's listener for keys pressed and released in a uicontrol (its KeyPressFcn).
 */
public interface UicontrolKeyListener extends EventListener {
    void UicontrolKey(KeyEvent e);
}
