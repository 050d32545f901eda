/*
 * Receives notice when a Device is added or deleted, with its name.
 */
package com.mathworks.toolbox.testmeas.device;

public interface DeviceObjectListener {
	
	public void deviceObjectAdded(Device o, String objectName);
    public void deviceObjectDeleted(Device o, String objectName);

}
