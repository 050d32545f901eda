/*
 * Base for instrument drivers whose properties are defined by an XML driver file and whose reads
 * and writes run as MATLAB code through instrgate. The constructor reads the driver name from the
 * parser and then calls the subclass's validateDriverType. setProperty and getProperty record a
 * channel index (-1 for none) and validate or fetch the value through the property's
 * PropertyDefinition. They then fill the preset getArgs or setArgs array and call instrgate.
 * setDeviceObject must run first so that those arrays carry the MATLAB device object.
 */
package com.mathworks.toolbox.instrument.device.drivers;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

public abstract class ExtDriver extends XMLDriver implements InstrumentDriver {
    protected MLArrayRef deviceMLObject = null;
    protected ICDevice deviceObject = null;
    protected double timeout = 10;
    protected String logicalName = "";
    protected String resourceName = "";
    protected String instrumentModel = "";
    /**
     * Slot 0 names the MATLAB routine that instrgate runs and slot 1 takes the device object. A
     * get fills slots 2 to 5 with the definition name, get M-code, channel index and requested
     * name.
     */
    protected Object[] getArgs = {"privateEvaluateGetCode", "", "", "", "", ""};
    protected Object[] setArgs = {"privateEvaluateSetCode", "", "", "", "", "", ""};
    /**
     * Slot 0 holds a helper routine name and slot 1 an action. Subclasses fill slots 2 to 4.
     */
    protected Object[] itrArgs = {"privateExecuteMCode", "", "", null, ""};

    protected abstract void validateDriverType() throws TMException;

    public abstract Object[] defineConstructorArgs();

    public abstract int defineDriverType();

    public abstract String defineConstructor();

    public abstract String defineConstructorDescription();

    /**
     * validateDriverType is virtual and runs after xmlParser and driverName are set. At this point
     * no subclass field initializer has run yet, so a subclass check should rely only on those
     * two.
     */
    public ExtDriver(Parser xmlParser) throws TMException {
        this.xmlParser = xmlParser;
        driverName = this.xmlParser.getDriverName();
        validateDriverType();
    }

    public ExtDriver(Parser xmlParser, String rsrcName) throws TMException {
        this(xmlParser);
        resourceName = rsrcName;
    }

    public void setJDeviceObject(Device o) {
        deviceObject = (ICDevice)o;
    }

    /**
     * Putting the same reference in slot 1 of getArgs and setArgs and in slot 2 of itrArgs makes
     * every later instrgate call address this device.
     */
    public void setDeviceObject(MLArrayRef o) {
        deviceMLObject = o;
        getArgs[1] = deviceMLObject;
        setArgs[1] = deviceMLObject;
        itrArgs[2] = deviceMLObject;
    }

    /**
     * Only the MATLAB device wrapper is released here. If setDeviceObject was never called the
     * wrapper is null and is skipped.
     */
    public void dispose() throws TMException {
        if (deviceMLObject != null)
            deviceMLObject.dispose();
    }

    public static boolean parseOkToWarn() {
        return XMLDriver.OK_TO_WARN;
    }

    public abstract int getStatusBasedOnInterface();

    public String getInstrumentModel() {
        return instrumentModel;
    }

