package com.mathworks.ide.layout;

import java.awt.event.MouseEvent;

public interface MoveTracker {
	/** 
	* Tracks move operations. It is responsible for rendering
	* the layout tools to indicate the current state of the move.
	*/
	void mouseMoved(MouseEvent event);
}
