package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for drops of uitree nodes.
 */
public interface NodeDroppedListener extends EventListener {
    void nodeDropped(NodeDroppedEvent e);
}
