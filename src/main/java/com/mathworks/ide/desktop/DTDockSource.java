/*
 * Abstract base for whatever the user drags in order to dock it. Subclasses report the drag
 * outline's size and position, can veto targets, and move their clients onto the chosen target at
 * the chosen state. dockSourceFactory chooses the subclass from the component under the mouse
 * press.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

abstract class DTDockSource {
	protected DTContainer fDTContainer = null;
	public DTContainer getDTContainer() {
		return fDTContainer;
	}
	
	public abstract Dimension getSize();
	public abstract Point getOutlineLocation();
	
	/**
	 * By default a drag may start at any point; subclasses can narrow this.
	 */
	public boolean isDragHotspot(int x, int y) {
		return true;
	}
	
	public abstract boolean rejectDockTarget(DTDockTarget dt);
	
	public abstract void dockClients(DTDockTarget dt, int dockState, int x, int y, Dimension size);
	
	/**
	 * Returns null when the pressed component is not a drag handle. Title bar presses count only
	 * when the client frame's hit test reports the title bar; a tab climbs to its enclosing client
	 * frame; an external frame always qualifies.
	 */
	public static DTDockSource dockSourceFactory(Component fromMe, int mouseX, int mouseY) {
		DTDockSource retValue = null;
		
		if (fromMe instanceof DTTitleBar) {
			Container cp = fromMe.getParent();
			if (cp instanceof DTClientFrame) {
				DTClientFrame cf = (DTClientFrame) cp;
				int m = cf.HitTest(mouseX, mouseY, 0.0f);
				if (DTDockTarget.TITLEBAR_HIT == m) {
					retValue = new DTInternalDockSource(cf);
				}
			}
		} else if (fromMe instanceof MWLabel) {
			Component parent = fromMe.getParent();
			if (parent instanceof DTTitleBar) {
				Container grandParent = parent.getParent();
				if (grandParent instanceof DTClientFrame) {
					DTClientFrame cf = (DTClientFrame) grandParent;
					int m = cf.HitTest(mouseX, mouseY, 0.0f);
					if (DTDockTarget.TITLEBAR_HIT == m) {
						retValue = new DTInternalDockSource(cf);
					}
				}
			}
		} else if (fromMe instanceof MWTab) {
			
			// Get the ClientFrame; no question asked
			Container parent = fromMe.getParent();
			while (null != parent && !(parent instanceof DTClientFrame)) {
				parent = parent.getParent();
			}
			if (null != parent) {
				retValue = new DTTabDockSource((DTClientFrame) parent);
			}
			
		} else if (fromMe instanceof DTExternalFrame) {
			DTExternalFrame ef = (DTExternalFrame) fromMe;
			retValue = new DTExternalDockSource(ef);
		}
		
		// If we got something, it's cool.
		return retValue;
	}
}
