/*
 * Connects a MATLAB instrument object to a VXIplug&play shared library by building small MATLAB
 * functions as source text and running them through instrgate with Matlab.mtFeval. open calls the
 * library's <driverName>_init function and keeps the returned session both in sessionHandle and,
 * wrapped, as the device object's interface. close, getError, hwreset and selftest read that
 * interface back with get(obj, 'Interface'), so they depend on a prior successful open. Every call
 * reuses the inherited itrArgs array: slot 1 gets the function source and slot 4 the number of
 * outputs that function declares.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.drivers.ExtDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 *
 * Implements VXIplug&play driver semantics.
 */
public class VXIPnPDriver extends ExtDriver {

    /**
     * Session returned by the library's init call; -1 means no open session, and open and close
     * reset it to that value.
     */
    protected int sessionHandle = -1;

    /**
     * VXIPnPDriver() constructor.
     * @param parser - Parser for the driver xml file.
     * @param resource - VISA resource string.
     */
    public VXIPnPDriver(Parser parser, String resource) throws TMException {
        super(parser, resource);
    }

    /**
     * Ensure that the driver is of type MATLAB VXIplug&play.
     */
    protected void validateDriverType() throws TMException {
        // Any other driver type in the XML stops construction of this driver with a TMException.
        if (!xmlParser.getDriverType().equals("MATLAB VXIplug&play"))
            throw new TMException("The driver must be a MATLAB VXIplug&play instrument driver.");
    }

    /**
     * Create an arguments object for the constructor.
     * @return - 1-dim cell array containing driver object constructor arguments.
     */
    public Object[] defineConstructorArgs() {
        // The order is driver name, then resource name, the same order defineConstructor writes
        // into the icdevice call.
        Object[] vxipnpconstructorArgs = new Object[2];
        vxipnpconstructorArgs[0] = driverName;
        vxipnpconstructorArgs[1] = resourceName;
        return vxipnpconstructorArgs;
    }

    /**
     * Get the status of the interface: 0 when no session is open, 1 otherwise.
     */
    public int getStatusBasedOnInterface() {
        // Depends only on sessionHandle, so the result is 1 only after a successful open and 0
        // again after close or a failed open.
        if (sessionHandle == -1)
            return 0;
        return 1;
    }

    /**
     * Return the driver type.
     */
    public int defineDriverType() {
        return 1;
    }

    /**
     * Return the MATLAB command used to construct a driver object.
     */
    public String defineConstructor() {
        // For driverName mydrv and resourceName GPIB0::5::INSTR this yields icdevice('mydrv',
        // 'GPIB0::5::INSTR');.
        return new StringBuffer().
            append("icdevice('").
            append(driverName).
            append("', '").
            append(resourceName).
            append("');").toString();
    }

    /**
     * Return the 1-line description of a driver object constructor.
     */
    public String defineConstructorDescription() {
        return new StringBuffer().
            append("Driver - ").
            append(driverName).
            append(", ResourceName - ").
            append(resourceName).toString();
    }

    /**
     * Create a connection to the instrument.
     * @throws TMException - If the connection could not be made.
     */
    public void open() throws TMException {
        Object[] objs = null;
        int status = -1;

        // The resource string becomes an int8 pointer to its character codes, and calllib returns
        // status, an unused second value and the session.
        itrArgs[1] = new StringBuffer().
            append("function [status, session] = init\n").
            append("rsrc = libpointer('int8Ptr', double('").append(resourceName).append("'));\n").
            append("[status, dummy, session] = calllib('").append(driverName).
            append("', '").append(driverName).append("_init', rsrc, false, false, 0);\n").toString();

        // Two outputs, matching [status, session] in the function above.
        itrArgs[4] = new Integer(2);
        try {
            objs = (Object [])Matlab.mtFeval("instrgate", itrArgs, 1);
            // status starts at -1, so if mtFeval or these casts throw, status stays nonzero and
            // the failure branch below still runs.
            status = (int)((double[])objs[0])[0];

            // The session comes back as an int array while the status comes back as a double
            // array.
            sessionHandle = ((int[])objs[1])[0];

        } catch (Exception e) {
            sessionHandle = -1;
        }

        // Any nonzero status counts as failure: the old interface is disposed unless it is
        // Device.USERDATA, and the device falls back to USERDATA before the exception is thrown.
        if (status != 0) {
            sessionHandle = -1;
            MLArrayRef oldIntf = deviceObject.getInterface();
            if (oldIntf != Device.USERDATA)
                oldIntf.dispose();
            deviceObject.setJInterface(Device.USERDATA);
            throw new TMException("The VXIplug&play driver could not connect to the instrument using the specified resource.");
        } else {
            // On success the previous interface is disposed first, then replaced by a reference
            // that wraps the new session handle.
            if (deviceObject.getInterface() != Device.USERDATA)
                deviceObject.getInterface().dispose();
            deviceObject.setJInterface(initRefWithObject(new Integer(sessionHandle)));
        }
    }

