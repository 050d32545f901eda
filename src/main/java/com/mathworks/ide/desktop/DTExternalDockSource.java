/*
 * Drag source for a whole external frame; its outline is the frame's size at its screen location,
 * mapped into the frame's own container. Dropping outside any target just moves the frame, while
 * other drops move its active client frame to the target.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWUtils;

import java.awt.Dimension;
import java.awt.Point;

class DTExternalDockSource extends DTDockSource {
	DTExternalFrame fdtef = null;
	public DTExternalDockSource(DTExternalFrame ef) {
		fdtef = ef;
		fDTContainer = fdtef.getDTContainer();
	}
	
	public Point getOutlineLocation() {
		return MWUtils.mapFromScreenToComponent(fdtef.getLocation(),
					fDTContainer);
	}
	
	public Dimension getSize() {
		return fdtef.getSize();
	}
	
	public boolean rejectDockTarget(DTDockTarget dt) {
		return false;
	}
	
	public boolean isDragHotspot(int x, int y) {
		return true;
	}
	
	/**
	 * TABBED hands the clients to the target through the client frame; any other state detaches
	 * the client frame from this container first and then docks it.
	 */
	public void dockClients(DTDockTarget dt, int dockState, int x, int y, Dimension size) {
		if (DTDockTarget.EXTERNAL == dockState) {
			fdtef.setLocation(new Point(x,y));
		} else {
			// It only has one client
			if (dockState == DTDockTarget.TABBED) {
				DTClient c = fDTContainer.getActiveClient();
				DTClientFrame cf = c.getClientFrame();
				
				cf.addClientsToTarget(dt, dockState, size);
			} else {
				DTClient c = fDTContainer.getActiveClient();
				DTClientFrame cf = c.getClientFrame();
				fDTContainer.undockClientFrame(cf, true);
				dt.dockClientFrame(cf, dockState, x, y, size);
			}
		}
	}
}
