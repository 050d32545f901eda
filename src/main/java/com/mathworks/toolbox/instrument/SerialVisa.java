package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

public final class SerialVisa extends Serial implements ActionListener, AutoConvertStringToMatlabChar{

    //Stores commonly used hardware-property names for the hardware layer.
    private static final int BAUDRATE         = 0;
    private static final int DATABITS         = 1;
    private static final int PARITY           = 2;
    private static final int STOPBITS         = 3;
    private static final int FLOWCONTROL      = 4;
    private static final int TERMINATOR       = 5;
    private static final int DATA_TERMINAL_READY = 6;
    private static final int REQUEST_TO_SEND      = 7;
    private static final int TIMEOUT          = 8;
    private static final int CARRIER_DETECT   = 9;
    private static final int CLEAR_TO_SEND    = 10;
    private static final int DATA_SET_READY   = 11;
    private static final int RING_INDICATOR   = 12;
    private static final int DATA_AVAILABLE   = 13;
    
    private static final int ADAPTOR_DLL_NAME           = 0;
    private static final int ADAPTOR_DLL_VERSION        = 1;
    private static final int ADAPTOR_NAME               = 2;
    public static final int VENDOR_DRIVER_NAME         = 3;
    public static final int VENDOR_DRIVER_DESCRIPTION  = 4;
    public static final int VENDOR_DRIVER_VERSION      = 5;
    /**
     * The order must match the info indices 0 to 5, and the length must match info's length.
     */
    private static final String[] HWINFO_FIELDS={"adaptordllname","adaptordllversion","adaptorname","vendordllname",
        "vendordriverdescription","vendordriverversion"};
    
    /**
     * These are the values the caller passes in, not the values sent to the hardware.
     */
    private static final int FLOW_CTRL_NONE = 0;
    private static final int FLOW_CTRL_SOFT = 1;
    private static final int FLOW_CTRL_HARD = 2;

    /**
     * Native calls signal failure with a negative return value.
     */
    private static final int SUCCESS = 0;
    
    private String alias = "";
    private String rsrcName = "";
    
    private VISA visa; //Visa object

    protected String visaName;

    protected boolean useAlias;
    
    private int defaultRM;
    
    /**
     * The constructor fills only entries 0 to 2; entries 3 to 5 are indexed by the public
     * VENDOR_DRIVER constants.
     */
    private Object[] info = new Object[6];
    
    //Id returned by the last asynchronous write
    private int writeId = 0;
    
    // Placeholder constructor; the object removes itself from the instrument list.
    public SerialVisa() {
        // This object never stays in the instrument list.
        deleteInstrumentObject(this);
    }
    
    // Constructor which specifies the full file path to the VISA adaptor and
    // the VISA Resource Name
    public SerialVisa(String folder, String adaptor, String visaname, String alias) throws TMException {
        if ( !IS_TOOLBOX_INSTALLED )
            displayError("Undefined function or variable 'visa'.");

        try {
            // Set the visaName local to pass as a constructor arg (used for
            // INSTRFIND)
            this.visaName = visaname;

            // rsrcName starts as the raw name, so an alias or an unparseable name is kept as
            // given. parseName only replaces it when the name has the standard form.
            this.rsrcName = this.visaName;
            try {
                // parseName can throw on short names, and a failure here must not stop
                // construction.
                parseName(this.visaName);
            } catch (Exception ex) {
                // Ignore names that cannot be parsed
            }

            this.alias = alias;
            // Any non-empty alias counts as an alias. A null alias throws here, and the exception
            // is rethrown as a TMException below.
            this.useAlias = !(this.alias.equals(""));

            // Populate the hardwareInfo stuff
            info[ADAPTOR_DLL_NAME] = folder + FILESEP + adaptor;
            info[ADAPTOR_DLL_VERSION] = jarVersion();
            info[ADAPTOR_NAME] = getVendorName(adaptor);

            // This needs the adaptor name and library path that were stored in info just above, so
            // it must come after them.
            visa = VISA.createVisaObject((String) info[ADAPTOR_NAME], (String) info[ADAPTOR_DLL_NAME]); // allocate native resources
            // Set the type and Name
            super.type = "visa-serial";
            // The port used here may already have been set by parseName.
            super.name = "VISA-Serial-" + super.port;
            super.displayName = "VISA-Serial";
            super.objectProps = DefaultICProp.addObjectProps(objectICProps);
        }
        catch (Exception e) {
            // On any failure the half-built object is removed from the instrument list before the
            // exception is rethrown with the same message.
            deleteInstrumentObject(this);
            throw new TMException(e.getMessage());
        }
    }

