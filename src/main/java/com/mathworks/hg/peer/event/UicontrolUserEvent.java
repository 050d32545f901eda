package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link UicontrolUserListener} while the user changes a control
 * continuously (a slider being dragged). The source is the uicontrol peer.
 */
public class UicontrolUserEvent extends EventObject {

    private final transient Object fComponent;

    /**
     * @param peer the uicontrol peer
     * @param component the Swing component the user acted on
     */
    public UicontrolUserEvent(Object peer, Object component) {
        super(peer);
        fComponent = component;
    }

    /** @return the Swing component the user acted on */
    public Object getComponent() {
        return fComponent;
    }
}
