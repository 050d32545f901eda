package com.mathworks.hg.peer.event;

import java.util.EventObject;

/**
 * Sent to the engine's {@link NodeDroppedListener} when a uitree node is dragged onto another.
 * The source is the dropped node.
 */
public class NodeDroppedEvent extends EventObject {

    private final transient Object fTarget;

    /**
     * @param node the node that was dragged
     * @param target the node it was dropped on
     */
    public NodeDroppedEvent(Object node, Object target) {
        super(node);
        fTarget = target;
    }

    /** @return the node the dragged node was dropped on */
    public Object getTargetNode() {
        return fTarget;
    }
}
