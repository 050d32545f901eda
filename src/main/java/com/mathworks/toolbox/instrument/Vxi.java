/*
 * Keeps a VXI instrument's VISA settings in fields and forwards them to the vendor binding in
 * visaobj by attribute id, sending a change to the hardware only while the session is open.
 * Asynchronous transfers are tracked through the inherited transferStatus and the ids the binding
 * returns when a read or write starts, which hardwareStopAsync and hardwareFlushOutput hand back
 * to StopAsync. The read, timeout and error hooks turn counts and native results into the
 * EOI-worded messages shown to the user, where an empty string means success. info[2], the vendor
 * name, feeds the read and write checks and the constructor strings.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;


/**
 * Base of the VISA objects for VXI instruments (VxiVisa, and VxiGpibVisa through a GPIB-VXI
 * controller). It holds what the two share: the VXI address (ChassisIndex, LogicalAddress), the
 * EOI/EOS settings, the memory properties read from the instrument on connecting, and the VISA
 * reads and writes. The subclass's constructor sets visaobj, the vendor binding every call here
 * goes through.
 */
public abstract class Vxi extends InstrumentAsync
{
    /** VISA attribute ids handed to the adaptor. */
    private static final int EOIMODE          = 100;
    private static final int EOSMODE          = 101;
    private static final int EOSCHAR          = 102;
    private static final int TIMEOUT          = 104;
    /**
     * SLOT, MEMORYSPACE, MEMORYBASE and MEMORYSIZE are only ever read, in
     * getPropertyValuesUponConnecting; the other ids are written by the setHardware methods.
     */
    private static final int SLOT             = 201;
    private static final int MEMORYSPACE      = 202;
    private static final int MEMORYBASE       = 203;
    private static final int MEMORYSIZE       = 206;
    private static final int MEMORYINCREMENT  = 207;

    /**
     * NONE is both the default eosMode, which EOSMODES names "none", and what getAsyncActionType
     * returns for a read.
     */
    protected static final int NONE = 0;
    /**
     * Returned by getSuccessValue; VISA calls report errors as negative results, so 0 is the plain
     * success code.
     */
    protected static final int SUCCESS = 0;

    /** Indexed by eosMode. */
    protected static final String[] EOSMODES = { "none", "read", "write", "read&write" };
    /** Indexed by memoryIncrement: 0 is FIFO, 1 block, as the BeanInfo tags number them. */
    protected static final String[] MEMINC = { "FIFO", "block" };
    /** Indexed by memorySpace. */
    protected static final String[] MEMSPACE = { "A16", "A16/A24", "A16/A32" };

    /**
     * Names for the six info slots, in the same order, so getHwInfoFields lines up with
     * getHwInfoStruct.
     */
    protected static final String[] HWINFO_FIELDS =
        { "adaptordllname", "adaptordllversion", "adaptorname", "vendordllname",
          "vendordriverdescription", "vendordriverversion" };

    /** Allowed values, for the property tables. */
    protected static final String[] dModeVals = { "eosCharCode", "byte" };
    /**
     * CompareBits' only allowed value, matching the check in setCompareBits.
     */
    protected static final Object[] comVals = { new Double(8.0) };
    /**
     * EOSCharCode's bounds, 0 to 255, the range of one byte, as eosCharByteArray stores it.
     */
    protected static final Object[] eosCVals = { new Double(0), new Double(255) };
    protected static final Object[] AsciiVals = { eosCVals };
    protected static final String[] EOSMVals = { "none", "read", "write", "read&write" };
    /**
     * Listed in display order; the stored memoryIncrement indexes MEMINC instead, where 0 is FIFO,
     * so this array must not be indexed with it.
     */
    protected static final String[] MIncVals = { "block", "FIFO" };
    /**
     * The same array object as MEMSPACE, not a copy, so changing an entry in one changes both.
     */
    protected static final String[] MSpVals = MEMSPACE;

    protected String alias = "";
    /**
     * Appears in every constructor and instrfind string built below.
     */
    protected String rsrcName = "";
    protected String visaName = "";
    protected boolean useAlias = false;
    /**
     * Every hardware call below goes through this field, so it must be set before any of them
     * runs.
     */
    protected VISA visaobj;
    /** adaptor library, jar version, vendor, then the vendor library's three entries. */
    protected Object[] info = new Object[6];
    /**
     * Returned by supportsAsynchronousOperations; it stays false unless a subclass sets it.
     */
    protected boolean objectPolls = false;