    public String getRsrcName() {
        return resourceName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public void open() throws TMException {
    }
    public void close() throws TMException {
    }
    public void setTimeout(double time) throws TMException {timeout = time;}
    public double getTimeout() {return timeout;}
    public String getInterfaceConstructor() {return "";}

    public String getError() throws TMException {
        throw new TMException("geterror is not a supported function for this driver.");
    }

    public void hwreset() throws TMException {
        throw new TMException("devicereset is not a supported function for this driver.");
    }

    public String selftest() throws TMException {
        throw new TMException("selftest is not a supported function for this driver.");
    }

    /**
     * Runs nothing and returns null for every call.
     */
    public Object[] executeMethod(String groupName, String methodName, Object[] args,
                                      int currentChannelIndex) throws TMException {
        return null;
    }

    public Object[] executeMethod(String groupName, String methodName, Object[] args) throws TMException {
        return null;
    }

    /**
     * The channel index is kept in a field because setPropertyValue and the M-code call read it
     * from there. The overload without an index stores -1, which selects the whole-property value.
     */
    public void setProperty(String groupName, String propertyName, Object value, int currentChannelIndex)
                                                                            throws TMException {
        this.currentChannelIndex = currentChannelIndex;
        setPropertyValue(groupName, propertyName, value);
    }

    public void setProperty(String groupName, String propertyName, Object value) throws TMException {
        currentChannelIndex = -1;
        setPropertyValue(groupName, propertyName, value);
    }

    public Object getProperty(String groupName, String propertyName, int currentChannelIndex)
								throws TMException {
       this.currentChannelIndex = currentChannelIndex;
       return getPropertyValue(groupName, propertyName);
    }

    public Object getProperty(String groupName, String propertyName) throws TMException {
       currentChannelIndex = -1;
       return getPropertyValue(groupName, propertyName);
    }

    public Vector getPropertyGroups() {
        return xmlParser.getPropertyGroups();
    }

    /**
     * Converts the definition's default string to the property's output type with getOutputValue,
     * the same conversion isValidConstraint applies to constraint values.
     */
    public Object getDefaultValue(String groupName, String propertyName) {
        PropertyDefinition pd = (PropertyDefinition)getPropertyDefinition(groupName, propertyName);
        String defaultVal = (String)pd.getDefaultValue();
        return pd.getOutputValue(defaultVal);
    }

    /**
     * An invalid value is passed to TMStringUtil.error with the definition's message. Otherwise
     * the value is normalised, cached as the current value (per channel unless the index is -1),
     * and only then sent to MATLAB. A failing MATLAB call is only printed, so the cached value is
     * already updated when it fails.
     */
    public void setPropertyValue(String groupName, String propertyName, Object value)
                                                            throws TMException {
        PropertyDefinition pd = (PropertyDefinition)getPropertyDefinition(groupName, propertyName);
        if (!pd.isValidValue(value, propertyName, this))
            TMStringUtil.error(pd.getErrorMessage(this));
        value = pd.getValidValue(value);
        if (currentChannelIndex == -1)
            pd.setCurrentValue(value);
        else
            pd.setCurrentValue(value, currentChannelIndex);
        setPropertyValueFromMCode(pd, value, propertyName);
    }

    private void setPropertyValueFromMCode(PropertyDefinition pd, Object value, String propertyName) {
        // Slots 2 to 6 carry the definition name, the normalised value, the set M-code, the
        // channel index and the name the caller used.
        setArgs[2] = pd.getName();
        setArgs[3] = value;
        setArgs[4] = pd.getSetMCodeToEvaluate();
        setArgs[5] = new Integer(currentChannelIndex);
        setArgs[6] = propertyName;
        // Off the MATLAB thread the call is queued with its own copy of setArgs, so a later set
        // made before it executes does not replace these values.
        if (!NativeMatlab.nativeIsMatlabThread()) {
            final Object[] queuedArgs = setArgs.clone();
            matlabMCR.whenMatlabReady(new Runnable() {
                public void run() {
                    try {
                        matlabMCR.mtFeval("instrgate", queuedArgs, 0);
                    } catch(Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            });
        } else {
            try {
                matlabMCR.mtFeval("instrgate", setArgs, 0);
            } catch(Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * The M-code result may come back as an array. A double[] or boolean[] is reduced to its first
     * element, so {2.5} becomes Double 2.5. A null result or an empty array returns null and
     * leaves the cache untouched. Any other type passes through unchanged and is cached per
     * channel, as in setPropertyValue.
     */
    public Object getPropertyValue(String groupName, String propertyName) throws TMException {
        PropertyDefinition pd = (PropertyDefinition)getPropertyDefinition(groupName, propertyName);
        Object value = getPropertyValueFromMCode(pd, propertyName);
        if (value == null)
            return null;
        else if (value instanceof double[]) {
            if (((double[])value).length <= 0)
                return null;
            else
                value = new Double(((double[])value)[0]);
        } else if (value instanceof boolean[]) {
            if (((boolean[])value).length <= 0)
                return null;
            else
                value = new Boolean(((boolean[])value)[0]);
        }
        if (currentChannelIndex == -1)
            pd.setCurrentValue(value);
        else
            pd.setCurrentValue(value, currentChannelIndex);
        return value;
    }

    /**
     * Errors from instrgate are printed and turned into null, which getPropertyValue treats as no
     * value.
     */
    private Object getPropertyValueFromMCode(PropertyDefinition pd, String propertyName) {
        getArgs[2] = pd.getName();
        getArgs[3] = pd.getGetMCodeToEvaluate();
        getArgs[4] = new Integer(currentChannelIndex);
        getArgs[5] = propertyName;
        try {
            return matlabMCR.mtFeval("instrgate", getArgs, 1);
        } catch(Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * Reads the live value rather than the cached one, which also refreshes the cache. It compares
     * that value with cValue converted to the property's output type, and a null value or a
     * TMException gives false. The read uses whatever channel index the last get or set left in
     * currentChannelIndex.
     */
    public boolean isValidConstraint(String groupName, String pValue, String cValue) {
        PropertyDefinition pd = (PropertyDefinition)getPropertyDefinition(groupName, pValue);
        try {
            Object current = getPropertyValue(groupName, pValue);
            return(current != null && current.equals(pd.getOutputValue(cValue)));
        } catch (TMException e) {return false;}
    }

    /**
     * Wraps a Java object for MATLAB through system_dependent. On failure it prints the message
     * and returns Device.USERDATA, which callers check for before disposing the result.
     */
    protected MLArrayRef initRefWithObject(Object javaObj) {
        Object[] args = new Object[2];
        args[0] = new Integer(45);
        args[1] = javaObj;
        try {
            return (MLArrayRef)matlabMCR.mtFeval("system_dependent", args, 1);
        } catch(Exception e) {
            System.out.println(e.getMessage());
            return Device.USERDATA;
        }
    }
}
