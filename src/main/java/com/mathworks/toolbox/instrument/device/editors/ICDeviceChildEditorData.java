package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.testmeas.device.DeviceChild;

/**
 * A data structure to store the child objects associated with a given device
 * property. The data structure consists of the device property
 * name, the device object containing the property, and a list of the property's child
 * objects. This data structure is needed since the Inspector only allows one
 * object to be passed to the propertyEditor as an argument when "setData" is called.
 * Since information about the parent device also needs to be passed, this data
 * structure needs to be used.
 */
public class ICDeviceChildEditorData {

    /**
     * Serves both as the label for the child type and as the group key passed to getJGroup. It
     * must match a group name on the parent.
     */
    private String name;
    /**
     * parent and children stay null until assignData is called.
     */
    private ICDevice parent;
    private DeviceChild[] children;

    /**
     * Initializes instance with a specific property name.
     *
     * @param _name Name of the device object's property.
     */
    public ICDeviceChildEditorData(String _name) {
        this.name = _name;
    }

    /**
     * Associates this instance with a particular parent device.
     *
     * @param _parent    Parent device object containing a child array.
     */
    public void assignData(ICDevice _parent) {
        this.parent = _parent;
        // Reads the child array for this named group from the parent device. ICDeviceChildEditor
        // builds its rows from this array.
        this.children = _parent.getJGroup(name);
    }

    /**
     * Returns the name of the property.
     *
     * @return Name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the parent object associated with this instance.
     *
     * @return Parent object.
     */
    public ICDevice getParent() {
        return parent;
    }

    /**
     * Returns the array of child objects contained in the parents property.
     *
     * @return Array of child objects.
     */
    public DeviceChild[] getChildren() {
        // Returns null if assignData has not been called.
        return children;
    }
}
