/*
 * Drives an instrument through a MATLAB interface object, using an XML driver definition that this
 * class parses itself. Commands from that definition are sent with write or query on the wrapped
 * InstrumentAsync. Properties map either to hardware command strings or to MATLAB get/set code,
 * which instrgate evaluates. Each public entry point first stores the channel in
 * currentChannelIndex, with -1 meaning no channel; the shared helpers then read that field. The
 * MATLAB device object from setDeviceObject must be in place before M-code properties are used.
 * Nothing may be called after dispose.
 */
package com.mathworks.toolbox.instrument.device.drivers.mwid;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentAsync;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Builds the InstrumentDriver contract on XMLDriver's method and property definitions. Every
 * hardware exchange goes through write and query.
 */
public class MWIDDriver extends XMLDriver implements InstrumentDriver
{
    /**
     * Interface object that write, query, open and close all go through; it is null when only the
     * one-argument constructor ran, and again after dispose.
     */
    protected InstrumentAsync instrumentObject;
    protected MLArrayRef MATLABObject;                //Associated MATLAB instrument object
    protected MLArrayRef deviceMLObject = null;            //Associated MATLAB device object
    /**
     * Java-side device registered with the interface object in setJDeviceObject and removed from
     * it again in dispose.
     */
    protected ICDevice deviceObject;        
    /**
     * Cache for getLogicalName; an empty string means the name has not been fetched yet.
     */
    private String logicalName = "";
    /**
     * Reused argument array for instrgate get calls: slot 1 holds the MATLAB device object, and
     * slots 2 to 5 are filled per call with property name, get code, channel and location.
     */
    private Object[] getArgs = {"privateEvaluateGetCode", "", "", "", "", ""};
    /**
     * Reused argument array for instrgate set calls, with the same layout as getArgs plus the new
     * value in slot 3, so the set code, channel and location move to slots 4 to 6.
     */
    private Object[] setArgs = {"privateEvaluateSetCode", "", "", "", "", "", ""};

    /**
     * Parses the definition eagerly with warnings allowed. The type check needs the parse to have
     * run first. Drivers whose type is not "MATLAB interface object" are rejected with a
     * TMException.
     */
    public MWIDDriver(String driverNameWithPath) throws TMException
    {
        super();
        xmlParser = new Parser(driverNameWithPath);
        xmlParser.setWarnState(XMLDriver.OK_TO_WARN);
        xmlParser.parse();
        this.driverNameWithPath = driverNameWithPath;
        driverName = parseDriverName(driverNameWithPath);
        if (!xmlParser.getDriverType().equals("MATLAB interface object"))
        {
            throw new TMException("The driver must be a MATLAB interface instrument driver.");
        }
    }

    /**
     * The instrument is cast to InstrumentAsync, so any other Instrument implementation fails here
     * with a ClassCastException.
     */
    public MWIDDriver(String driverNameWithPath, Instrument instrumentObject, MLArrayRef objectMLObject) throws TMException
    {
        this(driverNameWithPath);
        this.instrumentObject = (InstrumentAsync) instrumentObject;
        this.MATLABObject = objectMLObject;
    }

    /**
     * Also hands the device to the interface object, so both ends of the link refer to the same
     * ICDevice.
     */
    public void setJDeviceObject(Device device)
    {
        this.deviceObject = (ICDevice) device;
        this.instrumentObject.setDeviceObject(this.deviceObject);
    }
    
    /**
     * The driver takes over dvc: it is disposed later by dispose or by the next call here. Both
     * argument arrays end up sharing the same reference in slot 1.
     */
    public void setDeviceObject(MLArrayRef dvc)
    {
        // Slot 1 holds this same reference, so it is cleared here; otherwise the instanceof checks
        // below would dispose it a second time.
        if (deviceMLObject != null)
        {
            deviceMLObject.dispose();
            getArgs[1] = null;
            setArgs[1] = null;
        }
        deviceMLObject = dvc;
        // Covers a reference left in slot 1 while deviceMLObject was null, so no earlier MATLAB
        // array stays undisposed.
        if (getArgs[1] instanceof MLArrayRef)
        {
            ((MLArrayRef) getArgs[1]).dispose();
            getArgs[1] = null;
        }
        if (setArgs[1] instanceof MLArrayRef)
        {
            ((MLArrayRef) setArgs[1]).dispose();
            setArgs[1] = null;
        }
        getArgs[1] = deviceMLObject;
        setArgs[1] = deviceMLObject;
    }
    
