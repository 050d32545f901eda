package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for changes of a uitable's data.
 */
public interface DataChangedListener extends EventListener {
    void dataChanged(DataChangedEvent e);
}
