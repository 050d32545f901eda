package com.mathworks.toolbox.instrument.device.guiutil.midtool.event;

import java.util.EventListener;

/**
 * Listens for changes to a driver model, its groups, properties and functions.
 */
public interface DriverModelListener extends EventListener {

	/**
	 * Called when one or more attributes of the driver change.
	 */
	public void driverStateChanged(DriverModelEvent e);
}
