package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for a uimenu's Callback.
 */
public interface UiMenuListener extends EventListener {
    void MenuAction(UiMenuEvent e);
}