    protected int chassisIndex = 0;
    protected int logicalAddress = 0;
    /**
     * The default is the only value setCompareBits allows.
     */
    protected int compareBits = 8;
    protected boolean eoiMode = true;
    /**
     * 10 is the ASCII line feed, matching eosCharCodeObject; the three EOS character fields are
     * kept in step by setEOSCharCode.
     */
    protected int eosCharCode = 10;
    protected Object eosCharCodeObject = "LF";
    protected byte[] eosCharByteArray = new byte[1];
    protected int eosMode = NONE;
    /**
     * 1 is "block" in MEMINC.
     */
    protected int memoryIncrement = 1;
    /**
     * 0 is "A16" in MEMSPACE.
     */
    protected int memorySpace = 0;
    /**
     * Hex text with an H suffix, the form getPropertyValuesUponConnecting writes.
     */
    protected String memoryBase = "0H";
    protected int memorySize = 0;
    protected String mappedMemoryBase = "0H";
    protected int mappedMemorySize = 0;
    protected int slot = 0;

    /**
     * Ids of the last asynchronous read and write that started, handed to StopAsync; a failed
     * start leaves the previous id in place.
     */
    private int readId = 0;
    private int writeId = 0;
    /** TransferStatus at the last stop or flush, so the direction is still known afterwards. */
    private int oldTransferStatus = IDLE;

    // ---------------------------------------------------------------- properties

    public void setAlias(String s) throws TMException
    {
        // Alias is read-only from outside, so the argument is ignored.
        Instrument.displayError(createReadOnlyPropertyError("Alias"));
    }

    public String getAlias()
    {
        return alias;
    }

    public void setRsrcName(String s) throws TMException
    {
        Instrument.displayError(createReadOnlyPropertyError("RsrcName"));
    }

    public String getRsrcName()
    {
        return rsrcName;
    }

    /** ChassisIndex and LogicalAddress make up the resource name, so they change it and Name. */
    public void setChassisIndex(int index) throws TMException
    {
        // The checks come before the assignment; the resource name is fixed while the session is
        // open.
        if (status == Instrument.OPEN)
            Instrument.displayError("ChassisIndex cannot be set while OBJ is open.");
        if (index < 0)
            Instrument.displayError("ChassisIndex must be greater than or equal to 0.");
        chassisIndex = index;
        // The names are rebuilt before the change event is posted, so a listener reading them sees
        // the new address.
        updateNameProperties();
        postPropertyChangedEvent("ChassisIndex", new Integer(chassisIndex));
    }

    public int getChassisIndex()
    {
        return chassisIndex;
    }

    public void setLogicalAddress(int address) throws TMException
    {
        if (status == Instrument.OPEN)
            Instrument.displayError("LogicalAddress cannot be set while OBJ is open.");
        if (!verifySetRange(address, 0, 255))
            Instrument.displayError("LogicalAddress must range between 0 and 255.");
        logicalAddress = address;
        updateNameProperties();
        postPropertyChangedEvent("LogicalAddress", new Integer(logicalAddress));
    }

    public int getLogicalAddress()
    {
        return logicalAddress;
    }

    /** Only 8 bits are compared, as the property table's bounds say. */
    public void setCompareBits(int bits) throws TMException
    {
        // Any value but 8 is refused, matching comVals.
        if (bits != 8)
            Instrument.displayError("CompareBits must be 8.");
        compareBits = bits;
        postPropertyChangedEvent("CompareBits", new Integer(compareBits));
    }

    public int getCompareBits()
    {
        return compareBits;
    }

    /**
     * While closed the EOI, EOS and memory increment settings are only stored, and
     * updatePropsOnOpen sends them; while open the hardware must accept them first.
     */
    public final void setEOIMode(boolean b) throws TMException
    {
        if (status == Instrument.OPEN)
            setHardwareEOIMode(b);
        eoiMode = b;
        postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
    }

    public final boolean getEOIMode()
    {
        return eoiMode;
    }

