package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for continuous user changes of a uicontrol.
 */
public interface UicontrolUserListener extends EventListener {
    void UicontrolUserAction(UicontrolUserEvent e);
}
