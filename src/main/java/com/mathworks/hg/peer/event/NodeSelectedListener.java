package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for the selection of uitree nodes.
 */
public interface NodeSelectedListener extends EventListener {
    void nodeSelected(NodeSelectedEvent e);
}
