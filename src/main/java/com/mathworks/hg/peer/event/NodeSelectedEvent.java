package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link NodeSelectedListener} when the selection of a uitree changes. The
 * source is the tree node whose selection changed.
 */
public class NodeSelectedEvent extends EventObject {

    public NodeSelectedEvent(Object node) {
        super(node);
    }
}