    public final void setEOSCharCode(Object value) throws TMException
    {
        // The int form is the one the hardware and the terminator check use, whatever form the
        // value was given in.
        int code = ASCIITableConverter.convertEOSObjectToInt(value);
        if (status == Instrument.OPEN)
            setHardwareEOSChar(code);
        eosCharCode = code;
        // Narrowed to a byte: 255 becomes -1, which is also how a received 0xFF byte reads in
        // Java, so the terminator comparison still matches.
        eosCharByteArray[0] = (byte) eosCharCode;
        // Kept as given so the getter returns it unchanged, for example "LF" rather than 10.
        eosCharCodeObject = value;
        postPropertyChangedEvent("EOSCharCode", eosCharCodeObject);
    }

    public final Object getEOSCharCode()
    {
        return eosCharCodeObject;
    }

    /** mode indexes EOSMODES, so it must be 0 to 3. */
    public final void setEOSMode(int mode) throws TMException
    {
        if (status == Instrument.OPEN)
            setHardwareEOSMode(mode);
        eosMode = mode;
        // The index is posted as its name: 3 becomes "read&write".
        postPropertyChangedEvent("EOSMode", EOSMODES[eosMode]);
    }

    public final int getEOSMode()
    {
        return eosMode;
    }

    public final void setMemoryIncrement(int increment) throws TMException
    {
        if (status == Instrument.OPEN)
            setHardwareMemoryIncrement(increment);
        memoryIncrement = increment;
        // Posted as MEMINC text: 0 becomes "FIFO".
        postPropertyChangedEvent("MemoryIncrement", MEMINC[memoryIncrement]);
    }

    public final int getMemoryIncrement()
    {
        return memoryIncrement;
    }

    public String getMappedMemoryBase()
    {
        return mappedMemoryBase;
    }

    public int getMappedMemorySize()
    {
        return mappedMemorySize;
    }

    public String getMemoryBase()
    {
        return memoryBase;
    }

    public int getMemorySize()
    {
        return memorySize;
    }

    public int getMemorySpace()
    {
        return memorySpace;
    }

    public int getSlot()
    {
        return slot;
    }

    // ---------------------------------------------------------------- hardware settings

    protected void setHardwareEOIMode(boolean b) throws TMException
    {
        visaobj.setProperty(handle, EOIMODE, bool2int(b));
    }

    protected void setHardwareEOSChar(int i) throws TMException
    {
        // The stored eosMode is passed with the new character, so the adaptor sees the pair.
        visaobj.setHardwareEOSChar(handle, EOSCHAR, i, eosMode);
    }

    protected void setHardwareEOSMode(int i) throws TMException
    {
        // Likewise the stored character is passed with the new mode.
        visaobj.setHardwareEOSMode(handle, EOSMODE, i, eosCharCode);
    }

    protected void setHardwareMemoryIncrement(int i) throws TMException
    {
        visaobj.setProperty(handle, MEMORYINCREMENT, i);
    }

    protected void setHardwareTimeout(double d) throws TMException
    {
        // d is in seconds; VISA.setHardwareTimeout turns it into whole milliseconds, so 2.5
        // becomes 2500.
        visaobj.setHardwareTimeout(handle, d, TIMEOUT);
    }

    protected double getHardwareTimeout()
    {
        // VISA holds milliseconds: 10000 reads back as 10.0 seconds.
        return visaobj.Get(handle, TIMEOUT) / 1000.0;
    }

    /**
     * Reads the instrument's slot and memory description once the session is open. A value the
     * instrument does not report keeps its default.
     */
    protected void getPropertyValuesUponConnecting()
    {
        // A negative result is a VISA error code, so each value is kept only when it is not
        // negative.
        int value = visaobj.Get(handle, SLOT);
        if (value >= 0)
            slot = value;
        value = visaobj.Get(handle, MEMORYSPACE);
        // memorySpace indexes MEMSPACE, so values past its end are dropped too.
        if (value >= 0 && value < MEMSPACE.length)
            memorySpace = value;
        value = visaobj.Get(handle, MEMORYBASE);
        // Stored as upper-case hex with an H suffix: 0x200000 gives "200000H".
        if (value >= 0)
            memoryBase = Integer.toHexString(value).toUpperCase() + "H";
        value = visaobj.Get(handle, MEMORYSIZE);
        if (value >= 0)
            memorySize = value;
    }