    public String getInspectorToolbarObjectName()
    {
        return "VISA-serial";
    }
    
    public void setAlias(String propValue) throws TMException {
        displayError(createReadOnlyPropertyError("Alias"));
    }

    public String getAlias() {
        return this.alias;
    }
    
    public void setPort(String port) throws TMException {
        // An alias fixes the resource, so changing the port is reported as an error.
        if (this.useAlias) {
            displayError("Port cannot be set for a VISA object that has an alias.");
        }
        super.setPort(port);
    }

    public void setRsrcName(String rsrcName) throws TMException {
    	displayError(createReadOnlyPropertyError("RsrcName"));
    }

    public String getRsrcName() {
        return this.rsrcName;
    }

    //These are the implementations of the HardwareAdaptor Interface methods
    //called from the super class

    /**
     * This function will set the baud at which the Serial object communicates
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareBaudRate(int baudRate) throws TMException {
        if (this.visa.Set(this.handle, BAUDRATE, baudRate) < 0 )
            displayError("VISA: BaudRate could not be set to the specified value.");
    }


    /**
     * This function will set the databits at which the Serial object
     * will transmit with.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareDataBits(int dataBits) throws TMException {
        if (this.visa.Set(this.handle, DATABITS, dataBits) < 0)
            displayError("VISA: DataBits could not be set to the specified value.");
    }

    /**
     * This function sets the DataTerminalReady pin of the Serial object.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareDataTerminalReady(boolean dataTerminalReady) throws TMException {
        if (this.visa.Set(this.handle, DATA_TERMINAL_READY, bool2int(dataTerminalReady)) < 0)
        	displayError("VISA: DataTerminalReady could not be set to the specified value.");
    }

    /**
     *  This function will return the status of the Data Terminal Ready pin
     */
    protected boolean getHardwareDataTerminalReady(){
        return int2bool(this.visa.Get(this.handle, DATA_TERMINAL_READY));
    }


    /**
     * This function will set the FlowControl
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareFlowControl(int flowcontrol) throws TMException {
        int retval = SUCCESS; // Used to verify the result of the call to Set()

        switch (flowcontrol) {
        case FLOW_CTRL_NONE: // No Flow Control
            // The hardware code for a mode is not the same as the constant's value: none sends 0,
            // software sends 2 and hardware sends 1. Any other flowcontrol value matches no case,
            // so nothing is sent, retval stays SUCCESS and no error is shown.
            retval = this.visa.Set(this.handle, FLOWCONTROL, 0);
            break;
        case FLOW_CTRL_SOFT: // Software Flow Control
            retval = this.visa.Set(this.handle, FLOWCONTROL, 2);
            break;
        case FLOW_CTRL_HARD: // Hardware Flow Control
            retval = this.visa.Set(this.handle, FLOWCONTROL, 1);
        }


        if (retval < 0) // Verify if VISA successfully set the Flow Control
            displayError("VISA: FlowControl could not be set to the specified value.");
    }

    //Determines whether the Name of this is the default name
    protected void nameStandardFormat(){
        // setHardwarePort renames the object only when this flag is set, so the flag must be
        // evaluated against the port the name was built from.
        if(name.equals("VISA-Serial-" + port)){
            nameStandardFormat = true;
        }
        else
            nameStandardFormat = false;
    }

    /**
     * This function will set the Parity
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareParity(int parity) throws TMException {
        if (this.visa.Set(this.handle, PARITY, parity) < 0)
            displayError("VISA: Parity could not be set to the specified value.");;
    }



    /**
     * This function will return the status of the Carrier Detect pin
     */
    protected String getHardwareCarrierDetect(){
        return int2OnOff(this.visa.Get(this.handle, CARRIER_DETECT));
    }


