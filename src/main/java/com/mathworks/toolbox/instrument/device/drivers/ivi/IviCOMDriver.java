/*
 * Extends the COM driver so that status, open, close, error query, reset, selftest and model
 * queries run through instrgate with the helper privateIviComDriverHelper. Each of these writes
 * its action name into slot 1 of the shared itrArgs array before the call. The answer is read from
 * the first element of the returned Object array. The constructor arguments, command and
 * description include the resource name only when one was given.
 */
package com.mathworks.toolbox.instrument.device.drivers.ivi;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.drivers.COMDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.util.TMException;

public class IviCOMDriver extends COMDriver {
    public IviCOMDriver(Parser xml, String logical, UDDObject object) throws TMException {
	super(xml, logical, object);
        // Replacing the routine in slot 0 sends every itrArgs call made by this class to
        // privateIviComDriverHelper.
        itrArgs[0] = "privateIviComDriverHelper";
    }

    protected void validateDriverType() throws TMException {
        if (!xmlParser.getDriverType().equals("MATLAB IVI-COM")) {
                throw new TMException("The driver must be a MATLAB IVI-COM instrument driver.");
        }
    }

    /**
     * With an empty resourceName this returns {driverName}; otherwise it returns {driverName,
     * resourceName}. This matches the command built by defineConstructor.
     */
    public Object[] defineConstructorArgs() {
        Object[] constructors;
        if (resourceName.length() == 0) {
            constructors = new Object[1];
            constructors[0] = driverName;
        } else {
            constructors = new Object[2];
            constructors[0] = driverName;
            constructors[1] = resourceName;
        }
        return constructors;
    }

    public String defineConstructor() {
        String command;
        if (resourceName.length() == 0)
            command = "icdevice('" + driverName + "');";
        else
            command = "icdevice('" + driverName + "', '" + resourceName + "');";
        return command;
    }

    public String defineConstructorDescription() {
        String description;
        if (resourceName.length() == 0)
            description = "Driver - " + driverName;
        else
            description = "Driver - " + driverName + ", " + "ResourceName - " + resourceName;
        return description;
    }

    public int defineDriverType() {
        return 3;
    }

    /**
     * Returns 1 only when the first boolean of the result is true. Any failure, including a result
     * of an unexpected type, yields 0.
     */
    public int getStatusBasedOnInterface() {
        int status = 0;
        itrArgs[1] = "status";
        try {
            boolean[] stats = (boolean[])((Object[])Matlab.mtFeval("instrgate", itrArgs, 1))[0];
            if (stats[0])
                status = 1;
        } catch(Exception e) {
            return 0;
        }
        return status;
    }

    /**
     * Slot 3 carries the connection target, which is the resource name if one was given and
     * otherwise the logical name. Slot 4 carries the device wrapper.
     */
    public void open() throws TMException {
        boolean valid = false;
        itrArgs[3] = logicalName;

        if (resourceName.length() > 0)
            itrArgs[3] = resourceName;

        itrArgs[1] = "open";
        itrArgs[4] = deviceMLObject;
        // Errors are swallowed so they fall through to the connection-failure message below.
        try {
            boolean[] stats = (boolean[])((Object[])Matlab.mtFeval("instrgate", itrArgs, 1))[0];
            valid = stats[0];
        } catch(Exception e) {}

        // Slot 3 is cleared so the target is not passed to later helper calls. This happens before
        // the throw, so a failed open clears it too.
        itrArgs[3] = null;
        if (!valid) {
            if (resourceName.length() > 0)
                throw new TMException("The IVI driver could not connect to the instrument using the specified resource name.");
            else
                throw new TMException("The IVI driver could not connect to the instrument using the configuration defined in the logical name.");
        }
    }

    /**
     * Unlike open, a failure here is rethrown with the original message.
     */
    public void close() throws TMException {
        itrArgs[1] = "close";
        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch(Exception e) {
            throw new TMException(e.getMessage());
        }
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
        return "";
    }

    public String getError() throws TMException {
        String error = "";
        itrArgs[1] = "error";
        try {
            error = (String)((Object[])(Matlab.mtFeval("instrgate", itrArgs, 1)))[0];
        } catch(Exception e) {
            throw new TMException("The call to the driver error query method failed.");
        }
        return error;
    }

    public void hwreset() throws TMException {
        itrArgs[1] = "reset";
        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch(Exception e) {
            throw new TMException("The call to the driver reset method failed.");
        }
    }

    public String selftest() throws TMException {
        String testResults = "";
        itrArgs[1] = "selftest";
        try {
            testResults = (String)((Object[])(Matlab.mtFeval("instrgate", itrArgs, 1)))[0];
        } catch(Exception e) {
            throw new TMException("The call to the driver selftest method failed.");
        }
        return testResults;
    }

    /**
     * Failures are ignored and give an empty string, unlike getError and selftest, which throw.
     */
    public String getInstrumentModel() {
        String model = "";
        itrArgs[1] = "model";
        try {
            model = (String)((Object[])(Matlab.mtFeval("instrgate", itrArgs, 1)))[0];
        } catch(Exception e) {}
        return model;
    }
}