    /**
     * The warning given when some settings could not be sent on opening; props holds their names,
     * followed by nulls.
     */
    protected String constrctUpdatePropsOnOpenWarning(String[] props)
    {
        StringBuffer names = new StringBuffer();
        int count = 0;
        // Counting stops at the first null, so a longer array can be passed partly filled.
        for (int i = 0; i < props.length && props[i] != null; i++)
        {
            if (count > 0)
                names.append(", ");
            names.append(props[i]);
            count++;
        }
        // One name gives "property", more give "properties": {"EOSMode", "EOIMode", null} yields
        // "...properties could not be configured on the instrument: EOSMode, EOIMode.".
        return new StringBuffer().append("The following ").append(count == 1 ? "property" : "properties")
            .append(" could not be configured on the instrument: ").append(names).append(".")
            .append(Instrument.LINESEP).append("The value shown is the value requested.").toString();
    }

    // ---------------------------------------------------------------- reads and writes

    public boolean supportsAsynchronousOperations()
    {
        return objectPolls;
    }

    protected void verifyWriteOperation(int transferMode) throws TMException
    {
        // info[2] supplies the vendor name for the refusal message; this check leaves
        // transferStatus as it is.
        visaobj.verifyWriteOperation(transferMode, (String) info[2], type, transferStatus);
    }

    protected void verifyReadOperation() throws TMException
    {
        visaobj.verifyReadOperation((String) info[2], type, transferStatus);
        // Marked as reading right after the checks, so a second read started now is refused.
        transferStatus = READ;
    }

    protected void updateWriteTransferStatus(boolean isActive)
    {
        // Only writes are tracked here; a finished write drops straight back to IDLE.
        transferStatus = isActive ? WRITE : IDLE;
    }

    protected String getAsciiMessage(Object[] data)
    {
        // The stored EOS mode and character decide how the terminator is handled.
        return getAsciiMessage(data, eosMode, eosCharCode);
    }

    protected String getAsciiMessage(String data)
    {
        return getAsciiMessage(data, eosMode, eosCharCode);
    }

    protected int writeAsciiToHardware(String data)
    {
        // The whole string is sent; its length is the count the binding gets.
        return visaobj.Write(handle, data, data.length());
    }

    protected int writeBinaryToHardware(Object data, int count, int dataType)
    {
        // Bytes are swapped only when the byte order differs from the platform's.
        if (Instrument.platform != byteOrder)
        {
            try
            {
                data = BinarySwapBytes.swap(data, dataType, count);
            }
            catch (Exception e)
            {
                // A failed swap returns -1 and writes nothing, negative like a native error.
                return -1;
            }
        }
        // writeBytes picks the native call from dataType.
        return visaobj.writeBytes(handle, data, count, dataType);
    }

    public int writeBinaryToHardwareAsync(byte[] data)
    {
        int id = visaobj.WriteBinaryByteAsync(handle, data, data.length);
        // Only a non-negative result is an id; a negative one is an error code, returned to the
        // caller, and writeId keeps its old value.
        if (id >= 0)
            writeId = id;
        return id;
    }

    protected Object[] readAsciiFromHardware(int n, double stopTime)
    {
        // stopTime is not passed to the binding.
        return visaobj.Read(handle, n);
    }

    protected Object[] readBinaryFromHardware(int n, double stopTime)
    {
        // Every binary read passes 0 as the binding's precision argument.
        return visaobj.ReadBinary(handle, n, 0);
    }

    public int readBinaryFromHardwareAsync(int size)
    {
        int id = visaobj.ReadBinaryByteAsync(handle, size);
        // As with writes, only a non-negative result replaces readId.
        if (id >= 0)
            readId = id;
        return id;
    }

    public byte[] readAsynchronousDataFromHardware(int mode)
    {
        // mode goes to the binding as its status index.
        return visaobj.GetAsyncReadData(handle, mode);
    }

    /**
     * transferDir 0 means the direction is taken from the transfer in progress, or the last one
     * stopped: a write gives WRITE, a read NONE (a completed read), neither -1.
     */
    public int getAsyncActionType(int transferDir, int executionMode)
    {
        // A nonzero direction from the caller is returned as it is.
        if (transferDir != 0)
            return transferDir;
        // A transfer still in progress takes precedence over the one recorded at the last stop or
        // flush.
        if (transferStatus == WRITE)
            return WRITE;
        if (transferStatus == READ)
            return NONE;
        if (oldTransferStatus == WRITE)
            return WRITE;
        if (oldTransferStatus == READ)
            return NONE;
        // -1 when no transfer is running or recorded.
        return -1;
    }

