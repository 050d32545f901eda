package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link NodeExpandedListener} before and after a uitree node expands or
 * collapses. The source is the node.
 */
public class NodeExpandedEvent extends EventObject {

    public NodeExpandedEvent(Object node) {
        super(node);
    }
}
