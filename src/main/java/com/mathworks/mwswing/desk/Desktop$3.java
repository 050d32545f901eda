/*
 * On a window's first activation, shows the desktop's undocked frames, then detaches itself so
 * this happens once.
 */
package com.mathworks.mwswing.desk;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Desktop$3 extends WindowAdapter {
	private final Desktop desktop;

	Desktop$3(Desktop desktop) {
		this.desktop = desktop;
	}

	public void windowActivated(WindowEvent e) {
		this.desktop.showUndockedFrames();
		e.getWindow().removeWindowListener(this);
	}
}
