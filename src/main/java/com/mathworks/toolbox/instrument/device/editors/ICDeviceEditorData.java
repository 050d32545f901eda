package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.toolbox.instrument.device.ICDevice;

/**
 * A data structure to store the <code>icdevice</code> object associated with a given device
 * property. The data structure Instance consists solely of the <code>icdevice</code>
 * object.
 * <p/>
 * This data structure is needed since the Inspector only allows one object
 * to be passed to the propertyEditor as an argument when "setData" is called.
 * It is sent to ICDeviceEditor which recognizes it, and can cast it correctly.
 */
public class ICDeviceEditorData {
    /**
     * Stays null until setICDeviceObject is called. ICDeviceEditor then reads it in setData.
     */
    private ICDevice object;

    /**
     * Creates a reference to a <code>icdevice</code> object.
     *
     * @param  _object The device object.
     */
    public void setICDeviceObject(ICDevice _object) {
        // Holds the reference passed in, replacing any earlier device.
        this.object = _object;
    }

    /**
     * Returns the <code>icdevice</code> object associated with this instance.
     *
     * @return MATLAB <code>icdevice</code> object.
     */
    public ICDevice getICDeviceObject() {
        // ICDeviceEditor registers this object with the inspector as it is returned.
        return object;
    }
}
