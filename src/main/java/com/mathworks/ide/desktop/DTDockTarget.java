/*
 * Contract for anything a dragged client can be dropped on, plus the dock-state and hit-location
 * codes shared by the docking classes. Implementations accept a single client or a whole client
 * frame, report their drop state, and compute the outline shown while dragging.
 */
package com.mathworks.ide.desktop;

import java.awt.Dimension;
import java.awt.Rectangle;

interface DTDockTarget {
	/**
	 * NORTH through TABBED correspond to the path letters N, S, E, W and T decoded by DTDockPath;
	 * NODOCK and EXTERNAL have no letter.
	 */
	public final static int NODOCK = 0;
	public final static int NORTH = 1;
	public final static int SOUTH = 2;
	public final static int EAST = 3;
	public final static int WEST = 4;
	public final static int TABBED = 5;
	public final static int EXTERNAL = 6;
	
	// Location definitions
	public final static int NO_HIT = 0;
	public final static int W_HIT = 1;
	public final static int E_HIT = 2;
	public final static int S_HIT = 3;
	public final static int N_HIT = 4;
	public final static int SW_HIT = 5;
	public final static int SE_HIT = 6;
	public final static int NW_HIT = 7;
	public final static int NE_HIT = 8;
	public final static int TITLEBAR_HIT = 9;	
	
	public void dockClient(DTClient c, int where, int x, int y, Dimension sizeIfExternal);
	public void dockClientFrame(DTClientFrame cf, int where, int x, int y, Dimension sizeIfExternal);
	
	public DTDockPath getDockPath();

	public abstract int getDropState();
	public abstract Rectangle getDockingOutline(Dimension outlineSize, int at, 
									int clientX, int clientY, DTContainer containerForEvent);
}
