package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link UicontrolListener} when a uicontrol's Callback is due. The source
 * is the uicontrol peer the listener was registered with.
 */
public class UicontrolEvent extends EventObject {

    private final transient Object fComponent;

    /**
     * @param peer the uicontrol peer
     * @param component the Swing component the user acted on
     */
    public UicontrolEvent(Object peer, Object component) {
        super(peer);
        fComponent = component;
    }

    /** @return the Swing component the user acted on */
    public Object getComponent() {
        return fComponent;
    }
}