    /**
     * This function will return the status of the Clear To Send pin
     */
    protected String getHardwareClearToSend(){
        return int2OnOff(this.visa.Get(this.handle, CLEAR_TO_SEND));
    }


    /**
     * This function will return the status of the Data Set Ready pin
     */
    protected String getHardwareDataSetReady(){
        return int2OnOff(this.visa.Get(this.handle, DATA_SET_READY));
    }


    /**
     * This function will return the status of the Ring Indicator pin
     */
    protected String getHardwareRingIndicator(){
        return int2OnOff(this.visa.Get(this.handle, RING_INDICATOR));
    }


    /**
     * This function updates the resource name (and the default name) after
     * the port has changed.
     */
    protected void setHardwarePort(){
        // The port is upper-cased only in the resource name; for example, "asrl2" gives
        // "ASRL2::INSTR". The name follows the port only while it is still the default.
        this.rsrcName = this.port.toUpperCase() + "::INSTR";
        if (this.nameStandardFormat)
            setName("VISA-Serial-" + this.port);
    }


    /**
     * This function sets the RequestToSend pin of the Serial object.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareRequestToSend(boolean requestToSend) throws TMException {
        if (this.visa.Set(this.handle, REQUEST_TO_SEND, bool2int(requestToSend)) < 0)
        	displayError("VISA: RequestToSend could not be set to the specified value.");
    }

    /**
     *  This function will return the status of the Request To Send pin
     */
    protected boolean getHardwareRequestToSend(){
        return int2bool(this.visa.Get(this.handle, REQUEST_TO_SEND));
    }


    /**
     * This function will set stopbits for the serial object.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareStopBits(double stopBits) throws TMException {
        // The fractional part is dropped before scaling, so 1.0 is sent as 10 and 2.0 as 20. A
        // value such as 1.5 would also be sent as 10, which is why only 1 and 2 are offered as
        // valid.
        if (this.visa.Set(this.handle, STOPBITS, ((int) stopBits) * 10) < 0)
            displayError("VISA: StopBits could not be set to the specified value.");
    }

    /**
     * Returns a valid array of values for number of stopbits
     */
    protected double[] getValidStopBits(){
        double[] validBits = {1.0, 2.0};
        return validBits;
    }


    /**
     * This function will set Terminator for the serial object.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareTerminator(int Terminator) throws TMException {
        if (this.visa.Set(this.handle, TERMINATOR, Terminator) < 0)
            displayError("VISA: Terminator could not be set to the specified value.");
    }

    protected int[] getTerminatorInteger(MLArrayRef ml) throws TMException {
        return ASCIITableConverter.convertTerminatorObjectToInt(ml, false);
    }


    /**
     * This function will set timeout for the serial object.
     * This function calls the Platform dependent Set function
     */
    protected void setHardwareTimeout(double timeout) throws TMException {
        visa.setHardwareTimeout(this.handle, timeout, TIMEOUT);
    }

    /**
     *  This method will return the Timeout as a double.
     */
    protected double getHardwareTimeout(){
        // The raw value is divided by 1000 to give the result, so a reading of 2500 is returned as
        // 2.5.
        return this.visa.Get(this.handle, TIMEOUT)/1000.0;
    }

    //VISA specific methods

    /**
     * Used to determine if the rsrc name passed in is valid.
     */
    private void parseName(String newRsrcName){
        // The resource name and port are changed only when every check passes; otherwise both keep
        // their old values. For example, "ASRL::INSTR" gives port "ASRL1", and "ASRL3::INSTR"
        // gives "ASRL3". The suffix check ignores case, but the port part is kept exactly as
        // written. A port part shorter than four characters makes substring(4) throw.
        String portNum;
        int separatorIndex = newRsrcName.indexOf("::");

        //if it is not an alias it must contain the standard "::"
        if (separatorIndex == -1)
            return;
        //Parse portnum from the rsrc name...
        if (separatorIndex == 4) // 'ASRL' and "::" only
            portNum = "ASRL1"; // use port 1
        else
            portNum = newRsrcName.substring(0, separatorIndex);

        //Verify that the first portion of name matches VISA spec for port
        //Is valid port number?
        if (str2num(portNum.substring(4)) < 0)
            return;
        //Ensure that the remainder is "::INSTR"
        if(!(newRsrcName.substring(separatorIndex + 2, newRsrcName.length())).toUpperCase().equals("INSTR"))
            return;

        //if we got this far then set the rsrcName
        rsrcName=portNum + "::INSTR";
        // Port is stored without changing its case. The in-use check and the default name compare
        // it with equals, which is case-sensitive.
        port=portNum;
    }

