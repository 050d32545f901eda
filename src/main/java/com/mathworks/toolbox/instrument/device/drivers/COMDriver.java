/*
 * Wraps the COM object passed to the constructor as a MATLAB array reference and offers it as the
 * driver's interface object. Open and close only set a local flag, and that flag decides the
 * reported status. The constructor takes a reference on the object and dispose releases it, so
 * each driver instance holds one reference for as long as it lives.
 */
package com.mathworks.toolbox.instrument.device.drivers;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.util.TMException;

public class COMDriver extends ExtDriver {
    protected UDDObject comMLObject = null;
    protected MLArrayRef comMLArrayRef = null;
    protected boolean isOpen = false;

    /**
     * The superclass constructor has already read driverName from the parser, so logicalName can
     * copy it here. Slot 2 of itrArgs gets the wrapped COM reference, or Device.USERDATA if
     * wrapping failed.
     */
    public COMDriver(Parser xmlParser, String rsrcName, UDDObject object) throws TMException {
	super(xmlParser, rsrcName);
        logicalName = driverName;
        comMLObject = object;
        comMLObject.acquireReference();
        comMLArrayRef = initRefWithObject(comMLObject);
        itrArgs[2] = comMLArrayRef;
    }

    protected void validateDriverType() throws TMException {
        if (!xmlParser.getDriverType().equals("MATLAB IVI-COM")) {
                throw new TMException("The driver must be a MATLAB COM instrument driver.");
        }
    }

    public Object[] defineConstructorArgs() {
        Object[] constructors = new Object[1];
        constructors[0] = driverName;
        return constructors;
    }

    public String defineConstructor() {
        return "icdevice('" + driverName + "');";
    }

    public String defineConstructorDescription() {
        return "ProgID - " + driverName;
    }

    public int defineDriverType() {
        return 3;
    }

    /**
     * The superclass puts the device wrapper into slot 2 of itrArgs. Writing the COM reference
     * back keeps slot 2 pointing at the interface object for helper calls.
     */
    public void setDeviceObject(MLArrayRef o) {
        super.setDeviceObject(o);
        itrArgs[2] = comMLArrayRef;
    }

    /**
     * Reports 1 between open and close and 0 otherwise, without asking the instrument.
     */
    public int getStatusBasedOnInterface() {
        if (isOpen)
            return 1;
        else
            return 0;
    }

    public void open() throws TMException {
        isOpen = true;
    }

    public void close() throws TMException {
        isOpen = false;
    }

    public void dispose() throws TMException {
        //Dispose the MLj MATLAB object wrapper
        deviceMLObject.dispose();
        //Release the underlying Java object
        comMLObject.releaseReference();
        //Dispose the MLj Java object wrapper in MATLAB if it is not a USERDATA
        if (comMLArrayRef != Device.USERDATA)
            comMLArrayRef.dispose();
    }

    public MLArrayRef getInterfaceObject() {
        return comMLArrayRef;
    }

    public String getInterfaceConstructor() {
        return "actxserver('" + driverName + "')";
    }
}
