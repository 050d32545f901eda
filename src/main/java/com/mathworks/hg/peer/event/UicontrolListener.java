package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for a uicontrol's Callback.
 */
public interface UicontrolListener extends EventListener {
    void UicontrolAction(UicontrolEvent e);
}
