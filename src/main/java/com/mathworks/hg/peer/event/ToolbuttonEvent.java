package com.mathworks.hg.peer.event;

import java.util.EventObject;

import javax.swing.AbstractButton;

/**
 * Sent to the engine's {@link ToolbuttonListener} when a toolbar tool is clicked. The source is
 * the tool's button.
 */
public class ToolbuttonEvent extends EventObject {

    public ToolbuttonEvent(AbstractButton source) {
        super(source);
    }
}