    protected void hardwareStopAsync()
    {
        oldTransferStatus = transferStatus;
        // Each direction is stopped with the id its own start returned; when idle, nothing is sent
        // to the binding.
        if (transferStatus == READ)
            visaobj.StopAsync(handle, readId);
        else if (transferStatus == WRITE)
            visaobj.StopAsync(handle, writeId);
    }

    protected void hardwareFlushInput()
    {
    }

    protected void hardwareFlushOutput() throws TMException
    {
        oldTransferStatus = transferStatus;
        // Only a write is stopped; a read in progress keeps running.
        if (transferStatus == WRITE)
            visaobj.StopAsync(handle, writeId);
    }

    protected String removeTerminator(String s)
    {
        return removeTerminator(s, 0, 0);
    }

    /** 1 when the data ends with the EOS character, so a bytes-available event is due. */
    protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data)
    {
        // Null or empty data never triggers the event.
        if ((data != null) && (data.length != 0) && (data[data.length - 1] == eosCharByteArray[0]))
            return 1;
        return 0;
    }

    protected String wasAsciiReadSuccessful(String data, int n, int mode)
    {
        // n of 0 is a read up to the terminator; with mode 0, data that exactly fills
        // inputBufferSize means the buffer ran out before EOI.
        if (n == 0)
        {
            if (mode == 0 && data.length() == inputBufferSize)
                return "The input buffer was filled before the EOI line was asserted.";
            return "";
        }
        // With a size given, any other length is a short read: asking for 50 and getting 32 gives
        // the EOI message.
        if (data.length() != n)
            return "The EOI line was asserted before SIZE values were available.";
        return "";
    }

    protected String wasBinaryReadSuccessful(int retval, int n, String msg, int checker)
    {
        // A message already set takes precedence over the count check.
        if (!msg.equals(""))
            return msg;
        // retval is the count read: 60 of 100 gives the EOI message.
        if (retval < n)
            return "The EOI line was asserted before SIZE values were available.";
        return "";
    }

    protected String getTimeoutMessage(int op, int size)
    {
        // op 0 gets the message naming EOI alone; any other op adds the SIZE condition.
        if (op == 0)
            return "A timeout occurred before the EOI line was asserted.";
        return "A timeout occurred before the EOI line was asserted or SIZE values were available.";
    }

    protected String getErrorMessageFromHardware(int errorCode)
    {
        // Uses the same "VISA: " prefix as the errors VISA.check throws, so both read alike.
        return "VISA: " + visaobj.TranslateErrorCode(handle, errorCode);
    }

    protected int getSuccessValue()
    {
        return SUCCESS;
    }

    // ---------------------------------------------------------------- description

    public Object ObjectHardwareInfo()
    {
        return visaobj.ObjectHardwareInfo(info, handle);
    }

    protected Object[] getHwInfoStruct()
    {
        // Refreshes slots 3 to 5 in info itself before it is returned.
        ObjectHardwareInfo();
        return info;
    }

    protected String[] getHwInfoFields()
    {
        return HWINFO_FIELDS;
    }

    public String[] getBrowserInfo()
    {
        // Label and value pairs, in that order.
        return new String[] { "Chassis Index:", String.valueOf(chassisIndex),
                              "Logical Address:", String.valueOf(logicalAddress) };
    }

    public final String getConstructor()
    {
        // Same form as the strings resourceInfo builds for found resources, so it recreates this
        // object; info[2] supplies the vendor.
        return "visa('" + info[2] + "', '" + rsrcName + "');";
    }

    public String getConstructorDescription()
    {
        return "Vendor - " + info[2] + ", Resource Name - " + rsrcName;
    }

    public String getInstrfindArgs()
    {
        // Type, RsrcName and Tag together pick this object out in instrfind.
        return "('Type', '" + type + "', 'RsrcName', '" + rsrcName + "', 'Tag', '" + tag + "');";
    }

    /** The VXI name fields follow ChassisIndex and LogicalAddress. */
    protected abstract void updateNameProperties();
}
