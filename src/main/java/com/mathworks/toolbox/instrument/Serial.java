/*
 * Abstract base for serial-port instruments that caches line settings (baud rate, data bits,
 * parity, stop bits, flow control, DTR, RTS, port) in fields and pushes them to the device through
 * abstract setHardware* hooks that subclasses supply. Each setter stores the value directly while
 * the object is CLOSED. While it is open, the setter first checks that no asynchronous transfer is
 * active, then sets the hardware, and updates the field and posts a property-changed event only if
 * that call succeeds. updatePropsOnOpen replays every cached setting onto the hardware. The DTR,
 * RTS and pin-status getters refresh their cache from the hardware while OPEN.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

public abstract class Serial extends InstrumentAsyncContinuous
{

    /**
     * NOFLOW, HARDWARE and SOFTWARE are the positions of their names in FLOWCONTROL, so the stored
     * flowControl int can index that array directly.
     */
    protected static final int NOFLOW = 0;

    protected static final int HARDWARE = 1;

    protected static final int SOFTWARE = 2;

    protected static final String[] FLOWCONTROL =
            { "none", "hardware", "software" };

    /**
     * NONE is position 0 in PARITY; the parity field is used as an index into PARITY, so its valid
     * range is 0 to 4.
     */
    protected static final int NONE = 0;

    protected static final String[] PARITY =
            { "none", "odd", "even", "mark", "space" };

    // Properties
    protected int baudRate = 9600;

    protected int dataBits = 8;

    protected boolean dataTerminalReady = true;

    protected int flowControl = NOFLOW;

    protected int parity = NONE;

    /**
     * A single instance that getPinStatus updates in place, so every caller receives the same
     * object.
     */
    protected PinStatusStruct pinStatus = new PinStatusStruct();

    protected String port = "";

    protected boolean requestToSend = true;

    /**
     * Kept as a double because the accepted values come from getValidStopBits as a double[]; 1.0
     * is the value getNonDefaultPVPairs treats as default.
     */
    protected double stopBits = 1.0;

    /**
     * The constructor replaces the inherited terminatorObject with the result of calling
     * system_dependent through MatlabMCR with the arguments 45 and "LF"; if that call throws, the
     * inherited value stays.
     */
    public Serial()
    {
        super();

        // need to overwrite default initialization of IO_Object terminator
        // with system default value
        try
        {
            final Object in[] = new Object[2];
            in[0] = new Integer(45);
            in[1] = "LF";

            terminatorObject = (MLArrayRef) MatlabMCR.mtFeval(
                    "system_dependent", in, 1);
        }
        catch (final Exception e)
        {
            // just use java default and quietly continue
        }
    }

    /**
     * Builds a flat name/value array, for example {"BaudRate", 9600, ...}, starting from the
     * inherited getPVPairs list. The Serial properties are appended through addPVPair, and
     * StopBits, BytesAvailableFcnMode and Terminator are appended only when they differ from 1.0,
     * the terminator mode and 10.
     */
    public Object[] getNonDefaultPVPairs()
    {
        final Vector pvPairs = getPVPairs();

        addPVPair(pvPairs, "BaudRate", baudRate);
        addPVPair(pvPairs, "DataBits", dataBits);
        addPVPair(pvPairs, "DataTerminalReady", bool2OnOff(dataTerminalReady));
        // FLOWCONTROL and PARITY are indexed by the raw field values, so flowControl must stay in
        // 0..2 and parity in 0..4, or an ArrayIndexOutOfBoundsException is thrown.
        addPVPair(pvPairs, "FlowControl", FLOWCONTROL[flowControl]);
        addPVPair(pvPairs, "Parity", PARITY[parity]);
        addPVPair(pvPairs, "RequestToSend", bool2OnOff(requestToSend));
        addPVPair(pvPairs, "ReadAsyncMode", RA_MODES[readAsyncMode]);
        if (stopBits != 1.0)
        {
            pvPairs.addElement("StopBits");
            pvPairs.addElement(new Double(stopBits));
        }

        if (bytesAvailableFcnMode == Instrument.BYTE)
        {
            pvPairs.addElement("BytesAvailableFcnMode");
            pvPairs.addElement("byte");
        }

        if (terminator != 10)
        {
            pvPairs.addElement("Terminator");
            pvPairs.addElement(new Integer(terminator));
        }

        // Copies the Vector into an Object[] in the same order, keeping each name directly before
        // its value.
        final Object[] o = new Object[pvPairs.size()];
        for (int i = 0; i < pvPairs.size(); i++)
        {
            o[i] = pvPairs.elementAt(i);
        }

        return o;
    }

    /**
     * setBaudRate applies no range check; any value the hardware hook accepts is stored.
     */
    public final void setBaudRate(final int newVal) throws TMException
    {
        if (status == CLOSED)
        {
            baudRate = newVal;
            postPropertyChangedEvent("BaudRate", new Integer(baudRate));
        }
        else
        {
            // An open port may only be reconfigured while no asynchronous read or write is in
            // progress; any other transfer status is reported through displayError.
            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("BaudRate " + NOASYNCOP);
            }

            try
            {
                // The hardware is set before the field, so if setHardwareBaudRate throws, baudRate
                // keeps its old value, no event is posted, and only the exception message is
                // shown.
                setHardwareBaudRate(newVal);
                baudRate = newVal;
                postPropertyChangedEvent("BaudRate", new Integer(baudRate));
            }

            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }

    }

    public final int getBaudRate()
    {
        return baudRate;
    }

    public final void setDataBits(final int newVal) throws TMException
    {
        // The bounds 5 and 8 are inclusive; they match the dBitVals pair below.
        if (!verifySetRange(newVal, 5, 8))
        {
            Instrument.displayError("DataBits must range between 5 and 8.");
        }

        if (status == CLOSED)
        {
            dataBits = newVal;
            postPropertyChangedEvent("DataBits", new Integer(dataBits));
        }
        else
        {
            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("DataBits " + NOASYNCOP);
            }

            try
            {
                setHardwareDataBits(newVal);
                dataBits = newVal;
                postPropertyChangedEvent("DataBits", new Integer(dataBits));
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final int getDataBits()
    {
        return dataBits;
    }

    public void setDataTerminalReady(final boolean newVal) throws TMException
    {
        if (status == CLOSED)
        {
            dataTerminalReady = newVal;
            postPropertyChangedEvent("DataTerminalReady", bool2OnOff(dataTerminalReady));
        }
        else
        {
            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("DataTerminalReady " + NOASYNCOP);
            }

            try
            {
                setHardwareDataTerminalReady(newVal);
                dataTerminalReady = newVal;
                postPropertyChangedEvent("DataTerminalReady",
                        bool2OnOff(dataTerminalReady));
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    /**
     * While OPEN, the cached flag is overwritten with the hardware's current DTR state, so later
     * reads made while closed return the last value seen.
     */
    public boolean getDataTerminalReady()
    {
        if (status == OPEN)
        {
            dataTerminalReady = getHardwareDataTerminalReady();
        }

        return dataTerminalReady;
    }

    public final void setFlowControl(final int newVal) throws TMException
    {
        if (status == CLOSED)
        {
            flowControl = newVal;
            postPropertyChangedEvent("FlowControl", FLOWCONTROL[flowControl]);
        }
        else
        {
            if (getTransferStatus() != INACTIVE)
            {
                // The message prefix here is "FlowControlHardware", not the property name.
                Instrument.displayError("FlowControlHardware " + NOASYNCOP);
            }

            try
            {
                setHardwareFlowControl(newVal);
                flowControl = newVal;
                postPropertyChangedEvent("FlowControl", FLOWCONTROL[flowControl]);
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final int getFlowControl()
    {
        return flowControl;
    }

    public void setParity(final int newVal) throws TMException
    {
        if (status == CLOSED)
        {
            parity = newVal;
            postPropertyChangedEvent("Parity", PARITY[parity]);
        }
        else
        {

            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("Parity " + NOASYNCOP);
            }

            try
            {
                setHardwareParity(newVal);
                parity = newVal;
                postPropertyChangedEvent("Parity", PARITY[parity]);
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public int getParity()
    {
        return parity;
    }

    /**
     * PinStatus is read-only: every call reports an error, and the argument is ignored.
     */
    public final void setPinStatus(final PinStatusStruct pins) throws TMException
    {
        Instrument.displayError(createReadOnlyPropertyError("PinStatus"));
    }

    /**
     * While OPEN, the four input lines are read from the hardware into the shared pinStatus
     * object; while closed, the last values read are returned.
     */
    public final PinStatusStruct getPinStatus()
    {
        if (status == OPEN)
        {
            pinStatus.setCarrierDetect(getHardwareCarrierDetect());
            pinStatus.setClearToSend(getHardwareClearToSend());
            pinStatus.setDataSetReady(getHardwareDataSetReady());
            pinStatus.setRingIndicator(getHardwareRingIndicator());
        }
        return pinStatus;
    }

    /**
     * Unlike the other setters, this one calls setHardwarePort regardless of open state and has no
     * try/catch, so a failure from the hook propagates to the caller.
     */
    public void setPort(final String newVal) throws TMException
    {
        if (status == OPEN)
        {
            Instrument.displayError("Port cannot be set while OBJ is open.");
        }

        // port names are upper-cased on platform 0 only
        switch (platform)
        {
            case Instrument.PC:
                // On Instrument.PC the name is upper-cased, so "com1" is stored as "COM1"; on
                // other platforms it is stored unchanged.
                port = newVal.toUpperCase();
                break;
            default:
                port = newVal;
                break;
        }

        setHardwarePort();
        postPropertyChangedEvent("Port", port);
    }

    public final String getPort()
    {
        return port;
    }

    public final void setRequestToSend(final boolean newVal) throws TMException
    {
        if (status == CLOSED)
        {
            requestToSend = newVal;
            postPropertyChangedEvent("RequestToSend",
                    bool2OnOff(requestToSend));
        }
        else
        {
            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("RequestToSend " + NOASYNCOP);
            }

            try
            {
                setHardwareRequestToSend(newVal);
                requestToSend = newVal;
                postPropertyChangedEvent("RequestToSend",
                        bool2OnOff(requestToSend));
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final boolean getRequestToSend()
    {
        if (status == OPEN)
        {
            requestToSend = getHardwareRequestToSend();
        }

        return requestToSend;
    }

    public final void setStopBits(final double newVal) throws TMException
    {
        // Double.toString returns "NaN" only for NaN, so this string comparison detects NaN.
        if (new Double(newVal).toString().equals("NaN"))
        {
            Instrument.displayError("StopBits cannot be set to NaN.");
        }

        // The value must be one of the entries from the subclass's getValidStopBits list.
        if (!verifySetValues(getValidStopBits(), newVal))
        {
            Instrument.displayError("StopBits could not be set to specified value.");
        }

        if (status == CLOSED)
        {
            stopBits = newVal;
            postPropertyChangedEvent("StopBits", new Double(stopBits));
        }
        else
        {
            if (getTransferStatus() != INACTIVE)
            {
                Instrument.displayError("StopBits " + NOASYNCOP);
            }

            try
            {
                setHardwareStopBits(newVal);
                stopBits = newVal;
                postPropertyChangedEvent("StopBits", new Double(stopBits));
            }
            catch (final Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final double getStopBits()
    {
        return stopBits;
    }

    public String[] getBrowserInfo()
    {
        return (new String[]
                { "Port:", port });
    }

    /**
     * Replays the cached settings onto newly opened hardware in a fixed order. The first hook that
     * throws a TMException stops the sequence, leaving the later settings unapplied.
     */
    protected void updatePropsOnOpen() throws TMException
    {
        setHardwareBaudRate(baudRate);
        setHardwareDataBits(dataBits);
        setHardwareStopBits(stopBits);
        setHardwareParity(parity);
        setHardwareDataTerminalReady(dataTerminalReady);
        setHardwareRequestToSend(requestToSend);
        setHardwareTerminator(terminator);
        setHardwareTimeout(timeout);
        // read back the timeout the hardware actually accepted
        timeout = getHardwareTimeout();
        setHardwareFlowControl(flowControl);
    }

    /**
     * Picks the write chunk size from baudRate by descending thresholds. For example, 9600 falls
     * through to the 2500 branch and gets 320, 115200 gets 5120, 921600 gets 1000, and any rate of
     * 2500 or below keeps 128.
     */
    protected int getBlockSizeForWrite()
    {
        int blockSize = 128;
        if (baudRate > 750000)
        {
            blockSize = 1000;
        }
        else if (baudRate > 500000)
        {
            blockSize = 40960;
        }
        else if (baudRate > 250000)
        {
            blockSize = 20480;
        }
        else if (baudRate > 120000)
        {
            blockSize = 10240;
        }
        else if (baudRate > 100000)
        {
            blockSize = 5120;
        }
        else if (baudRate > 60000)
        {
            blockSize = 2460;
        }
        else if (baudRate > 30000)
        {
            blockSize = 1280;
        }
        else if (baudRate > 10000)
        {
            blockSize = 640;
        }
        else if (baudRate > 2500)
        {
            blockSize = 320;
        }
        return blockSize;
    }

    /**
     * Hardware hooks implemented per platform: the getters read the live line state (pin states as
     * strings), and the setters apply one setting to the open device.
     */
    protected abstract boolean getHardwareDataTerminalReady();

    protected abstract boolean getHardwareRequestToSend();

    protected abstract String getHardwareCarrierDetect();

    protected abstract String getHardwareClearToSend();

    protected abstract String getHardwareDataSetReady();

    protected abstract String getHardwareRingIndicator();

    protected abstract void setHardwareBaudRate(int val) throws TMException;

    protected abstract void setHardwareDataBits(int val) throws TMException;

    protected abstract void setHardwareDataTerminalReady(boolean val) throws TMException;

    protected abstract void setHardwareFlowControl(int val) throws TMException;

    protected abstract void setHardwareParity(int val) throws TMException;

    protected abstract void setHardwarePort();

    protected abstract void setHardwareRequestToSend(boolean val) throws TMException;

    protected abstract void setHardwareStopBits(double val) throws TMException;

    // Lists for allowable property values
    protected static final String[] AsyncVals =
            { "continuous", "manual" };

    /**
     * Numeric properties store their inclusive lower and upper bounds as a Double pair; the
     * data-bit pair matches the 5..8 check in setDataBits.
     */
    protected static final Object[] dBitVals =
            { new Double(5), new Double(8) };

    protected static final String[] dModeVals =
            { "terminator", "byte" };

    protected static final String[] flowVals =
            { "none", "hardware", "software" };

    protected static final String[] ParVals =
            { "none", "odd", "even", "mark", "space" };

    /**
     * The terminator bounds are 0 and 127.
     */
    protected static final Object[] TermVals =
            { new Double(0), new Double(127) };

    protected static final String[] TranSVals =
            { "idle", "read", "write", "read&write" };

    /**
     * A static PinStatusStruct shared across all instances, separate from each object's own
     * pinStatus field.
     */
    protected static final PinStatusStruct pss = new PinStatusStruct();

    /**
     * Supplies the stop-bit values that setStopBits accepts.
     */
    protected abstract double[] getValidStopBits();
}