    /**
     * Two constructor arguments: the driver path and the MATLAB interface object given to the
     * three-argument constructor.
     */
    public Object[] defineConstructorArgs()
    {
        Object[] args = new Object[2];
        args[0] = driverNameWithPath;
        args[1] = MATLABObject;
        return args;
    }

    /**
     * Uses only the short driver name; for example, driverName "scope" gives "icdevice('scope',
     * HWOBJ);".
     */
    public String defineConstructor()
    {
        return "icdevice('" + driverName + "', HWOBJ);";
    }

    public String defineConstructorDescription()
    {
        // Appends the interface object's own description, so getInterfaceObject must return a
        // non-null object here.
        return "Driver - " + driverName + ", " + getInterfaceObject().getConstructorDescription();
    }

    public int getStatusBasedOnInterface()
    {
        return this.instrumentObject.getStatus();
    }

    public int defineDriverType()
    {
        return 0;
    }

    /**
     * The connection is opened before the connect-init commands, because they are written over it,
     * in definition order. If a write throws, the later commands are not sent and the interface
     * stays open.
     */
    public void open() throws TMException
    {
        this.instrumentObject.fopen();
        Vector commands = xmlParser.getConnectInitVector();
        for (int i = 0; i < commands.size(); i++)
        {
            write((String) commands.elementAt(i));
        }   
    }

    /**
     * Cleanup commands go out while the connection is still open, which is why fclose comes last.
     * If a write throws, fclose is not reached.
     */
    public void close() throws TMException
    {
        Vector commands = xmlParser.getCleanupVector();
        for (int i = 0; i < commands.size(); i++)
        {
            write((String) commands.elementAt(i));
        }        
        this.instrumentObject.fclose();
    }

    /**
     * Order matters: the device is detached while instrumentObject is still set. The MATLAB arrays
     * and the parser are released before the fields are nulled. Afterwards any method using
     * instrumentObject, xmlParser or the argument arrays fails.
     */
    public void dispose() throws TMException
    {
        //disconnect the hardware object from the interface object
		instrumentObject.removeDeviceObject(deviceObject);
		
		//dispose the associated MATLAB objects
        if (this.MATLABObject != null)
        {
            this.MATLABObject.dispose();
        }
        if (deviceMLObject != null)
        {
            deviceMLObject.dispose();
        }
        //dispose the xml parser object
        xmlParser.dispose();
        
        //Dispose of saved mxArray's
        if (getArgs[1] instanceof MLArrayRef)
        {
            ((MLArrayRef) getArgs[1]).dispose();
        }
        if (setArgs[1] instanceof MLArrayRef)
        {
            ((MLArrayRef) setArgs[1]).dispose();
        }
        // Clearing every slot drops the names, values, code strings and locations kept from the
        // last get or set call.
        for (int i = 0; i < getArgs.length; i++)
        {
            getArgs[i] = null;
        }
        for (int i = 0; i < setArgs.length; i++)
        {
            setArgs[i] = null;
        }

        //null object variables
        instrumentObject = null;
        deviceObject = null;
        xmlParser = null;
        getArgs = null;
        setArgs = null;
    }

    public void setTimeout(double timeOut) throws TMException
    {
        instrumentObject.setTimeout(timeOut);
    }

    public double getTimeout()
    {
        return this.instrumentObject.getTimeout();
    }

    public String getInterfaceConstructor()
    {
        return this.instrumentObject.getConstructor();
    }

    public Instrument getInterfaceObject()
    {
        return this.instrumentObject;
    }

    /**
     * An empty command means the definition has none, and this is reported as an error. Otherwise
     * the raw reply is returned, without stripping line terminators.
     */
    public String getError() throws TMException
    {
        String cmd = xmlParser.getErrorCommand();
        if (cmd.equals(""))
        {
            TMStringUtil.error("The error command is not defined.");
            return "";
        }
        else
        {
            return query(cmd);
        }
    }

    /**
     * The reset command is only written; no reply is read.
     */
    public void hwreset() throws TMException
    {
        String cmd = xmlParser.getResetCommand();
        if (cmd.equals(""))
        {
            TMStringUtil.error("The reset command is not defined.");
        }
        write(cmd);
    }

