package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * A data structure to store the interface object a device object talks through. It is handed
 * to <code>InterfaceEditor</code> through the property descriptor of the device's Interface
 * property, the same way <code>ICDeviceEditorData</code> hands on the device.
 */
public class InterfaceEditorData {
    /**
     * Stays null until setInterfaceObject is called.
     */
    private Instrument fInterfaceObject;

    public void setInterfaceObject(Instrument object) {
        fInterfaceObject = object;
    }

    public Instrument getInterfaceObject() {
        return fInterfaceObject;
    }
}