    public void actionPerformed (ActionEvent e) {
        eventTime = Calendar.getInstance();
        if(timerFcn != ACTION){
            executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", constructClockVector(eventTime)));
        }
    }

    //Used to Create the Timer through which our action Listener is added
    protected void createTimer(){
        // timerPeriod is in seconds and is truncated to whole milliseconds; for example, 0.5 gives
        // 500 and 0.0004 gives 0.
        timer = new Timer((int) (timerPeriod * 1000), this, 1, 5, "SerialVisaTimer");
        timer.start();
        wasTimerStarted = true;
    }

    /**
     * Method to open the serial port for output.
     */
    protected void openHardware() throws TMException {
        // Check if the port is being used or not
        if (isInUse(this.port))
            displayError("The specified configuration: " + this.rsrcName + " is not available. " +
                LINESEP + "Use INSTRHWINFO for a list of available ports. Use INSTRFIND to determine" +
                LINESEP + "if other instrument objects are connected to the requested instrument.");

        // Create a Serial handle to communicate through
        int[] handleInfo = this.visa.Create(this, this.rsrcName);
        // Element 0 is the session handle and element 1 the resource-manager handle. Both are kept
        // because Close needs both of them.
        if(handleInfo != null){
            this.handle     = handleInfo[0];
            this.defaultRM  = handleInfo[1];
        } else {
            displayError("The specified configuration: " + this.rsrcName + " is not available. " +
                LINESEP + "Use INSTRHWINFO for a list of available ports. Use INSTRFIND to determine" +
                LINESEP + "if other instrument objects are connected to the requested instrument.");
        }

        //if it is an ALIAS then update the rsrcName
        Object[] hwInfoArray = this.visa.GetAliasInfo(visaName);
        // If visaName is an alias, element 1 of the alias info holds the underlying resource name.
        // Parsing it updates rsrcName and port to the real resource once the session is open.
        if(hwInfoArray!=null)
            this.parseName((String)hwInfoArray[1]);
    }

    /**
     * Closes the open hardware device.
     */
    protected void closeHardware() throws TMException {
        // Removes the serial port from the poller queue
        Poller.removeInstrument(this);
        //Hold the timer if it was started
        if (this.wasTimerStarted)
            timer.hold();

        // Turn off flow control before closing
        try{
            // Steps run in this order: leave the poller, pause the timer, drop flow control, then
            // close. A flow-control failure is ignored so that the session is still closed. A
            // close failure is reported with VISA's translation of the error code.
            setHardwareFlowControl(FLOW_CTRL_NONE);
        } catch (TMException te){
            // Ignore error
        }

        int retval = this.visa.Close(
                         this.handle,
                         this.defaultRM
                     );

        if (retval < 0) // Verify if VISA successfully closes the Serial port
            displayError("VISA: " + this.visa.TranslateErrorCode(this.handle,retval));
    }

    protected void addToPoller() {
        // add the Serial port to the Poller queue
        Poller.addInstrument(this);

        // No timer is created or restarted while timerFcn is ACTION.
        if (this.timerFcn == ACTION)
            return;
        if (!wasTimerStarted) {
            //Creates the timer through which our action event is called
            createTimer();
        } else {
            // An existing timer is reused, with its delay recomputed, so a changed period takes
            // effect when the port is polled again.
            timer.setDelay((int) (timerPeriod * 1000));
            timer.reset();
        }
    }