    /**
     * Same pattern as getError, but using the self-test command.
     */
    public String selftest() throws TMException
    {
        String cmd = xmlParser.getSelfTestCommand();
        if (cmd.equals(""))
        {
            TMStringUtil.error("The selftest command is not defined.");
            return "";
        }
        else
        {
            return query(cmd);
        }
    }

    /**
     * Never throws. It returns "" when no identify command is defined or when the query fails, and
     * otherwise the reply with trailing CR/LF removed.
     */
    public String getInstrumentModel()
    {
        String cmd = xmlParser.getIdentifyCommand();
        if (cmd.equals(""))
        {
            return "";
        }
        else
        {
            try
            {
                return TMStringUtil.removeTrailingCRLF(query(cmd));
            }
            catch (TMException err)
            {
                return "";
            }
        }
    }

    /**
     * The name is fetched once from the interface object's "Name" property and cached. A failed
     * fetch returns "" without caching, so the next call tries again.
     */
    public String getLogicalName()
    {
        if (!this.logicalName.equals(""))
        {
            return this.logicalName;
        }
        try
        {
            String[] propName = {"Name"};
            Object[] propList = instrumentObject.propinfo(propName);
            // The first entry of propinfo's result is itself an array, and element 3 of it is
            // taken as the name.
            this.logicalName = (String) ((Object[]) propList[0])[3];
            return this.logicalName;
        }
        catch (TMException err)
        {
            return "";
        }
    }

    /**
     * No resource name exists for this driver type, so the result is always empty.
     */
    public String getRsrcName()
    {
        return "";
    }

    /**
     * Channel -1 makes the private executeMethod skip mapping substitution in the commands.
     */
    public Object[] executeMethod(String groupName, String methodName, Object[] inputs) throws TMException
    {
        currentChannelIndex = -1;
        MethodDefinition method = getMethodDefinition(groupName, methodName);
        verifyMethodInputs(method, inputs);
        return executeMethod(method, inputs);
    }

    /**
     * Before the method's own commands, the configure command of its property group is written for
     * this channel; an empty configure command is skipped.
     */
    public Object[] executeMethod(String groupName, String methodName, Object[] inputs, int channel) throws TMException
    {
        currentChannelIndex = channel;
        MethodDefinition method = getMethodDefinition(groupName, methodName);
        verifyMethodInputs(method, inputs);
        String location = method.getLocation();
        // check if location is a group and run its configuration command
        if (xmlParser.isPropertyGroup(location))
        {
            String cmd = xmlParser.getGroupConfigureCommand(location, channel);
            if (!cmd.equals(""))
            {
                write(cmd);
            }
        }
        return executeMethod(method, inputs);
    }

    /**
     * One result slot per output command. Each command is built from the inputs and, when a
     * channel is set, has its mapping substituted. The command is always written; only commands
     * with an output also read a reply. For example, "CONF" without output followed by an ASCII
     * "MEAS?" gives a one-element array holding the parsed reply. A read type other than ascii,
     * binary or binblock fills no slot and leaves null there.
     */
    private Object[] executeMethod(MethodDefinition method, Object[] inputs) throws TMException
    {
        Object[] outputs = new Object[method.getNumberOfOutputCommands()];
        int numOfOutputs = 0;
        String cmd;
        for (int i = 0; i < method.getNumberOfCommands(); i++)
        {
            cmd = method.getCommand(i, inputs);
            if (currentChannelIndex != -1)
            {
                cmd = xmlParser.substituteMappingInCommand(method.getLocation(), cmd, currentChannelIndex);
            }
            if (method.hasOutput(i))
            {
                write(cmd);
                String type = method.getTypeOfOutputRead(i).toLowerCase();
                String format = method.getOutputFormat(i).toLowerCase();
                if (type.equals("ascii"))
                {
                    outputs[numOfOutputs++] = readAscii(format);
                }
                else if (type.equals("binary"))
                {
                    outputs[numOfOutputs++] = readBinary(format);
                }
                else if (type.equals("binblock"))
                {
                    outputs[numOfOutputs++] = readBinblock(format);
                }
            }
            else
            {
                write(cmd);
            }
        }
        return outputs;
    }

