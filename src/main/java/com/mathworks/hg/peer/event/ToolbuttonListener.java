package com.mathworks.hg.peer.event;

import java.util.EventListener;

/**
 * The engine's listener for clicks on a uipushtool or uitoggletool.
 */
public interface ToolbuttonListener extends EventListener {
    void ToolbuttonClicked(ToolbuttonEvent e);
}