    /**
     * Determines whether the current serial port is being used by any
     * other serial object.
     */
    public static boolean isInUse(String port) {
        SerialVisa obj;

        // Only open SerialVisa objects with an identical port string count as using the port.
        int objCount = Instrument.allInstrumentObjects.size();
        for (int idx = 0; idx < objCount; idx++) {
            Object object = Instrument.allInstrumentObjects.elementAt(idx);
            // Only the ports of SerialVisa objects are compared.
            if (object instanceof SerialVisa) {
                obj = (SerialVisa) object;

                // If the current object has the same port and it is open,
                // return true.
                if (obj.port.equals(port) && obj.status == OPEN)
                    return true;
            }
        }

        return false;
    }

    /** Method to dispose all the MLArrayRef object used by the SerialVisa object */
    protected void disposeMLArrayRefs() {
        superDisposeMLArrayRef();
        terminatorObject.dispose();
        if(timer != null) timer.removeActionListener(this);
    }

    public final Object[] constructorargs(){
        String fileSep = FILESEP;
        String AdaptorDllName  = (String)info[ADAPTOR_DLL_NAME];
        // This splits the stored path at the last separator and undoes the join made in the
        // constructor. For example, folder "a/b" and adaptor "x.dll" give "a/b/x.dll", which
        // splits back into "a/b" and "x.dll". It returns the current rsrcName rather than
        // visaName, so the rebuilt object addresses the resolved resource.
        int i = AdaptorDllName.lastIndexOf(fileSep);
        Object[] cargs = new Object[4];
        cargs[0] = AdaptorDllName.substring(0, i);
        cargs[1] = AdaptorDllName.substring(i+1);
        cargs[2] = rsrcName;
        cargs[3] = alias;
        return cargs;
    }

    public final String getConstructor() {
        StringBuffer buf = new StringBuffer();
        buf.append("visa('"); buf.append(info[ADAPTOR_NAME]).append("', ");
        buf.append("'"); buf.append(rsrcName).append("');");
        return buf.toString();
    }

    public String getConstructorDescription() {
        StringBuffer buf = new StringBuffer();
        buf.append("Vendor - "); buf.append(info[ADAPTOR_NAME]); buf.append(", ");
        buf.append("Resource Name - "); buf.append(rsrcName);
        return buf.toString();
    }

    public String getInstrfindArgs(){
        StringBuffer buf = new StringBuffer();
        buf.append("('Type', '").append(type).append("', 'RsrcName', '");
        buf.append(rsrcName).append("', 'Tag', '").append(tag).append("');");
        return buf.toString();
    }

    //The following are the async function overriding methods
    protected void hardwareFlushInput(){
        // Available bytes are read and discarded until the hardware reports none left. The count
        // is fetched again for each read because it can change between calls.
        while (getBytesAvailableFromHardware() > 0)
            readBytes(getBytesAvailableFromHardware());
    }

    protected void stopHardwareDueToWriteTimeout(){
        // A flush error is ignored so that the pending asynchronous operation can still be
        // stopped.
        try{
            hardwareFlushOutput();
        } catch (TMException tme) {
            //not much we can do here.
        }
        if ((this.transferStatus == WRITEINPROGRESS) || (this.transferStatus == DUPLEXINPROGRESS)){
            this.visa.StopAsync(this.handle, 2);
        }
    }

    protected int writeAsciiToHardware(String data){
        return this.visa.Write(this.handle, data, data.length());
    }

    protected int writeBinaryToHardware(Object data, int count, int dataType){
        // Need to swap bytes?
        if(platform != byteOrder) {
            try {
                data = BinarySwapBytes.swap(data, dataType, count);
            } catch (Exception ex) {
                return -1;
            }
        }
        return writeBytes(data, count, dataType);
    }

    private int writeBytes(Object data, int count, int dataType) {
    	return this.visa.writeBytes(this.handle, data, count, dataType);
    }

    protected int writeAsyncDataToHardware(int offset, int writeCount){
        //Make a local copy of the data to write
        byte[] byteArray = new byte[writeCount];

        // The native call gets an array of exactly writeCount bytes; for example, offset 100 and
        // count 50 send bytes 100 to 149 of dataToWriteAsync.
        System.arraycopy(dataToWriteAsync, offset, byteArray, 0, writeCount);
        // The returned id is kept so that later calls can refer to this write.
        this.writeId = this.visa.WriteBinaryByte(this.handle, byteArray,writeCount);
        return this.writeId;
    }