    /**
     * Reads one line with fgetl. Format "text" returns it with CR/LF stripped. Any other format
     * first tries a numeric parse and falls back to the stripped text if that throws. For example,
     * "3.5\n" gives Double 3.5 and "OK\n" gives "OK". Any failure becomes a TMException with the
     * same message.
     */
    private Object readAscii(String format) throws TMException
    {
        try
        {
            String tmp = (String) this.instrumentObject.fgetl()[0];
            if (format.equals("text"))
            {
                return TMStringUtil.removeTrailingCRLF(tmp);
            }
            else
            {
                try
                {
                    return new Double(TMStringUtil.str2double(tmp));
                }
                catch (Exception err)
                {
                    return TMStringUtil.removeTrailingCRLF(tmp);
                }
            }
        }
        catch (Exception err)
        {
            throw new TMException(err.getMessage());
        }
    }

    /**
     * Reads everything currently waiting and returns a pair of the data and the format name.
     * Integer division drops a partial value: 10 bytes as int32 give 2 values, leaving 2 bytes
     * unread.
     */
    private Object readBinary(String format) throws TMException
    {
        Object[] type_sign = convertFormatToType(format);
        int type = ((Integer) type_sign[0]).intValue();
        int sign = ((Integer) type_sign[1]).intValue();
        Object[] ret = new Object[2];
        try
        {
            // fread counts values, so the bytes waiting are divided by the size of one value of
            // the type (1, 2, 4, 4, 8 and 1 bytes for types 0 to 5).
            int valueSize = new int[] {1, 2, 4, 4, 8, 1}[type];
            ret[0] = this.instrumentObject.fread(this.instrumentObject.getBytesAvailable() / valueSize, type, sign)[0];
            ret[1] = format;
            return ret;
        }
        catch (Exception err)
        {
            throw new TMException(err.getMessage());
        }
    }

    /**
     * binblockread parses the block framing itself, so no byte count is needed. The result has the
     * same pair shape as readBinary.
     */
    private Object readBinblock(String format) throws TMException
    {
        Object[] type_sign = convertFormatToType(format);
        int type = ((Integer) type_sign[0]).intValue();
        int sign = ((Integer) type_sign[1]).intValue();
        Object[] ret = new Object[2];
        try
        {
            ret[0] = this.instrumentObject.binblockread(type, sign)[0];
            ret[1] = format;
            return ret;
        }
        catch (Exception err)
        {
            throw new TMException(err.getMessage());
        }
    }

    /**
     * Returns {type, sign} codes for fread and binblockread. Callers lowercase the format, so
     * matching is case-insensitive in practice. An unrecognised name keeps the defaults 0 and 0
     * (UINT8, unsigned). For example, "ushort" gives {1, 0} and "float" gives {3, 1}.
     */
    private Object[] convertFormatToType(String format)
    {
        int type = 0;            // UINT8 = 0, UINT16 = 1, UINT32 = 2, FLOAT32 = 3, FLOAT64 = 4, CHAR = 5
        int sign = 0;            // UNSIGNED = 0, SIGNED = 1

        if (format.equals("uchar") || format.equals("char"))
        {
            type = 5;
            sign = 0;
        }
        else if (format.equals("schar"))
        {
            type = 5;
            sign = 1;
        }
        else if (format.equals("int8"))
        {
            type = 0;
            sign = 1;
        }
        else if (format.equals("short") || format.equals("int16"))
        {
            type = 1;
            sign = 1;
        }
        else if (format.equals("int32") || format.equals("int") || format.equals("long"))
        {
            type = 2;
            sign = 1;
        }
        else if (format.equals("uint8"))
        {
            type = 0;
            sign = 0;
        }
        else if (format.equals("uint16") || format.equals("ushort"))
        {
            type = 1;
            sign = 0;
        }
        else if (format.equals("uint32") || format.equals("uint") || format.equals("ulong"))
        {
            type = 2;
            sign = 0;
        }
        else if (format.equals("single") || format.equals("float32") || format.equals("float"))
        {
            type = 3;
            sign = 1;
        }
        else if (format.equals("double") || format.equals("float64"))
        {
            type = 4;
            sign = 1;
        }

        Object[] ret = {new Integer(type), new Integer(sign)};
        return ret;
    }

