/*
 * Drop target for the space outside every frame. A drop creates a new external frame at the drop
 * point with the dragged size, docks the client or client frame into it and then shows it. Its
 * outline is the dragged size at the mouse position, and its dock path has an empty string.
 */
package com.mathworks.ide.desktop;

import java.awt.Dimension;
import java.awt.Rectangle;

class DTExternalTarget implements DTDockTarget {
	protected DTDockPath fDockPath = null;
	protected Desktop fDesktop = null;

	public DTExternalTarget(Desktop desktop) {
		fDesktop = desktop;
		fDockPath = new DTDockPath("");
	}
	
	/**
	 * The sEXTERNAL path makes realizeDockPath assign the next free container ID to any frame it
	 * creates; the frame is shown only after the client is docked.
	 */
	public void dockClient(DTClient dc, int dockState, int x, int y, Dimension s) {
		// Create a DockPath to the external frame
		DTDockPath dp = new DTDockPath(x, y, s.width, s.height);

		// Realize it
		DTContainer newContainer = dp.realizeDockPath(fDesktop, dc.getTitle());
		
		newContainer.dockClient(dc, dockState, x, y, s);
		newContainer.getContainingFrame().setVisible(true);
	}
	
	public void dockClientFrame(DTClientFrame cf, int dockState, int x, int y, Dimension s) {		
		// Create a DockPath to the external frame
		DTDockPath dp = new DTDockPath(x, y, s.width, s.height);

		// Realize it
		DTContainer newContainer = dp.realizeDockPath(fDesktop, cf.getTitle());
		newContainer.dockClientFrame(cf, dockState, x, y, s);
		newContainer.getContainingFrame().setVisible(true);
	}
	
	public int getDropState() {
		return DTDockTarget.EXTERNAL;
	}
	
	public Rectangle getDockingOutline(Dimension outlineSize, int dockState, 
								int x, int y, DTContainer container) {
		// The outline ignores the dock state and container: it is the dragged size placed at the
		// given point.
		Rectangle rect = new Rectangle();
		rect.x = x;
		rect.y = y;
		rect.height = outlineSize.height;
		rect.width = outlineSize.width;
		return rect;
	}

	public DTDockPath getDockPath() {
		return fDockPath;
	}
}