    // Used specifically by the Misc. Components to finish transfers to hardware
    protected void cleanupWriteAsync(){
        if (!this.outputEmptyFcn.equals(ACTION)) {
            eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                         new ICEvent("OutputEmpty", constructClockVector(eventTime)));
        }
    }

    protected byte[] readBytes(int bytesToBeRead){
        // Call the native Read function
        Object[] readObject = this.visa.ReadBinary(this.handle, bytesToBeRead, 0);
        // A successful read returns three elements with the data in element 0. Anything else gives
        // null, which callers must handle.
        if (readObject.length==3){
            return (byte[])readObject[0];
        } else{
            return null;
        }
    }

    protected int getBytesAvailableFromHardware() {
        return this.visa.Get(this.handle, DATA_AVAILABLE);
    }

    public int getSuccessValue(){
        return SUCCESS;
    }

    public String getErrorMessageFromHardware(int errorcode) {
        // The read-timeout code is matched before translation, so it gets a fixed message instead
        // of being passed to VISA.
        if (errorcode == this.getReadTimeoutErrorCode())
            return "A timeout occurred before the read operation completed.";
        else
            return "VISA: " + this.visa.TranslateErrorCode(this.handle, errorcode);
    }

    protected int getReadTimeoutErrorCode() {
    	return -123456789;
    }

    /**
     * The following method is used by the other hardwares to report the hardware
     * specific properties and their values to the user; namely, hardware info
     * such as handle, adaptor name etc., controlled properties such as baud rate
     * etc., and properties for which only the hardware can provide values such as
     * the status of various RS232 pins etc.
     */
    public Object ObjectHardwareInfo(){
        return this.visa.ObjectHardwareInfo(info, this.handle);
    }

    // Methods to retrieve lists of available drivers and hardware.
    protected Object[] getHwInfoStruct(){
        // must call ObjectHardwareInfo to refresh the population of info.
        ObjectHardwareInfo();
        return info;
    }

    protected String[] getHwInfoFields(){
    	return HWINFO_FIELDS;
    }

    // Get valid adaptors
    public static String[] findValidAdaptors(String vendor) throws Exception{
        // This throws directly instead of going through displayError.
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        // While this is technicaly "SerialVisa"-neutral, the interface knowledge
        // for this is actually in the Visa class.
        return VISA.findValidAdaptors(vendor, platform);
    }

    public Object[] hardwareInfo(String vendor, String adaptor) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfo(vendor, adaptor);
    }

    public Object[] hardwareInfoOnGPIB(String vendor, String adaptor) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfoOnGPIB(vendor, adaptor);
    }

    public Object[] hardwareInfoOnVXI(String vendor, String adaptor) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfoOnVXI(vendor, adaptor);
    }

    public Object[] hardwareInfoOnGPIBVXI(String vendor, String adaptor) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfoOnGPIBVXI(vendor, adaptor);
    }

    public Object[] hardwareInfoOnSerial(String vendor, String adaptor) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfoOnSerial(vendor, adaptor);
    }

    public Object[] hardwareInfoOn(String vendor, String adaptor, String rsrcName) throws TMException{
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.hardwareInfoOn(vendor, adaptor, rsrcName);
    }

    public Object[] getAliasInfo(String alias) throws TMException {
        if ( !IS_TOOLBOX_INSTALLED )
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return this.visa.GetAliasInfo(alias);
    }

    /**
     * These must match the values returned by getValidStopBits.
     */
    private static final Object[] StopVals = {(new Double(1)),(new Double(2))};
    private static final Object[] AsciiVals = {TermVals};
    static ICProp[] objectICProps = {
    /*Hardware Specific*/
    new ICProp("Alias",                        "string",      "none",       "",        "",              "always", 1, 0),
    new ICProp("BaudRate",                     "double",      "none",       "",        new Integer(9600),   "never",  1, 0),
    new ICProp("ByteOrder",                    "string",      "enum",       byteOVals, "littleEndian",  "never",  0, 0),
    new ICProp("BytesAvailableFcnMode",        "string",      "enum",       dModeVals, "terminator",    "whileOpen",  0, 0),
    new ICProp("DataBits",                     "double",      "bounded",    dBitVals,  new Integer(8),   "never",  1, 0),
    new ICProp("DataTerminalReady",            "string",      "enum",       boolVals,  "on",            "never",  1, 0),
    new ICProp("FlowControl",                  "string",      "enum",       flowVals,  "none",          "never",  1, 0),
    new ICProp("Parity",                       "string",      "enum",       ParVals,   "none",          "never",  1, 0),
    new ICProp("PinStatus",                    "struct",      "none",       null,      pss,             "always", 1, 0),
    new ICProp("Port",                         "string",      "none",       "",        "",              "whileOpen", 1, 0),
    new ICProp("ReadAsyncMode",                "string",      "enum",       AsyncVals, "continuous",    "never",  1, 0),
    new ICProp("RequestToSend",                "string",      "enum",       boolVals,  "on",            "never",  1, 0),
    new ICProp("RsrcName",                     "string",      "none",       "",        "",              "always", 1, 0),
    new ICProp("StopBits",                     "double",      "bounded",    StopVals,  new Integer(1),   "never",  1, 0),
    new ICProp("Terminator",                   "ASCII Value",  "ASCII Value", AsciiVals, "LF",     "never",  1, 0),
    new ICProp("Type",                         "string",      "none",       "",        "visa-serial",   "always", 0, 0)};


    // Resets the default values in setProps with the values that were set
    // during the object construction.
    protected void updateObjectSpecificProperties(ICProp[] setProps) {
        String temp_PropName;
        // Port, RsrcName and Alias defaults take the values fixed at construction, and the Name
        // default follows the port.
        for ( int i = 0 ; i < setProps.length ; i++ ) {
            temp_PropName = setProps[i].name;
            if ( temp_PropName.equals("Name") )
                setProps[i].setDefaultValue("VISA-Serial-" + port);
            else if ( temp_PropName.equals("Port") )
                setProps[i].setDefaultValue(port);
            else if ( temp_PropName.equals("RsrcName") )
                setProps[i].setDefaultValue(rsrcName);
            else if ( temp_PropName.equals("Alias") )
                setProps[i].setDefaultValue(alias);
        }
    }

    public static ICProp[] getProperties(){
        return DefaultICProp.addObjectProps(objectICProps);
    }

    public String display(){
        if(!isvalid()) return Displays.invalidDisplay();

        // status and transferStatus are used as array indices, so they must stay within the bounds
        // of their enum arrays.
        return "" + LINESEP + "   VISA-Serial Object Using " + info[ADAPTOR_NAME] + " Adaptor : " + name +
        LINESEP + LINESEP + "   Communication Settings " + LINESEP + "      Port:               " +
        port + LINESEP + "      BaudRate:           " + baudRate + LINESEP +
        "      Terminator:         " + displayTerminator + LINESEP + LINESEP +
        "   Communication State " + LINESEP + "      Status:             " + STATUS_ENUM[status] + LINESEP +
        "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP + LINESEP +
        "   Read/Write State  " + LINESEP + "      TransferStatus:     " + TRANSFER_STATUS_ENUM[transferStatus] + LINESEP +
        "      BytesAvailable:     " + bytesAvailable + LINESEP + "      ValuesReceived:     " + valuesReceived + LINESEP +
        "      ValuesSent:         " + valuesSent + LINESEP + " " + LINESEP;
    }

    public String setDisplay(){
        return Displays.getSetDisplay("terminator") + "    " + LINESEP + "    VISA-SERIAL specific properties:" + LINESEP +
        "    BaudRate" + LINESEP +
        "    DataBits" + LINESEP +
        "    DataTerminalReady: [ {on} | off ]" + LINESEP +
        "    FlowControl: [ {none} | hardware | software ]" + LINESEP +
        "    Parity: [ {none} | odd | even | mark | space ]" + LINESEP +
        "    Port" + LINESEP +
        "    ReadAsyncMode: [ {continuous} | manual ]" + LINESEP +
        "    RequestToSend: [ {on} | off ]" + LINESEP +
        "    StopBits" + LINESEP +
        "    Terminator" + LINESEP +
        " " + LINESEP;
    }
}