    /**
     * A null inputs array counts as zero inputs. The check fails on too many inputs; with too few,
     * it names every missing input in upper case.
     */
    private void verifyMethodInputs(MethodDefinition method, Object[] inputs) throws TMException
    {
        int inputsLength = 0;
        if (inputs != null)
        {
            inputsLength = inputs.length;
        }
        if (inputsLength > method.getNumberOfInputs())
        {
            TMStringUtil.error("Too many input arguments.");
        }
        else if (inputsLength < method.getNumberOfInputs())
        {
            Vector rawInputs = method.getRawInputs();
            String argsRequired = "";
            // For example, raw inputs "freq" and "amp" with one input given produce "AMP must be
            // specified.".
            for (int i = inputsLength; i < rawInputs.size(); i++)
            {
                argsRequired = argsRequired + ((String) rawInputs.elementAt(i)).toUpperCase() + ", ";
            }
            // Strips the trailing ", ". This relies on the raw inputs listing at least
            // getNumberOfInputs names, so that the loop adds at least one.
            argsRequired = argsRequired.substring(0, argsRequired.length() - 2);
            TMStringUtil.error(argsRequired + " must be specified.");
        }
    }

    /**
     * The channel is stored in the shared field because setPropertyValue and its helpers read it
     * from there.
     */
    public void setProperty(String groupName, String propName, Object value, int channel) throws TMException
    {
        currentChannelIndex = channel;
        setPropertyValue(groupName, propName, value);
    }

    public void setProperty(String groupName, String propName, Object value) throws TMException
    {
        currentChannelIndex = -1;
        setPropertyValue(groupName, propName, value);
    }

    public Object getProperty(String groupName, String propName, int channel) throws TMException
    {
        currentChannelIndex = channel;
        return getPropertyValue(groupName, propName);
    }

    public Object getProperty(String groupName, String propName) throws TMException
    {
        currentChannelIndex = -1;
        return getPropertyValue(groupName, propName);
    }

    /**
     * The value is validated and normalised, then cached per channel or overall before any
     * hardware access. A later failed write therefore still leaves the new value cached. Next
     * comes the group configure command, then either the M-code path or the formatted hardware
     * command.
     */
    public void setPropertyValue(String groupName, String propName, Object value) throws TMException
    {
        PropertyDefinition property = (PropertyDefinition) getPropertyDefinition(groupName, propName);
        if (!property.isValidValue(value, propName, this))
        {
            TMStringUtil.error(property.getErrorMessage(this));
        }
        Object validValue = property.getValidValue(value);

        if (currentChannelIndex == -1)
        {
            property.setCurrentValue(validValue);
        }
        else
        {
            property.setCurrentValue(validValue, currentChannelIndex);
        }

        String location = property.getLocation();
        // check if location is a group and run its configuration command
        if (xmlParser.isPropertyGroup(location))
        {
            String cmd = xmlParser.getGroupConfigureCommand(location, currentChannelIndex);
            if (!cmd.equals(""))
            {
                write(cmd);
            }
        }

        // check if property uses MCode
        if (property.isPropertyTypeMCode())
        {
            setPropertyValueFromMCode(property, validValue, location);
            return;
        }

        // send command to configure hardware.
        String cmd = getCommandToConfigureHardware(groupName, propName);
        // Without a %s placeholder the value is appended after a space, so "VOLT" and 5 give "VOLT
        // 5". With a placeholder, %s is replaced by the value's text.
        int k = cmd.indexOf("%s");
        if (k == -1)
        {
            write(cmd + " " + validValue);
        }
        else
        {
            cmd = TMStringUtil.strrep(cmd, "%s", String.valueOf(validValue));
            write(cmd);
        }
    }

