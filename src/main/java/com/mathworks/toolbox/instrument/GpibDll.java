/*
 * Provides a GPIB instrument object whose hardware access goes through a set of abstract adaptor
 * functions that a concrete subclass supplies. openHardware creates a session with Create and
 * keeps the returned handle. Later property setters, reads, writes, triggers, clears and serial
 * polls pass that handle to the matching native call and turn any result below SUCCESS into an
 * error through TranslateErrorCode. The fields transferStatus and oldTransferStatus track
 * asynchronous transfers, so overlapping operations can be refused and finished ones classified.
 * Static helpers find usable adaptors by trying to load each candidate native library. The GPIB
 * property table is also defined here and merged with the default properties.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Registered as the listener of the timer built in createTimer, so each timer tick arrives in
 * actionPerformed.
 */
abstract class GpibDll extends Gpib
                       implements ActionListener, AutoConvertStringToMatlabChar {

    //////////////////////
    //                  //
    // Static constants //
    //                  //
    //////////////////////
    
    // Handshake lines
    private static final int DAV    = 1;
    /**
     * DAV, NDAC and NRFD are passed as whichLine to Lines by getHandshakeStatus; IFC through EOI
     * are passed the same way by getBusManagementStatus.
     */
    private static final int NDAC   = 2;
    private static final int NRFD   = 3;
    
    // Bus management lines
    private static final int IFC    = 4;
    private static final int REN    = 5;
    private static final int SRQ    = 6;
    private static final int ATN    = 7;
    private static final int EOI    = 8;
    
    // Set/Get Properties
    private static final int EOIMODE        = 1;
    /**
     * Selector codes passed as whichVar to Set, SetDouble and GetDouble. They reuse the numbers of
     * the line codes above, but they go to different native calls, so the two sets do not clash.
     */
    private static final int EOSMODE        = 2;
    private static final int EOSCHAR        = 3;
    private static final int COMPAREBITS    = 4;
    private static final int TIMEOUT        = 5;
    
    // Return values
    private static final int SUCCESS        = 1;
    
    /**
     * gpibAdaptors and gpibVendors are parallel arrays: findValidAdaptors looks up an adaptor file
     * name's index in the first and reports the vendor at that same index in the second.
     */
    private static final String[] gpibAdaptors  = AdaptorInfo.GPIB_ADAPTORS;
    private static final String[] gpibVendors   = AdaptorInfo.GPIB_VENDORS;
    
    //////////////////////
    //                  //
    // Static variables //
    //                  //
    //////////////////////
    protected static final String[] HWINFO_FIELDS = {"adaptordllname",
                                                     "adaptordllversion",
                                                     "adaptorname",
                                                     "vendordllname",
                                                     "vendordriverdescription"};
    
    /**
     * openHardware substitutes this text when the translated Create error contains "timeout".
     */
    protected static final String POWERON = new StringBuffer("Timeout occurred during FOPEN. Make sure the instrument is powered on,")
                                            .append(Instrument.LINESEP)
                                            .append("connected to the bus and at the primary ")
                                            .append("address specified.").toString();
    
    /**
     * openHardware raises this when isInUse reports that another object already holds the
     * configuration.
     */
    protected static final String INUSE   = new StringBuffer("The specified configuration is not available. ")
                                            .append(Instrument.LINESEP)
                                            .append("Use INSTRFIND ")
                                            .append("to determine if other instrument objects ")
                                            .append("are connected").append(Instrument.LINESEP)
                                            .append("to the requested ").append("instrument.")
                                            .toString();
    
    //////////////////////
    //                  //
    // Member variables //
    //                  //
    //////////////////////
    private BusManagementStatusStruct       busManagementStatus = new BusManagementStatusStruct();
    /**
     * Both status structs are reused on every call. Their getters refresh them only while the
     * object is OPEN, so a closed object returns whatever was stored last, or the initial values.
     */
    private HandshakeStatusStruct           handshakeStatus     = new HandshakeStatusStruct();;
    /**
     * info slots: [0] adaptor DLL name, [1] jar version, [2] vendor (all set by configureProps),
     * [3] and [4] HwInfo(3) and HwInfo(4) (set by ObjectHardwareInfo). This order matches
     * HWINFO_FIELDS. hwinfo slots: [0]-[2] the same as info, [3] board indices, [4] constructor
     * strings, [5]-[6] HwInfo(3) and HwInfo(4).
     */
    private Object[]                        info                = new Object[5];
    private Object[]                        hwinfo              = new Object[7];
    /**
     * Set by configureProps. It decides whether the object registers with Poller and what
     * supportsAsynchronousOperations reports.
     */
    private boolean                         objectPolls         = false;
    
    /**
     * Snapshot of transferStatus taken by hardwareStopAsync and hardwareFlushOutput. It lets
     * getAsyncActionType still classify a completion after transferStatus has moved on.
     */
    private int                             oldTransferStatus   = IDLE;
    
    /**
     * Merges the GPIB-specific property table with the shared default properties. The result,
     * objectProps, is what updateObjectSpecificProperties walks later.
     */
    public GpibDll() throws TMException {

        // Report the function as undefined when the toolbox is not installed.
        if(!Instrument.IS_TOOLBOX_INSTALLED)
            Instrument.displayError("Undefined function or variable 'gpib'.");    
        
        objectProps                         = DefaultICProp.addObjectProps(objectICProps);
    }
    
    /**
     * Reports a read-only error whenever it is called. The value is only available through
     * getBusManagementStatus, which reads the lines from hardware.
     */
    public final void setBusManagementStatus(BusManagementStatusStruct status) throws TMException {
        Instrument.displayError(createReadOnlyPropertyError("BusManagementStatus"));
    }
    
    public final BusManagementStatusStruct getBusManagementStatus() {
        // Each line is queried separately through Lines, and its int result is mapped to on or off
        // by int2OnOff. The whole query is skipped unless a session handle is open.
        if(status == OPEN) {
            busManagementStatus.setInterfaceClear(int2OnOff(Lines(handle, boardIndex, IFC)));
            busManagementStatus.setRemoteEnable(int2OnOff(Lines(handle, boardIndex, REN)));
            busManagementStatus.setServiceRequest(int2OnOff(Lines(handle, boardIndex, SRQ)));
            busManagementStatus.setAttention(int2OnOff(Lines(handle, boardIndex, ATN)));
            busManagementStatus.setEndOrIdentify(int2OnOff(Lines(handle, boardIndex, EOI)));
        }

        return busManagementStatus;
    }
    
    /**
     * Reports a read-only error whenever it is called; the struct is filled only by
     * getHandshakeStatus.
     */
    public final void setHandshakeStatus(HandshakeStatusStruct status) throws TMException {
        Instrument.displayError(createReadOnlyPropertyError("HandshakeStatus"));
    }
    
    public final HandshakeStatusStruct getHandshakeStatus() {
        if(status == OPEN) {
            handshakeStatus.setDataValid(int2OnOff(Lines(handle, boardIndex, DAV)));
            handshakeStatus.setNotDataAccepted(int2OnOff(Lines(handle, boardIndex, NDAC)));
            handshakeStatus.setNotReadyForData(int2OnOff(Lines(handle, boardIndex, NRFD)));
        }
        
        return handshakeStatus;
    }
    
    /**
     * Returns the vendor-name array, not the adaptor file names.
     */
    protected static String[] getGPIBAdaptors() {
        return gpibVendors;
    }
    
    protected void nameStandardFormat() {
        if(name.equals("GPIB"+boardIndex+"-"+primaryAddress)) {
            nameStandardFormat = true;
        } else if (name.equals("GPIB"+boardIndex+"-"+primaryAddress+"-"+secondaryAddress)) {
            nameStandardFormat = true;
        } else {
            nameStandardFormat = false;
        }
    }
    
    protected final void updateNameProperties() {
        // A user-chosen name is never overwritten. A secondary address of 0 is left out, so board
        // 0 with primary 4 gives "GPIB0-4".
        if(nameStandardFormat) {
            if(secondaryAddress == 0)
                setName("GPIB"+boardIndex+"-"+primaryAddress);
            else
                setName("GPIB"+boardIndex+"-"+primaryAddress+"-"+secondaryAddress);
        }
    }
    
    protected final void setHardwareCompareBits(int compareBits) throws TMException {
        // Any native result below SUCCESS (1) counts as a failure. Its code is passed with the
        // handle to TranslateErrorCode for the message text.
        int status = Set(handle, COMPAREBITS, compareBits);
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    protected final void setHardwareEOIMode(boolean EOIMode) throws TMException {
        // The native interface takes flags as ints, so the boolean is converted with bool2int
        // first.
        int status = Set(handle, EOIMODE, bool2int(EOIMode));
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    protected final void setHardwareEOSChar(int EOSChar) throws TMException {
        int status = Set(handle, EOSCHAR, EOSChar);
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    protected final void setHardwareEOSMode(int EOSMode) throws TMException {
        int status = Set(handle, EOSMODE, EOSMode);
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    /**
     * Lower and upper bounds of the nonzero secondary addresses; they match the 96 to 126 run in
     * SadVals.
     */
    protected final int[] getValidSecondaryAddress() {
        return new int[]{96, 126};
    }
    
    protected void setHardwareTimeout(double timeout) throws TMException {
        // The timeout is passed through unchanged as a double; spoll treats the same timeout field
        // as seconds.
        int status = SetDouble(handle, TIMEOUT, timeout);
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    protected double getHardwareTimeout() {
        return GetDouble(handle, TIMEOUT);
    }
    
    /**
     * Expects adaptorDllName to contain "mw" followed by the lower-cased vendor. The text before
     * the character preceding its last occurrence is taken as the adaptor directory for
     * isVendorSupported. For example, "adaptors/mwni" with vendor "NI" yields "adaptors". If the
     * marker is absent, lastIndexOf returns -1, the end index becomes -2, and substring throws.
     */
    public void configureProps(String adaptorDllName, String vendor, int adaptor,
                               int primaryAddress, boolean supportsPolls)
                                                                    throws TMException {
        
        if(!isVendorSupported(adaptorDllName.substring(0, 
                              adaptorDllName.lastIndexOf("mw" + vendor.toLowerCase()) - 1), 
                              vendor)) {
            TMStringUtil.error("Specified ADAPTOR was not found or could not be loaded.");
        }
        // The adaptor argument becomes the board index used by every later native call and by the
        // generated name.
        this.boardIndex = adaptor;
        this.primaryAddress = primaryAddress;
        
        type = "gpib";
        this.objectPolls    = supportsPolls;
        displayName         = "GPIB";
        
        // Uses whatever secondaryAddress currently holds. When it is 0, the name has only two
        // parts.
        if(secondaryAddress == 0)
            name = "GPIB"+this.boardIndex+"-"+this.primaryAddress;
        else
            name = "GPIB"+this.boardIndex+"-"+this.primaryAddress+"-"+secondaryAddress;
        
        // Filled out of index order, but each slot keeps the meaning described at the info field.
        info[0] = adaptorDllName;
        info[2] = vendor;
        info[1] = Instrument.jarVersion();
    }
    
    public String[] getBrowserInfo() {
        return new String[]{"GPIB board vendor:", (String)info[2],
                            "GPIB board index:", String.valueOf(boardIndex),
                            "Primary address:", String.valueOf(primaryAddress)};
    }
    
    /**
     * Runs on each timer tick. It timestamps the event and fires TIMER_FCN only when timerFcn
     * differs from Instrument.ACTION. The clock vector is built from that same timestamp.
     */
    public void actionPerformed(ActionEvent evt) {
        eventTime = Calendar.getInstance();
        if(timerFcn != Instrument.ACTION) {
            executeEvent(TIMER_FCN, "Timer", eventTime,
                         new ICEvent("Timer", Instrument.constructClockVector(eventTime)));
        }
    }
    
    protected void createTimer() {
        // timerPeriod is in seconds and the Timer takes milliseconds, so 0.25 becomes 250. The
        // fractional milliseconds are truncated by the int cast.
        timer = new Timer((int)(timerPeriod * 1000), this, 1,
                          5, "GpibDllTimer");
        timer.start();
        // Lets addToPoller reuse this timer instead of building a new one, and lets closeHardware
        // know there is a timer to hold.
        wasTimerStarted = true;
    }
    
    protected void openHardware() throws TMException {
        // The in-use check runs before Create, so no native session is opened for a configuration
        // that is already taken.
        if(isInUse())
            Instrument.displayError(INUSE);
        
        // Create the gpib session
        handle = Create(boardIndex, primaryAddress, secondaryAddress, timeout,
                        eoiMode, false);
   
        // Create returns either a usable handle or a code below SUCCESS. On failure the handle
        // itself is the error code, which is why it is passed twice. The "timeout" test is
        // case-sensitive.
        if(handle < SUCCESS) {
            String errorMsg = TranslateErrorCode(handle, handle);
            if(errorMsg.indexOf("timeout") != -1)
                errorMsg = POWERON;
            Instrument.displayError("GPIB: " + errorMsg);
        }
    }
    
    protected void closeHardware() throws TMException {
        // Polling and the timer are stopped before the native Close, so neither one fires against
        // a handle that is being closed. A Close failure is reported only after both have stopped.
        if(objectPolls)
            Poller.removeInstrument(this);
        if(wasTimerStarted)
            timer.hold();
        int status = Close(handle);
        
        if(status < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, status));
    }
    
    /**
     * Detaches this object from the timer, so later ticks no longer reach actionPerformed.
     */
    protected void disposeMLArrayRefs() {
        superDisposeMLArrayRef();
        if(timer != null)
            timer.removeActionListener(this);
    }
    
    /**
     * Returns the DLL name, board index and primary address as boxed Integers; the secondary
     * address is not included.
     */
    public final Object[] constructorargs() {
        Object[] args = new Object[3];
        
        args[0] = info[0];
        args[1] = new Integer(boardIndex);
        args[2] = new Integer(primaryAddress);
        
        return args;
    }
    
    public final String getConstructor() {
        // Builds the MATLAB call that recreates the object, for example vendor "ni", board 0,
        // primary 4 gives "gpib('ni', 0, 4);". The secondary address is left out.
        return new StringBuffer("gpib('").append(info[2]).append("', ").append(boardIndex)
                   .append(", ").append(primaryAddress).append(");").toString();
    }
    
    public String getConstructorDescription() {
        return "Vendor - " + info[2] + ", BoardIndex - " + boardIndex + ", PrimaryAddress - " + primaryAddress;
    }
    
    public String getInstrfindArgs() {
        // With type "gpib", board 0, primary 4 and tag "dmm" this yields "('Type', 'gpib',
        // 'BoardIndex', 0, 'PrimaryAddress', 4, 'Tag', 'dmm');".
        return new StringBuffer("('Type', '").append(type).append("', 'BoardIndex', ")
               .append(boardIndex).append(", 'PrimaryAddress', ").append(primaryAddress)
               .append(", 'Tag', '").append(tag).append("');").toString();
    }
    
    public boolean supportsAsynchronousOperations() {
        return objectPolls;
    }
    
    /**
     * Registers with Poller only when the adaptor supports polling. The first call builds and
     * starts the timer; later calls reuse it, applying any new period (2.5 s becomes 2500 ms) and
     * restarting its count.
     */
    protected void addToPoller() {
        if(objectPolls)
            Poller.addInstrument(this);
        if(timerFcn != Instrument.ACTION) {
            if(!wasTimerStarted)
                createTimer();
            else {
                timer.setDelay((int)(timerPeriod*1000));
                timer.reset();
            }
        }
    }
    
    protected void hardwareStopAsync() throws TMException {
        // The snapshot is taken before the CLOSED check, so it is refreshed even when no native
        // call follows.
        oldTransferStatus = transferStatus;
        
        if(status == CLOSED)
            return;

        int stopAsyncVal = StopAsync(handle);
        if(stopAsyncVal < SUCCESS)
            Instrument.displayError("GPIB: " + TranslateErrorCode(handle, stopAsyncVal));
    }
    
    protected void hardwareFlushOutput() throws TMException {
        oldTransferStatus = transferStatus;
        
        // Only an asynchronous write on an open object is stopped; a read in progress is left
        // running by an output flush.
        if(status == OPEN && transferStatus == WRITE) {
            int stopAsyncVal = StopAsync(handle);
            if(stopAsyncVal < SUCCESS)
                Instrument.displayError("GPIB: " + TranslateErrorCode(handle, stopAsyncVal));
        }
    }
    
    public int getAsyncActionType(int actionType, int error) {
        // Only action type 1 is remapped: 2 for a write and 1 for a read. The current
        // transferStatus is checked first, then the snapshot in oldTransferStatus, and -1 is
        // returned when neither shows a transfer. Any other action type is returned as given.
        if(actionType == 1) {
            if(transferStatus == WRITE)
                actionType = 2;
            else
                if(transferStatus == READ)
                    actionType = 1;
                else
                    if(oldTransferStatus == WRITE)
                        actionType = 2;
                    else
                        if(oldTransferStatus == READ)
                            actionType = 1;
                        else
                            actionType = -1;
        }
        return actionType;
    }
    
    protected void verifyWriteOperation(int transferMode) throws TMException {
        // Refuses to start while any asynchronous transfer is active; transferStatus is not
        // changed in this method.
        if(transferStatus == WRITE) {
            Instrument.displayError("An asynchronous write is already in progress.");
        } else if(transferStatus == READ) {
            Instrument.displayError("An asynchronous read is already in progress.");
        }
    }
    
    protected void verifyReadOperation() throws TMException {
        if(transferStatus == WRITE) {
            Instrument.displayError("An asynchronous write is already in progress.");
        } else if(transferStatus == READ) {
            Instrument.displayError("An asynchronous read is already in progress.");
        }
        
        // Marks a read as in progress. The write and read checks here and getAsyncActionType all
        // consult this state.
        transferStatus = READ;
    }
    
    public int writeBinaryToHardwareAsync(final byte[] binArray) {
        // Passes this object so the native side has the instrument for the asynchronous transfer;
        // the full array length is always sent.
        return WriteBinaryByteAsync(this, handle, binArray, binArray.length);
    }
    
    protected int writeAsciiToHardware(String ascString) {
        // The count sent is the string's length in chars, and the EOI flag follows eoiMode.
        return Write(handle, ascString, ascString.length(), bool2int(eoiMode));
    }
    
    protected int writeBytes(Object message, int count, int dataType) {
        // Arrays are handed to the native writer of their element type. Boxed scalars are first
        // converted with Instrument's object2*Array helpers. The count and EOI flag are passed
        // through unchanged. Any other type, including char[], falls through to -1.
        if (message instanceof byte[])
            return WriteBinaryByte (handle, (byte[]  )message,    count, bool2int(eoiMode));
        else if (message instanceof Byte)
            return WriteBinaryByte (handle,              Instrument.object2byteArray (message), count, bool2int(eoiMode));
        else if (message instanceof short[])
            return WriteBinaryShort(handle, (short[] )message,    count, bool2int(eoiMode));
        else if (message instanceof Short)
            return WriteBinaryShort(handle,              Instrument.object2shortArray(message), count, bool2int(eoiMode));
        else if (message instanceof int[])
            return WriteBinaryInt  (handle, (int[]   )message,    count, bool2int(eoiMode));
        else if (message instanceof Integer)
            return WriteBinaryInt  (handle,              Instrument.object2intArray  (message), count, bool2int(eoiMode));
        else if (message instanceof float[])
            return WriteBinaryFloat(handle, (float[] )message,    count, bool2int(eoiMode));
        else if (message instanceof Float)
            return WriteBinaryFloat(handle,              Instrument.object2floatArray(message), count, bool2int(eoiMode));
        else if (message instanceof double[])
            return WriteBinaryDouble(handle, (double[] )message,  count, bool2int(eoiMode));
        else if (message instanceof Double)
            return WriteBinaryDouble(handle,              Instrument.object2doubleArray(message), count, bool2int(eoiMode));
        
        return -1;
    }
    
    public int readBinaryFromHardwareAsync(final int byteCount) {
        return ReadBinaryByteAsync(this, handle, byteCount);
    }
    
    protected Object[] readAsciiFromHardware(int characterCount, double timeRemaining) {
        // A one-element result is returned as it is. Otherwise data[1] holds an Integer code,
        // which is replaced by a reason string: code 1 becomes InputBuffer.REASONS[1], and any
        // other code becomes REASONS[0].
        Object[] data = Read(handle, characterCount);
        
        if(data.length == 1)
            return data;
        else if(((Integer)data[1]).intValue() == 1) {
            data[1] = InputBuffer.REASONS[1];
        } else {
            data[1] = InputBuffer.REASONS[0];
        }
        
        return data;
    }
    
    protected Object[] readBinaryFromHardware(int characterCount, double timeRemaining) {
        // The native read is always asked for type 0 here.
        return ReadBinary(handle, characterCount, 0);
    }
    
    public byte[] readAsynchronousDataFromHardware(int bytesToRead) {
        return GetAsyncReadData(handle, bytesToRead);
    }
    
    protected String getErrorMessageFromHardware(int errorTerm) {
        // Uses the same "GPIB: " prefix as the other error paths, so messages look alike whichever
        // path raises them.
        return "GPIB: " + TranslateErrorCode(handle, errorTerm);
    }
    
    protected int getSuccessValue() {
        // Matches SUCCESS, the threshold every native result in this class is compared against.
        return 1;
    }
    
    protected void hardwareGPIBTrigger() throws TMException {
        // Failures are reported through getErrorMessageFromHardware, which adds the "GPIB: "
        // prefix.
        int int4 = Trigger(handle);
        
        if(int4 < SUCCESS)
            Instrument.displayError(getErrorMessageFromHardware(int4));
    }
    
    protected void hardwareGPIBClear() throws TMException {
        int int4 = Clear(handle);
        
        if(int4 < SUCCESS)
            Instrument.displayError(getErrorMessageFromHardware(int4));
    }
    
    public int spoll(int spollMode) throws TMException {
        int returnVar = 0;
        
        // Mode 0 polls once and returns the raw SPoll result. Mode 1 keeps polling until SPoll
        // returns 2 or timeout seconds pass; for example, a timeout of 10 gives an end time 10000
        // ms after the start. A mode-1 timeout, and any other mode, returns 1. Failures are
        // reported on every pass of the loop.
        switch(spollMode) {
            case 0 : returnVar = SPoll(handle);
                     if(returnVar < SUCCESS)
                         Instrument.displayError("GPIB: " + TranslateErrorCode(handle, returnVar));
                     return returnVar;
            case 1 : double currTime, endTime;
                     currTime = System.currentTimeMillis();
                     endTime = currTime + timeout * (double)1000;
                     // Poll until the service request result arrives or the timeout elapses
                     while(currTime < endTime) {
                         returnVar = SPoll(handle);
                         if(returnVar < SUCCESS)
                             Instrument.displayError("GPIB: " + TranslateErrorCode(handle, returnVar));
                         if(returnVar == 2)
                             return 2;
                         currTime = System.currentTimeMillis();
                     }
        }
        
        return 1;
    }
    
    public Object[] hardwareInfo(String adaptorDllName, String vendor, String adaptorPath) throws TMException {
        // Unlike configureProps, this takes the adaptor directory directly instead of deriving it
        // from the DLL name.
        if(!isVendorSupported(adaptorPath, vendor)) {
            TMStringUtil.error("Specified ADAPTOR was not found or could not be loaded.");
        }
        
        // hwinfo is a field reused across calls, so any slot not written on a given call keeps the
        // value stored by an earlier call.
        hwinfo[0] = adaptorDllName;
        hwinfo[1] = Instrument.jarVersion();
        hwinfo[2] = vendor;
        hwinfo[5] = HwInfo(3);
        hwinfo[6] = HwInfo(4);
        
        int[] boards    = FindBoards();
        // When no boards are found, the board list and constructor slots are not updated before
        // returning.
        if(boards == null)
            return hwinfo;
        hwinfo[3] = boards;
        
        // Instruments are searched for only when scan commands have been configured. Each
        // configured command is sent to every board found.
        if((Instrument.getScanCommands()).size() == 0)
            return hwinfo;
        else {
            
            Object[] foundArray = FindInstruments(boards,
                                    TMStringUtil.vector2StringArray(Instrument.getScanCommands()));
            
            if(foundArray == null) {
                hwinfo[4] = null;
                return hwinfo;
            }
            
            // The native result is read in groups of three entries. Each group produces one
            // constructor from its first two Integers; for example, entries 0 and 4 with vendor
            // "ni" give "gpib('ni', 0, 4);".
            int arrayLength = foundArray.length/3;
            int[] addresses = new int[arrayLength];
            String[] constructors = new String[arrayLength];
            
            int tempInt = 0;
            
            for(int i=0; i<foundArray.length; i+=3) {
                addresses[tempInt] = ((Integer)foundArray[i]).intValue();
                constructors[tempInt] = new StringBuffer("gpib('").append(vendor).append("', ")
                                             .append(addresses[tempInt]).append(", ")
                                             .append(((Integer)foundArray[1+i]).intValue())
                                             .append(");").toString();
                tempInt++;
            }
            
            hwinfo[4] = constructors;
        }
        
        Object foundArray=null, addresses=null, constructors=null, tempInt=null;
        return hwinfo;
    }
    
    public boolean isVendorSupported(String adaptorPath, String vendor) throws TMException {
        // The vendor is lower-cased before it is compared with the names from findValidAdaptors.
        // "test" is accepted without loading any library.
        vendor = vendor.toLowerCase();
        if(vendor.equals("test"))
            return true;
        
        String[] vendorArray = findValidAdaptors(adaptorPath);
        
        for(int i=0; i<vendorArray.length; i++)
            if(vendorArray[i].equals(vendor))
                return true;
        return false;
    }
    
    /**
     * Tries to load each candidate adaptor library from adaptorPath, using ".dll" on PC and ".so"
     * elsewhere. Each one that loads adds its vendor name, and libraries failing with
     * SecurityException or UnsatisfiedLinkError are skipped. The result is trimmed to the number
     * found, so it is empty when none load. Libraries that succeed stay loaded in the JVM.
     */
    public static String[] findValidAdaptors(String adaptorPath) throws TMException {
        // Report the function as undefined when the toolbox is not installed.
        if(!Instrument.IS_TOOLBOX_INSTALLED)
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        
        String[] adaptorFiles = findAdaptorsToTest();
        String[] tempVendorArray = new String[adaptorFiles.length];
        int counter = 0;
        
        String extension;
        
        if(Instrument.platform == Instrument.PC)
            extension = ".dll";
        else
            extension = ".so";
        
        for(int i=0; i<adaptorFiles.length; i++) {
            try {
                System.load(adaptorPath+Instrument.FILESEP+adaptorFiles[i]+extension);
                tempVendorArray[counter++] = gpibVendors[AdaptorInfo.indexOf(gpibAdaptors, adaptorFiles[i])];
            } catch (final SecurityException e) {
            } catch (final UnsatisfiedLinkError e) {}
        }
        
        String[] vendorArray = new String[counter];
        System.arraycopy(tempVendorArray, 0, vendorArray, 0, counter);
        
        return vendorArray;
    }
    
    public static String[] findAdaptorsToTest() {
        // An empty gpibDllType returns the shared static adaptor array itself rather than a copy.
        if(Instrument.gpibDllType.equals(""))
            return gpibAdaptors;
        
        String[] adaptorsToTest = new String[gpibAdaptors.length];
        int counter = 0;
        
        // An adaptor is kept if it is not flagged in GPIB_32_IMPACT, or if its vendor equals
        // gpibDllType. It is also kept when gpibDllType is "none" and it is not flagged in
        // GPIB_32_REQ, or when gpibDllType is "cec" and the vendor is the one named in that test.
        // The output stays in gpibAdaptors order.
        for(int i=0; i<gpibAdaptors.length; i++) {
            if(!AdaptorInfo.GPIB_32_IMPACT[i]) {
                adaptorsToTest[counter++] = gpibAdaptors[i];
            } else
                if(Instrument.gpibDllType.equals(AdaptorInfo.GPIB_VENDORS[i])) {
                    adaptorsToTest[counter++] = gpibAdaptors[i];
                } else
                    if(Instrument.gpibDllType.equals("none") && !AdaptorInfo.GPIB_32_REQ[i]) {
                        adaptorsToTest[counter++] = gpibAdaptors[i];
                    } else
                        if(Instrument.gpibDllType.equals("cec") 
                           && AdaptorInfo.GPIB_VENDORS[i].equals("keithley")) {
                            adaptorsToTest[counter++] = gpibAdaptors[i];
                        }
        }
        
        String[] newAdaptorArray = new String[counter];
        System.arraycopy(adaptorsToTest, 0, newAdaptorArray, 0, counter);
        
        return newAdaptorArray;
    }
    
    public Object[] ObjectHardwareInfo() {
        // HwInfo is queried again on every call, so slots 3 and 4 always reflect the current
        // adaptor, and the shared info field itself is returned.
        info[3] = HwInfo(3);
        info[4] = HwInfo(4);
        
        return info;
    }
    
    protected Object[] getHwInfoStruct() {
        // Refreshes the native details first, so the struct built against HWINFO_FIELDS is
        // current.
        ObjectHardwareInfo();
        return info;
    }
    
    protected String[] getHwInfoFields() {
        return HWINFO_FIELDS;
    }
    
    ////////////////////////////////////
    //                                //
    // Native adaptor functions       //
    //                                //
    ////////////////////////////////////
    
    abstract int Create(int boardIndex, int primaryAddress, int sad,
                        double timeout, boolean EOI, boolean REOS);
    
    abstract int Close(int handle);
    
    abstract int[] FindBoards();
    
    abstract Object[] FindInstruments(int[] boardIndex, String[] command);
    
    abstract int Clear(int handle);
    
    abstract int Set(int handle, int whichVar, int value);
    
    abstract int SetDouble(int handle, int whichVar, double value);
    
    abstract double GetDouble(int handle, int whichVar);
    
    abstract int Write(int handle, String data, int length, int EOI);
    
    abstract int WriteBinaryByte(int handle, byte[] data, int length, int EOI);
    
    abstract int WriteBinaryShort(int handle, short[] data, int length, int EOI);
    
    abstract int WriteBinaryInt(int handle, int[] data, int length, int EOI);

    abstract int WriteBinaryFloat(int handle, float[] data, int length, int EOI);

    abstract int WriteBinaryDouble(int handle, double[] data, int length, int EOI);

    abstract int WriteBinaryChar(int handle, char[] data, int length, int EOI);

    abstract Object[] Read(int handle, int dataLength);
    
    abstract Object[] ReadBinary(int handle, int length, int type);

    abstract int WriteBinaryByteAsync(Instrument obj, int handle, byte[] data, int length);
    
    abstract int ReadBinaryByteAsync(Instrument obj, int handle, int bytesToRead);
    
    abstract byte[] GetAsyncReadData(int handle, int numBytes);
    
    abstract int StopAsync(int handle);
    
    abstract int Trigger(int handle);

    abstract int Lines(int handle, int boardIndex, int whichLine);
    
    abstract String HwInfo(int whichView);
    
    abstract int SPoll(int handle);
    
    abstract String TranslateErrorCode(int handle, int errorCode);
    
    ////////////////////////////////////
    //                                //
    // Property definitions           //
    //                                //
    ////////////////////////////////////
    
    private static final Object[] comVals = new Object[] {
                                                new Double(7.0),
                                                new Double(8.0)
                                            };
    /**
     * Narrower CompareBits constraint, swapped in by updateObjectSpecificProperties when the
     * adaptor's valid compare bits start at 8. comVals otherwise allows 7 and 8.
     */
    private static final Object[]    comVals8 = new Object[] {
                                                new Double(8.0)
                                            };
    /**
     * Secondary address choices: 0 for none, or 96 through 126.
     */
    private static final Object[]    SadVals = new Object[] {
                                                new Double(0.0),  new Double(96.0), new Double(97.0),
                                                new Double(98.0), new Double(99.0), new Double(100.0),
                                                new Double(101.0), new Double(102.0), new Double(103.0),
                                                new Double(104.0), new Double(105.0), new Double(106.0),
                                                new Double(107.0), new Double(108.0), new Double(109.0),
                                                new Double(110.0), new Double(111.0), new Double(112.0),
                                                new Double(113.0), new Double(114.0), new Double(115.0),
                                                new Double(116.0), new Double(117.0), new Double(118.0),
                                                new Double(119.0), new Double(120.0), new Double(121.0),
                                                new Double(122.0), new Double(123.0), new Double(124.0),
                                                new Double(125.0), new Double(126.0)
                                              };
    private static final HandshakeStatusStruct hss = new HandshakeStatusStruct();
    private static final BusManagementStatusStruct bmss = new BusManagementStatusStruct();
    
    /**
     * GPIB property rows added to the shared defaults by DefaultICProp.addObjectProps, both in the
     * constructor and in getProperties. The status structs hss and bmss serve as the placeholder
     * values of the two struct properties.
     */
    static ICProp[] objectICProps = new ICProp[] {
                        new ICProp("BoardIndex", "double", "none", "", "", "whileopen", 1, 0),
                        new ICProp("BusManagementStatus", "struct", "none", null, bmss, "always", 1, 0),
                        new ICProp("ByteOrder", "string", "enum", 
                                   Instrument.byteOVals, "littleEndian", "never", 0, 0),
                        new ICProp("BytesAvailableFcnMode", "string", "enum", 
                                   Gpib.dModeVals, "eosCharCode", "whileOpen", 0, 0),
                        new ICProp("CompareBits", "double", "bounded", 
                                   comVals, new Integer(8), "never", 1, 0),
                        new ICProp("EOIMode", "string", "enum", Instrument.boolVals, "on", "never", 1, 0),
                        new ICProp("EOSCharCode", "ASCII Value", "ASCII Value", Gpib.AsciiVals, "LF",
                                   "never", 1, 0),
                        new ICProp("EOSMode", "string", "enum", Gpib.EOSMVals, "none",
                                   "never", 1, 0),
                        new ICProp("HandshakeStatus", "struct", "none", null, hss,
                                   "always", 1, 0),
                        new ICProp("PrimaryAddress", "double", "bounded", Gpib.PadVals, "",
                                   "whileOpen", 1, 0),
                        new ICProp("SecondaryAddress", "double", "enum", SadVals, new Integer(0),
                                   "whileOpen", 1, 0),
                        new ICProp("Type", "string", "none", "", "gpib", "always", 0, 0)
                   };

    /**
     * Loops over the length of this.objectProps but indexes the objectProps parameter, so the
     * parameter must be at least that long. The Name default is generated in the same way
     * configureProps builds the name.
     */
    protected void updateObjectSpecificProperties(ICProp[] objectProps) {
        for(int i=0; i<this.objectProps.length; i++) {
            String tempName = objectProps[i].name;
            if(tempName.equals("BoardIndex"))
                objectProps[i].setDefaultValue(new Integer(boardIndex));
            else if(tempName.equals("CompareBits")) {
                if( (getValidCompareBits())[0] == 8 )
                    objectProps[i].setConstraintValue(comVals8);
            }
            else if(tempName.equals("Name"))
                if(secondaryAddress == 0)
                    objectProps[i].setDefaultValue("GPIB"+boardIndex+"-"+primaryAddress);
                else
                    objectProps[i].setDefaultValue("GPIB"+boardIndex+"-"+primaryAddress+"-"+secondaryAddress);
            else if(tempName.equals("PrimaryAddress"))
                objectProps[i].setDefaultValue(new Integer(primaryAddress));
        }
    }
    
    /**
     * Offers the merged property table without needing an instance.
     */
    public static ICProp[] getProperties() {
        return DefaultICProp.addObjectProps(objectICProps);
    }
    
    public String display() {
        // An invalid object gets the shared invalid-object text instead of any GPIB details.
        if(!isvalid())
            return Displays.invalidDisplay();
        
        // The header shows the vendor from info[2] and the current name, followed by the Gpib
        // display body.
        return new StringBuffer( Instrument.LINESEP ).append( "   GPIB Object Using " ).append( info[2] ).append( " Adaptor : " )
                                    .append( name ).append( Instrument.LINESEP ).append( Instrument.LINESEP )
                                    .append( gpibDisplay() ).toString();
    }
    
    public String setDisplay() {
        // Lists the GPIB-specific settable properties after the shared set display. Braces mark
        // the defaults, which match those in objectICProps.
        return new StringBuffer( Displays.getSetDisplay() ).append( "    GPIB specific properties:" )
                                   .append( Instrument.LINESEP ).append( "    BoardIndex" )
                                   .append( Instrument.LINESEP ).append( "    CompareBits" )
                                   .append( Instrument.LINESEP ).append( "    EOIMode: [ {on} | off ]" )
                                   .append( Instrument.LINESEP ).append( "    EOSCharCode" )
                                   .append( Instrument.LINESEP ).append( "    EOSMode: [ {none} | read | write | read&write ]" )
                                   .append( Instrument.LINESEP ).append( "    PrimaryAddress" )
                                   .append( Instrument.LINESEP ).append( "    SecondaryAddress" )
                                   .append( Instrument.LINESEP ).append( " " ).append( Instrument.LINESEP ).toString();
    }
}
