package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for uitree nodes expanding and collapsing. nodeWillExpand comes before
 * the node's children are shown, so the engine can load them then.
 */
public interface NodeExpandedListener extends EventListener {
    void nodeWillExpand(NodeExpandedEvent e);

    void nodeExpanded(NodeExpandedEvent e);

    void nodeWillCollapse(NodeExpandedEvent e);

    void nodeCollapsed(NodeExpandedEvent e);
}