    /**
     * On the MATLAB thread instrgate runs at once, and its errors surface as TMException. From any
     * other thread the call is queued; errors are only printed, so the caller gets no failure
     * signal.
     */
    private void setPropertyValueFromMCode(PropertyDefinition property, Object value, String location) throws TMException
    {
        // instrgate evaluates the property's set code on MATLAB's thread
        setArgs[2] = property.getName();
        setArgs[3] = value;
        setArgs[4] = property.getSetMCodeToEvaluate();
        setArgs[5] = new Integer(currentChannelIndex);
        setArgs[6] = location;

        // if this thread is not the matlab thread then defer the call until MATLAB is ready
        if (!NativeMatlab.nativeIsMatlabThread())
        {
            // A deferred call returns before the set code has run. Each deferred call evaluates
            // its own copy of the arguments once MATLAB is ready.
            final Object[] args = setArgs.clone();
            // matlabMCR comes from the superclass.
            matlabMCR.whenMatlabReady(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        MatlabMCR.mtFeval("instrgate", args, 0);
                    }
                    catch (Exception exception)
                    {
                        System.out.println(exception.getMessage());
                    }
                }
            });
        }
        // otherwise if already on matlab thread then directly call instrgate
        else
        {
            try
            {
                MatlabMCR.mtFeval("instrgate", setArgs, 0);
            }
            catch (Exception err)
            {
                throw new TMException(err.getMessage());
            }
        }
    }

    /**
     * Mirrors setPropertyValue: the group is configured first, then the value is read through M
     * code or a hardware query, and the result is cached for the current channel or overall.
     */
    public Object getPropertyValue(String groupName, String propName) throws TMException
    {
        PropertyDefinition property = (PropertyDefinition) getPropertyDefinition(groupName, propName);
        String location = property.getLocation();
        // check if location is a group and run its configuration command
        if (xmlParser.isPropertyGroup(location))
        {
            String cmd = xmlParser.getGroupConfigureCommand(location, currentChannelIndex);
            if (!cmd.equals(""))
            {
                write(cmd);
            }
        }

        // check if property uses MCode
        if (property.isPropertyTypeMCode())
        {
            Object result = getPropertyValueFromMCode(property, location);
            // Array results are reduced to their first element. For example, {2.5, 1.0} gives
            // Double 2.5, and an empty double array gives 0.
            if (result instanceof double[])
            {
                double[] tmp = (double[]) result;
                if (tmp == null || tmp.length == 0)
                {
                    return new Double(0);
                }
                else
                {
                    result = new Double(tmp[0]);
                }
            }
            else if (result instanceof boolean[])
            {
                boolean[] tmp = (boolean[]) result;
                result = new Boolean(tmp[0]);
            }
            if (currentChannelIndex == -1)
            {
                property.setCurrentValue(result);
            }
            else
            {
                property.setCurrentValue(result, currentChannelIndex);
            }
            return result;
        }

        // query the hardware for the value.
        Object ret = property.getOutputValue(query(getCommandToQueryHardware(groupName, propName)));
        if (currentChannelIndex == -1)
        {
            property.setCurrentValue(ret);
        }
        else
        {
            property.setCurrentValue(ret, currentChannelIndex);
        }
        return ret;
    }

    /**
     * Unlike the set path, this always runs synchronously on the calling thread and asks instrgate
     * for one output.
     */
    private Object getPropertyValueFromMCode(PropertyDefinition property, String location) throws TMException
    {
        // instrgate evaluates the property's get code
        getArgs[2] = property.getName();
        getArgs[3] = property.getGetMCodeToEvaluate();
        getArgs[4] = new Integer(currentChannelIndex);
        getArgs[5] = location;
        try
        {
            return MatlabMCR.mtFeval("instrgate", getArgs, 1);
        }
        catch (Exception err)
        {
            throw new TMException(err.getMessage());
        }
    }

    /**
     * With status 0, the cached value is compared without touching hardware. Otherwise the value
     * is read live, which also refreshes the cache. A NullPointerException or TMException during
     * that read counts as not valid.
     */
    public boolean isValidConstraint(String groupName, String propName, String returnValue)
    {
        PropertyDefinition prop = (PropertyDefinition) getPropertyDefinition(groupName, propName);
        if (instrumentObject.getStatus() == 0)
        {
            return prop.getCurrentValue().equals(prop.getOutputValue(returnValue));
        }
        else
        {
            try
            {
                return getPropertyValue(groupName, propName).equals(prop.getOutputValue(returnValue));
            }
            catch (NullPointerException err)
            {
                return false;
            }
            catch (TMException err)
            {
                return false;
            }
        }
    }

    /**
     * The command goes to fprintf with -1 as the second argument. Any exception is reported
     * through TMStringUtil.error with its original message.
     */
    public void write(String cmd) throws TMException
    {
        try
        {
            Object[] inputs = new Object[2];
            inputs[0] = cmd;
            inputs[1] = new Integer(-1);
            this.instrumentObject.fprintf(inputs, 0);
        }
        catch (Exception err)
        {
            TMStringUtil.error(err.getMessage());
        }
    }

    /**
     * The first element of the interface's query result is returned as a String. The null return
     * is reached only if TMStringUtil.error returns normally.
     */
    public String query(String cmd) throws TMException
    {
        try
        {
            Object[] inputs = new Object[2];
            inputs[0] = cmd;
            inputs[1] = new Integer(-1);
            return (String) this.instrumentObject.query(inputs)[0];
        }
        catch (Exception err)
        {
            TMStringUtil.error(err.getMessage());
            return null;
        }
    }
}
