/*
 * When a window first opens, lowers the desktop's count of unopened frames, then detaches itself
 * so it counts once.
 */
package com.mathworks.mwswing.desk;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Desktop$6 extends WindowAdapter {
	private final Desktop desktop;

	Desktop$6(Desktop desktop) {
		this.desktop = desktop;
	}

	public void windowOpened(WindowEvent e) {
		this.desktop.fUnopenedFrameCount--;
		e.getWindow().removeWindowListener(this);
	}
}