    /**
     * Terminate the instrument connection.
     */
    public void close() throws TMException {
        // The session is read from the object's Interface property, the value open stored there.
        itrArgs[1] = new StringBuffer().
            append("function status = close(obj)\n").
            append("session = get(obj, 'Interface');\n").
            append("status = calllib('").append(driverName).
            append("', '").append(driverName).append("_close', session);\n").toString();

        itrArgs[4] = new Integer(1);

        // Errors from the library call are ignored, so the device object is always reset below
        // whether or not the close succeeded.
        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch (Exception ex) {
        }

        // Dropping back to USERDATA and -1 puts the driver in the same state as a failed open.
        deviceObject.setJInterface(Device.USERDATA);
        sessionHandle = -1;
    }

    /**
     * Get the error message of last instrument-related error.
     */
    public String getError() throws TMException {
        Object[] obj = null;
        String msg = "";

        // The 128-byte buffer is filled with character code 10, a whitespace character that
        // strtrim removes, so unused bytes do not appear in the returned text.
        itrArgs[1] = new StringBuffer().
            append("function message = geterror(obj)\n").
            append("session = get(obj, 'Interface');\n").
            append("message = libpointer('int8Ptr', repmat(10, 1, 128));\n").
            append("[status, code] = calllib('").append(driverName).
            append("', '").append(driverName).append("_error_query', session, 0, message);\n").
            append("message = strtrim(char(message.Value));\n").toString();

        itrArgs[4] = new Integer(1);
        try {
            obj = (Object [])Matlab.mtFeval("instrgate", itrArgs, 1);
            msg = (String)obj[0];
        } catch (Exception ex) {
        }
        // An empty string is returned when the MATLAB call or the cast fails.
        return msg;
    }

    /**
     * Perform a full reset of the hardware.
     */
    public void hwreset() throws TMException {
        itrArgs[1] = new StringBuffer().
            append("function devicereset(obj)\n").
            append("session = get(obj, 'Interface');\n").
            append("status = calllib('").append(driverName).
            append("', '").append(driverName).append("_reset', session);\n").toString();

        // Only this method sets slots 2 and 3 here; the other methods leave whatever those slots
        // already hold.
        itrArgs[2] = deviceMLObject;
        itrArgs[3] = null;
        // Zero outputs, because the generated devicereset function returns nothing.
        itrArgs[4] = new Integer(0);

        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch(Exception ex) {
        }
    }

    /**
     * Run the instrument self-test. Collect and return any errors.
     */
    public String selftest() throws TMException {
        Object[] obj = null;
        String msg = "";

        // Same buffer scheme as getError, filled by the library's self-test call instead of its
        // error query.
        itrArgs[1] = new StringBuffer().
            append("function message = getError(obj)\n").
            append("session = get(obj, 'Interface');\n").
            append("message = libpointer('int8Ptr', repmat(10, 1, 128));\n").
            append("status = calllib('").append(driverName).
            append("', '").append(driverName).append("_self_test', session, 0, message);\n").
            append("message = strtrim(char(message.Value));\n").toString();

        itrArgs[4] = new Integer(1);
        try {
            obj = (Object [])Matlab.mtFeval("instrgate", itrArgs, 1);
            msg = (String)obj[0];
        } catch (Exception ex) {
        }

        // Like getError, any failure yields an empty string rather than an exception.
        return msg;
    }
}
