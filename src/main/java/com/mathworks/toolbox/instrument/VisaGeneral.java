/*
 * Adapts an instrument object to a VISA session. It keeps the end-of-message settings (EOI, EOS
 * mode and EOS character), pushes them to the session through a VISA binding, and runs opening,
 * closing, reading, writing and asynchronous transfers against the session handle. Settings
 * changed while the object is closed are only stored; openHardware creates the session and
 * updatePropsOnOpen then replays them. addToPoller and closeHardware start and hold the polling
 * registration and the timer that drives the timer callback. transferStatus, oldTransferStatus and
 * the saved read and write ids let stop and flush calls cancel the right asynchronous transfer,
 * while subclasses supply name parsing and the in-use check.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

public abstract class VisaGeneral extends InstrumentAsync implements ActionListener {

    /**
     * Property ids passed to the VISA binding when setting or reading these session attributes.
     */
    private static final int EOIMODE     = 100;
    private static final int EOSMODE     = 101;
    private static final int EOSCHAR     = 102;
    private static final int TIMEOUT     = 104;

    /**
     * Transfer directions that double as EOS mode values, so each one indexes EOSMODES; for
     * example READWRITE (3) maps to "read&write".
     */
    protected static final int NONE      = 0;
    protected static final int READ      = 1;
    protected static final int WRITE     = 2;
    protected static final int READWRITE = 3;

    protected static final String[] EOSMODES =
        new String[] { "none", "read", "write", "read&write" };

    protected static final int SUCCESS = 0;

    protected static final int ADAPTOR_DLL_NAME                 = 0;
    protected static final int ADAPTOR_DLL_VERSION              = 1;
    protected static final int ADAPTOR_NAME                     = 2;

    protected static final String[] HWINFO_FIELDS =
         { "adaptordllname", "adaptordllversion",
           "adaptorname", "vendordllname",
           "vendordriverdescription", "vendordriverversion" };

    protected static final String HW_NOT_AVAILABLE_ERROR =
        "Use INSTRHWINFO for a list of available configurations. Use INSTRFIND to " +
        Instrument.LINESEP + "determine if other instrument objects are connected to the requested instrument.";

    protected static final String dModeVals[]      = {"eosCharCode", "byte"};
    protected static final Object eosCVals[]       = {new Double(0),
                                                      new Double(255)
						     };
    protected static final String EOSMVals[]       = {"none", "read", "write", "read&write"};

    protected static final Object[] AsciiVals      = {eosCVals};

    protected String       alias = "";
    protected boolean      eoiMode = true;
    /**
     * Starts at 10 to match the "LF" default of eosCharCodeObject; setEOSCharCode always sets the
     * code, its byte copy and the object together.
     */
    protected int          eosCharCode = 10;
    /**
     * Must stay within 0 to 3 because it indexes EOSMODES.
     */
    protected int          eosMode = NONE;
    protected String       rsrcName = "";

    protected VISA         visa;
    protected String       visaName;
    protected boolean      useAlias;
    /**
     * Resource manager returned by Create next to handle; Close needs both.
     */
    private int            defaultRM;

    protected Object[]     info = new Object[6];

    /**
     * Ids from the last successful asynchronous read and write, which StopAsync uses to cancel
     * that transfer.
     */
    private int readId = 0;
    private int writeId = 0;
    /**
     * Status saved by the last stop or flush, so getAsyncActionType can still tell the direction
     * after transferStatus has moved on.
     */
    private int oldTransferStatus = IDLE;
    /**
     * Decides both Poller registration and the answer to supportsAsynchronousOperations.
     */
    protected boolean objectPolls = false;
    /**
     * One-byte copy of eosCharCode; the cast keeps only the low 8 bits.
     */
    protected byte[] eosCharByteArray = new byte[1];
    protected Object eosCharCodeObject = "LF";

    public VisaGeneral() {
    }

    /**
     * Adds EOIMode and EOSMode through addPVPair, then appends BytesAvailableFcnMode only in byte
     * mode and EOSCharCode only when it differs from 10. The vector is finally copied into an
     * array of alternating names and values.
     */
    public Object[] getNonDefaultPVPairs() {
        Vector pvpairs = getPVPairs();
        addPVPair(pvpairs, "EOIMode", bool2OnOff(eoiMode));
        addPVPair(pvpairs, "EOSMode", EOSMODES[eosMode]);
        if (bytesAvailableFcnMode == Instrument.BYTE) {
            pvpairs.addElement("BytesAvailableFcnMode");
	    pvpairs.addElement("byte");
        }
	if (eosCharCode != 10) {
	    pvpairs.addElement("EOSCharCode");
	    pvpairs.addElement(new Integer(eosCharCode));
	}

        Object[] args = new Object[pvpairs.size()];
        for (int i=0; i<pvpairs.size(); i++)
            args[i] = pvpairs.elementAt(i);
        return args;
    }

    public void setAlias(String s) throws TMException {
	Instrument.displayError(createReadOnlyPropertyError("Alias"));
    }

    public String getAlias() {
        return alias;
    }

    /**
     * While closed only the field changes. While open the hardware is set first, so on failure the
     * field keeps its old value, no event is posted and the message goes to
     * Instrument.displayError.
     */
    public final void setEOIMode(boolean b) throws TMException {
        if (status == CLOSED) {
            eoiMode = b;
            postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
            return;
        }

        try {
            setHardwareEOIMode(b);
            eoiMode = b;
            postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
        }
        catch(Exception e) {
            Instrument.displayError(e.getMessage());
        }
    }

    public final boolean getEOIMode() {
        return eoiMode;
    }

    /**
     * The input is converted before any state changes, so a conversion failure leaves the object
     * untouched. On success the int code, its byte copy and the original object are updated
     * together, and the getter returns that object.
     */
    public final void setEOSCharCode(Object eosCharCodeNew) throws TMException {
        int newCode = ASCIITableConverter.convertEOSObjectToInt(eosCharCodeNew);

        if (status == CLOSED) {
            eosCharCode = newCode;
            eosCharByteArray[0] = (byte)eosCharCode;
            eosCharCodeObject = eosCharCodeNew;
            return;
        }

        try {
            setHardwareEOSChar(newCode);
            eosCharCode = newCode;
            eosCharByteArray[0] = (byte)eosCharCode;
            eosCharCodeObject = eosCharCodeNew;
        }
        catch(Exception e) {
            Instrument.displayError(e.getMessage());
        }
    }

    public final Object getEOSCharCode() {
        return eosCharCodeObject;
    }

    /**
     * mode indexes EOSMODES for the event, so it must be 0 to 3. As with the other setters, an
     * open object updates the field only after the hardware accepts the value.
     */
    public final void setEOSMode(int mode) throws TMException {
        if (status == CLOSED) {
            eosMode = mode;
            postPropertyChangedEvent("EOSMode", EOSMODES[eosMode]);
            return;
        }

        try {
            setHardwareEOSMode(mode);
            eosMode = mode;
            postPropertyChangedEvent("EOSMode", EOSMODES[eosMode]);
        }
        catch(Exception e) {
            Instrument.displayError(e.getMessage());
        }
    }

    public final int getEOSMode() {
        return eosMode;
    }

    public void setRsrcName(String s) throws TMException {
	Instrument.displayError(createReadOnlyPropertyError("RsrcName"));
    }

    public String getRsrcName() {
        return rsrcName;
    }

    protected void setHardwareEOIMode(boolean b) throws TMException {
        visa.setProperty(handle, EOIMODE, bool2int(b));
    }

    /**
     * Sends the current EOS mode with the new character, and setHardwareEOSMode sends the current
     * character with the new mode, so the binding always receives both.
     */
    protected void setHardwareEOSChar(int i) throws TMException {
        visa.setHardwareEOSChar(handle, EOSCHAR, i, eosMode);
    }

    protected void setHardwareEOSMode(int i) throws TMException {
        visa.setHardwareEOSMode(handle, EOSMODE, i, eosCharCode);
    }

    protected void setHardwareTimeout(double d) throws TMException {
        visa.setHardwareTimeout(handle, d, TIMEOUT);
    }

    /**
     * A reading of 2500 gives 2.5 seconds.
     */
    protected double getHardwareTimeout() {
        // Convert timeout from milliseconds to seconds.
        return (visa.Get(handle, TIMEOUT) / 1000.0);
    }

    /**
     * Timer callback that stamps the event time and runs the timer function unless timerFcn is
     * ACTION.
     */
    public void actionPerformed(ActionEvent ae) {
        eventTime = Calendar.getInstance();

        if (timerFcn != ACTION) {
            executeEvent(TIMER_FCN,
                         "Timer",
                         eventTime,
                         new ICEvent("Timer",
                                         Instrument.constructClockVector(eventTime)));
        }
    }

    protected void createTimer() {
        // timerPeriod is in seconds and the int cast truncates the milliseconds, so 1.5 becomes
        // 1500 and 0.0004 becomes 0.
        timer = new Timer((int)(timerPeriod * 1000),
                          this,
                          1,
                          5,
                          "VisaGeneralTimer");
        timer.start();
        wasTimerStarted = true;
    }

    /**
     * isInUse is checked before a session is made. Create returns the handle at index 0 and the
     * resource manager at index 1, or null on failure; when alias info is found, its element 1
     * goes to parseName.
     */
    protected void openHardware() throws TMException {
        if (isInUse())
            Instrument.displayError("The specified configuration: " + rsrcName +
                                    " is not available.  " + Instrument.LINESEP +
                                    HW_NOT_AVAILABLE_ERROR);

        int[] vals = visa.Create(this, rsrcName);
        if (vals != null) {
            handle = vals[0];
            defaultRM = vals[1];
        }
        else {
            Instrument.displayError("Could not open VISA object. " +
                                    "Use INSTRHWINFO for a list of available configurations.");
        }

        Object[] alias = visa.GetAliasInfo(visaName);
        if (alias != null)
            parseName((String)alias[1]);
    }

    /**
     * Order matters here. EOS mode is sent with the stored character, then the character with the
     * stored mode. The timeout is read back so that timeout holds the value the session keeps
     * rather than the one requested.
     */
    protected void updatePropsOnOpen() throws TMException {
        setHardwareEOIMode(eoiMode);
        setHardwareEOSMode(eosMode);
        setHardwareEOSChar(eosCharCode);
        setHardwareTimeout(timeout);
        timeout = getHardwareTimeout();
    }

    public boolean supportsAsynchronousOperations() {
        return objectPolls;
    }

    /**
     * The timer is built on the first call only. Later calls reuse the one closeHardware held,
     * updating its delay from timerPeriod and resetting it. When timerFcn is ACTION, no timer is
     * started or resumed.
     */
    protected void addToPoller() {
        if (objectPolls)
            Poller.addInstrument(this);
	if (timerFcn == Instrument.ACTION)
	    return;
	if (!wasTimerStarted)
	    createTimer();
	else {
	    timer.setDelay((int)(timerPeriod * 1000));
	    timer.reset();
	}
    }

    /**
     * Polling and the timer are paused before the session is closed with both the handle and the
     * resource manager; a negative result is translated into a message.
     */
    protected void closeHardware() throws TMException {
        if (objectPolls)
            Poller.removeInstrument(this);
        if (wasTimerStarted) {
            timer.hold();
	}

	int i = visa.Close(handle, defaultRM);
	if (i < 0) {
            Instrument.displayError("VISA: " + visa.TranslateErrorCode(handle, i));
        }
    }

    /**
     * Detaching the listener keeps the timer from calling actionPerformed on a disposed object.
     */
    protected void disposeMLArrayRefs() {
      superDisposeMLArrayRef();
      if (timer != null)
	  timer.removeActionListener(this);
    }

    /**
     * Saves the current status first, then cancels the read or write by the id of the last
     * successful asynchronous call. Any other status does nothing.
     */
    protected void hardwareStopAsync() {
        oldTransferStatus = transferStatus;
        switch(transferStatus) {
	case READ:
            visa.StopAsync(handle, readId);
	    break;
	case WRITE:
            visa.StopAsync(handle, writeId);
	    break;
        default:
            break;
        }
    }

    /**
     * Splits info[0] at its last file separator into directory and file name; with separator "/",
     * "a/b/x.dll" becomes "a/b" and "x.dll". With no separator, substring(0, -1) throws.
     */
    public final Object[] constructorargs() {
        String s = (String)info[0];
        int lastIndex = s.lastIndexOf(Instrument.FILESEP);
        Object[] vals = new Object[4];
        vals[0] = s.substring(0, lastIndex);
        vals[1] = s.substring(lastIndex+1);
        vals[2] = rsrcName;
        vals[3] = alias;

        return vals;
    }

    public final String getConstructor() {
        // For info[2] "abc" and rsrcName "GPIB0::1::INSTR" this gives visa('abc',
        // 'GPIB0::1::INSTR');
        return "visa('" + info[2] + "', '" + rsrcName + "');";
    }

    public String getConstructorDescription() {
        StringBuffer buf = new StringBuffer();
        buf.append("Vendor - ");
        buf.append(info[2]);
        buf.append(", Resource Name - ");
        buf.append(rsrcName);

        return buf.toString();
    }

    /**
     * With type "visa-gpib", rsrcName "R" and an empty tag this gives ('Type', 'visa-gpib',
     * 'RsrcName', 'R', 'Tag', '');
     */
    public String getInstrfindArgs() {
        StringBuffer buf = new StringBuffer();
        buf.append("('Type', '");
        buf.append(type);
        buf.append("', 'RsrcName', '");
        buf.append(rsrcName);
        buf.append("', 'Tag', '");
        buf.append(tag);
        buf.append("');");

        return buf.toString();
    }

    protected void hardwareFlushInput() {
        // Nothing to do here.
    }

    /**
     * Only pending writes are stopped; an asynchronous read keeps running.
     */
    protected void hardwareFlushOutput() throws TMException {
        // Try to stop any pending writes.
        oldTransferStatus = transferStatus;
        switch(transferStatus) {
	case WRITE:
            visa.StopAsync(handle, writeId);
	    break;
        default:
            break;
        }
    }

    protected void verifyWriteOperation(int transferMode) throws TMException {
        visa.verifyWriteOperation(transferMode, (String)info[2], type, transferStatus);
    }

    /**
     * The status becomes READ only after the check passes; a thrown check leaves it unchanged.
     */
    protected void verifyReadOperation() throws TMException {
        visa.verifyReadOperation((String)info[2], type, transferStatus);
        transferStatus = READ;
    }

    /**
     * A transferDir of 0 asks for the direction to be derived. A running or previously stopped
     * write gives WRITE, a read gives NONE, and with neither the result is -1; any other
     * transferDir is returned unchanged. For example, after hardwareStopAsync saved WRITE and
     * transferStatus moved to NONE, the result is WRITE.
     */
    public int getAsyncActionType(int transferDir, int executionMode) {
        int mode = transferDir;
        if (transferDir == 0) {
            if (transferStatus == WRITE)
                mode = WRITE;
            else if (transferStatus == READ)
                mode = NONE;
	    else if (oldTransferStatus == WRITE)
		mode = WRITE;
	    else if (oldTransferStatus == READ)
		mode = NONE;
	    else
		mode = -1;
        }
        return mode;
    }

    protected String getAsciiMessage(Object[] data) {
        return getAsciiMessage(data, eosMode, eosCharCode);
    }
    protected String getAsciiMessage(String data) {
        return getAsciiMessage(data, eosMode, eosCharCode);
    }

    protected void updateWriteTransferStatus(boolean isActive) {
        // True marks an asynchronous write in progress; false returns the status to NONE.
        if (isActive)
	    transferStatus = WRITE;
        else
	    transferStatus = NONE;
    }

    protected int writeAsciiToHardware(String data) {
        return visa.Write(handle, data, data.length());
    }

    /**
     * When the platform byte order differs from byteOrder, the data is byte-swapped first; a swap
     * failure returns -1 without writing.
     */
    protected int writeBinaryToHardware(Object data, int count, int dataType) {
	if (Instrument.platform != byteOrder) {
	    Object finalData = null;
	    try {
		finalData = BinarySwapBytes.swap(data, dataType, count);
	    }
	    catch(Exception e) {
		return -1;
	    }
	    data = finalData;
	}

	return visa.writeBytes(handle, data, count, dataType);
    }

    /**
     * Only a non-negative id replaces writeId, so a failed start keeps the id of the previous
     * write. The id is returned either way.
     */
    public int writeBinaryToHardwareAsync(byte[] data) {
        int id = visa.WriteBinaryByteAsync(handle, data, data.length);
        if (id >= 0) {
            writeId = id;
        }
        return id;
    }

    protected String removeTerminator(String s) {
	return removeTerminator(s, 0, 0);
    }

    /**
     * t is not passed to the binding.
     */
    protected Object[] readAsciiFromHardware(int n, double t) {
        return visa.Read(handle, n);
    }

    protected Object[] readBinaryFromHardware(int n, double t) {
        return visa.ReadBinary(handle, n, 0);
    }

    public byte[] readAsynchronousDataFromHardware(int mode) {
        return visa.GetAsyncReadData(handle, mode);
    }

    public int readBinaryFromHardwareAsync(int size) {
        int id = visa.ReadBinaryByteAsync(handle, size);
        if (id >= 0) {
            readId = id;
        }
        return id;
    }

    /**
     * Returns 1 when the last byte, read as unsigned, equals eosCharCode; for example, a final
     * 0x0A matches the default code 10. Null or empty data gives 0. The mask matters for codes
     * above 127, whose byte is negative.
     */
    protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) {
        if ( (data != null) && (data.length != 0) ) {
            if ( (data[data.length-1] & 0xFF) == eosCharCode )
                return 1;
            return 0;
        }
        return 0;
    }

    protected String getErrorMessageFromHardware(int errorCode) {
        return "VISA: " + visa.TranslateErrorCode(handle, errorCode);
    }

    protected int getSuccessValue() {
        return SUCCESS;
    }

    /**
     * An empty result means success. An n of 0 means read until the end line, and in mode 0 a
     * result exactly inputBufferSize long is reported as a full buffer. For any other n, a result
     * whose length differs from n is reported.
     */
    protected String wasAsciiReadSuccessful(String data, int n, int mode) {
        String msg = "";
        switch(n) {
	case 0:
	    if (mode == 0 && data.length() == inputBufferSize)
	        msg = "The input buffer was filled before the EOI line was asserted.";
	    break;

	default:
	    if (data.length() != n)
		msg = "The EOI line was asserted before SIZE values were available.";
	    break;
	}

        return msg;
    }

    /**
     * A message passed in takes precedence; otherwise fewer values than requested (retval below n)
     * is reported.
     */
    protected String wasBinaryReadSuccessful(int retval, int n, String msg, int checker) {
        String errorMsg = "";

        if (!msg.equals(""))
            return msg;

	if (retval < n) {
	    errorMsg = "The EOI line was asserted before SIZE values were available.";
        }

        return errorMsg;
    }

    /**
     * An op of 0 selects the message for a read bounded only by EOI.
     */
    protected String getTimeoutMessage(int op, int size) {
	String msg;

        if (op == 0)
	    msg = "A timeout occurred before the EOI line was asserted.";
	else
	    msg = "A timeout occurred before the EOI line was asserted or SIZE values were available.";

	return msg;
    }

    public Object ObjectHardwareInfo() {
        return visa.ObjectHardwareInfo(info, handle);
    }

    /**
     * ObjectHardwareInfo receives info, and that same six-slot array is returned, one slot per
     * HWINFO_FIELDS name.
     */
    protected Object[] getHwInfoStruct() {
        ObjectHardwareInfo();
        return info;
    }

    protected String[] getHwInfoFields() {
        return HWINFO_FIELDS;
    }

    /**
     * openHardware calls parseName with the alias text and checks isInUse before Create.
     */
    abstract public void parseName(String rsrcName);
    abstract public void updateNameProperties();
    abstract public boolean isInUse();
}
