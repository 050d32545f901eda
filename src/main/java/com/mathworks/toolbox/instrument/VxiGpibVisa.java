/*
 * Represents a VXI instrument reached through a GPIB-VXI controller as a VISA object, and carries
 * it from creation through open and close. The constructor parses the user's resource string into
 * chassisIndex and logicalAddress, builds the VISA interface from the vendor adaptor, and sets up
 * the default name and property table. openHardware creates the session, reads the board and GPIB
 * addresses from it and pulls property values; updatePropsOnOpen then pushes EOI, EOS, memory
 * increment and timeout settings to the hardware. addToPoller starts polling and the TimerFcn
 * timer, and closeHardware undoes this in reverse. The handle and defaultRM returned on open are
 * used by every later hardware call.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

/**
 * VISA object for a VXI instrument reached through a GPIB-VXI controller.
 */

public final class VxiGpibVisa extends Vxi implements ActionListener 
{
    
    /**
     * These three fields are set only in openHardware, from non-negative session reads; their
     * setters only report a read-only error, so they stay 0 until a successful open.
     */
    private int boardIndex = 0;
    private int primaryAddress = 0;
    private int secondaryAddress = 0;
    /**
     * Interface chosen by vendor adaptor in the constructor; every hardware call below goes
     * through it.
     */
    private VISA visa; 
    /**
     * Second value returned by visa.Create; closeHardware passes it, with handle, to visa.Close.
     */
    private int  defaultRM;
    
    public VxiGpibVisa()
    {
        // Default constructor; the object is not kept in the instrument list.
        deleteInstrumentObject(this);
    }

    public VxiGpibVisa(String fileLoc, String fileName, String rsrc, String alias) 
            throws TMException {
        // Fail if the toolbox is not installed.
        if(!Instrument.IS_TOOLBOX_INSTALLED) {
            Instrument.displayError("Undefined function or variable 'visa'.");
        }
        
        try {
            // Create instrument resource and rsrcname.
            visaName = rsrc;
            // visaName keeps the string as given, possibly an alias, for the alias lookup in
            // openHardware, while rsrcName may be rewritten by parseName into canonical form.
            this.rsrcName = visaName;
            try {
                // Example: "GPIB-VXI2::5::INSTR" sets chassisIndex 2 and logicalAddress 5; any
                // exception, such as a substring on a shorter prefix, is swallowed so aliases and
                // other strings still get an object.
                parseName(visaName); // So as to allow aliases.
            } catch(Exception e) { /* Parse will fail on non vxi resources. */}
            
            this.alias = alias;
            // An empty alias means the object is addressed by its resource name alone.
            this.useAlias = this.alias.equals("") ? false : true;
        
            // Create info struct and default properties struct
            info[0] = fileLoc + Instrument.FILESEP + fileName;
            info[1] = Instrument.jarVersion();
            // The vendor name derived from the file name picks the VISA implementation below and
            // is shown as the adaptor by display().
            info[2] = getVendorName(fileName);
            
            // Create interface object.
            this.visa = VISA.createVisaObject((String)info[2],(String)info[0]);

            // Create a default name.
            name = "VISA-GPIB-VXI"+chassisIndex+"-"+logicalAddress;
            
            // Set other properties.
            type = "visa-gpib-vxi";
            // Merges the shared default property table with objectICProps.
            objectProps = DefaultICProp.addObjectProps(objectICProps);
            displayName = getInspectorToolbarObjectName();
            visaobj = visa;
            // Decides whether addToPoller and closeHardware add this object to, or remove it from,
            // the Poller.
            objectPolls = visa.VerifyAsyncVISARead();
        } catch (Exception e2) {
            // On any failure the half-built object is removed from the instrument list and the
            // error is rethrown with the same message.
            deleteInstrumentObject(this);
            throw new TMException(e2.getMessage());
        }
    }
    
    /**
     * Returns the object name shown in the inspector toolbar.
     */
    public String getInspectorToolbarObjectName(){
        return "VISA-GPIB-VXI";
    }
    
    public Object[] getNonDefaultPVPairs()
    {
        // Starts from the pairs collected by getPVPairs and appends VXI-specific ones; the list
        // alternates property name and value.
        Vector pvPairsVec = getPVPairs();

        // CompareBits is passed as is, EOIMode as on/off text, and EOSMode and MemoryIncrement as
        // names looked up by their integer index.
        addPVPair(pvPairsVec,"CompareBits",compareBits);
        addPVPair(pvPairsVec,"EOIMode",bool2OnOff(eoiMode));
        addPVPair(pvPairsVec,"EOSMode",Vxi.EOSMODES[eosMode]);
        addPVPair(pvPairsVec,"MemoryIncrement",Vxi.MEMINC[memoryIncrement]);

        // Mode 1 is "byte"; mode 0, eosCharCode, is the default and is left out.
        if(bytesAvailableFcnMode==1)
        {
            pvPairsVec.addElement("BytesAvailableFcnMode");
            pvPairsVec.addElement("byte");
        }
        // LF ('\n', 10) is the default EOSCharCode in objectICProps, so only other codes are
        // listed, as an Integer such as 13 for CR.
        if(eosCharCode!='\n')
        {
            pvPairsVec.addElement("EOSCharCode");
            pvPairsVec.addElement(new Integer(eosCharCode));
        }
        
        // Copies the Vector into a plain array in the same name, value order.
        Object propValuePairs[] = new Object[pvPairsVec.size()];
        for (int i = 0; i < pvPairsVec.size(); i++)
            propValuePairs[i] = pvPairsVec.elementAt(i);
        
        return propValuePairs;    
    }

    /**************************************** Design Interface Methods *************************************/
    
    public void setBoardIndex(int index) throws TMException {
        // BoardIndex can't be set by the user; its value comes from the hardware in openHardware.
        Instrument.displayError(createReadOnlyPropertyError("BoardIndex"));
    }
    
    public int getBoardIndex() {
        return boardIndex;
    }
    public void setPrimaryAddress(int index) throws TMException {
        Instrument.displayError(createReadOnlyPropertyError("PrimaryAddress"));
    }
    public int getPrimaryAddress(){
        return primaryAddress;
    }
    public void setSecondaryAddress(int address) throws TMException{
        Instrument.displayError(createReadOnlyPropertyError("SecondaryAddress"));
    }
    public int getSecondaryAddress(){
        return secondaryAddress;
    }
    
    /**
     * Sets nameStandardFormat true only while name equals the default built from the current
     * chassisIndex and logicalAddress, so it must run before those fields change for
     * updateNameProperties to know whether to rename.
     */
    protected void nameStandardFormat(){
        String originalName = "VISA-GPIB-VXI"+chassisIndex+"-"+logicalAddress;
        nameStandardFormat = (name.equals(originalName)) ? true : false; 
    }
    
    /**
     * Update some property names (e.g. name and VisaResource have the same value).
     */
    protected final void updateNameProperties(){
        // Update VisaResource
        rsrcName = "GPIB-VXI"+chassisIndex+"::"+logicalAddress+"::INSTR";
        
        // Update name
        if(nameStandardFormat)
            setName("VISA-GPIB-VXI"+chassisIndex+"-"+logicalAddress);
    }

    /**
     * Parse VisaResource string. Extract chassisNumber and logicalAddress.
     * @param name the resource name to parse
     */
    private void parseName(String name){
        // Locate the first "::" separator.
        int index = name.indexOf("::");
        // Without a separator nothing is changed.
        if(index == -1) return;
        
        // Grab the "chassisIndex"
        if(index == 8)
            chassisIndex = 0;
        else
            // 8 corresponds to the number of characters in GPIB-VXI.
            chassisIndex = str2num(name.substring(8,index));
        
        // Parsing stops at the first failed check, but chassisIndex and logicalAddress keep
        // whatever was assigned before it; only a fully valid string rewrites rsrcName.
        if(chassisIndex < 0) return;
        
        // Example: in "GPIB-VXI2::5::INSTR" the first separator is at 9, so chassisIndex comes
        // from "2" and this leaves "5::INSTR"; "GPIB-VXI::5::INSTR" has it at 8 and gives
        // chassisIndex 0.
        String logAddressName = name.substring(index+2,name.length());
        index = logAddressName.indexOf("::");
        if(index == -1) return;
        
        // Grab the "logicalAddress"
        logicalAddress = str2num(logAddressName.substring(0,index));
        
        if(logicalAddress < 0) return; // must not be negative.
        
        // Grab the INSTR keyword.
        logAddressName = logAddressName.substring(index+2,logAddressName.length());
        
        // The keyword is compared case-insensitively, so "instr" is accepted, and the rebuilt
        // rsrcName always ends in upper-case INSTR.
        if(!logAddressName.toUpperCase().equals("INSTR")) return;
        
        // Update the naming parameters if everything is correct.
        rsrcName = "GPIB-VXI"+chassisIndex+"::"+logicalAddress+"::INSTR";
    }

    /************************************* All background processing methods *************************************/
    /**
     * <b>ActionListener</b> method. This timer is here for generic timer function purposes.
     *
     * @param e ActionEvent.
     */
    public void actionPerformed(ActionEvent e) 
    {
        // Grab the event time.
        eventTime = Calendar.getInstance();
        
        // Only fire the timer event when a TimerFcn is set.
        if (timerFcn != Instrument.ACTION)
            executeEvent(TIMER_FCN,"Timer",eventTime,new ICEvent("Timer",Instrument.constructClockVector(eventTime)));
    }
    //*************************************** All timer methods ******************************************/
    /**
     * Creates and starts the timer that fires the TimerFcn.
     */
    protected void createTimer() {
        // timerPeriod is in seconds and is truncated to whole milliseconds, e.g. 0.25 gives 250
        // ms.
        timer = new com.mathworks.util.Timer((int)(timerPeriod*1000.0),this,1,5,"VxiGpibVisaTimer" );
        timer.start();
        // Lets addToPoller reuse this timer instead of creating another.
        wasTimerStarted = true;
    }
    /**************************************************************************************************************/
    /********************************************* Public Hardware Interface Methods ********************************/
    
    /**
     * The method used to connect to the function.
     */
    protected void openHardware() throws TMException
    {
        // Refuses the open when another open VxiGpibVisa already uses the same rsrcName.
        if(isInUse()) {
            Instrument.displayError("The specified configuration: "+rsrcName+" is not available. "
                    +Instrument.LINESEP+"Use INSTRHWINFO for a list of available configurations. " +
                    "Use INSTRFIND to "+Instrument.LINESEP+"determine if other instrument objects are connected to the" +
                    " requested instrument.");
        }
        
        // On success Create returns the session handle and the default resource manager as the
        // first two elements; null means the open failed.
        int rsrcInfo[] = visa.Create(this, rsrcName);
        if(rsrcInfo != null){
            this.handle = rsrcInfo[0];
            this.defaultRM = rsrcInfo[1];
            
            // Get data from the hardware: board index, primary and secondary address.
            int val = visa.Get(handle,210);
            // Each Get result is stored only when non-negative, so a negative return keeps the
            // previous value.
            if(val >= 0) boardIndex = val;
            val = visa.Get(handle,211);
            if(val >= 0) primaryAddress = val;
            val = visa.Get(handle,212);
            if(val >= 0) secondaryAddress = val;
            
            getPropertyValuesUponConnecting();
        }
        else
            Instrument.displayError("Could not open VISA object. Use INSTRHWINFO for a list of " +
                    "available configurations.");
        
        // Get the alias if an alias is available.
        Object[] aliasInfo = null;
        // The lookup uses visaName, the string the user gave, so an alias is resolved; element 1
        // of the result is parsed to refresh chassisIndex, logicalAddress and rsrcName.
        aliasInfo = visa.GetAliasInfo(visaName);
        if(aliasInfo != null)
            parseName((String)aliasInfo[1]);
    }
    
    /**
     * The method called to add the object to the poller.
     */
    protected void addToPoller(){
        // Polling is added only when objectPolls was set in the constructor.
        if(objectPolls) Poller.addInstrument(this);
        // No timer runs while timerFcn equals ACTION.
        if(timerFcn == ACTION) return;
        
        if(!wasTimerStarted)createTimer();
        else {
            // A timer kept from an earlier open is reused with the current timerPeriod, so a
            // changed period takes effect.
            timer.setDelay((int)(timerPeriod*1000.0));
            timer.reset();
        }
    }
    
    protected void closeHardware() throws TMException
    {
        // Teardown runs in reverse of opening: polling and timer stop first, then memory is
        // unmapped, then the session closes.
        if(objectPolls) Poller.removeInstrument(this);
        // The timer is only held, not discarded, so addToPoller can restart it on the next open.
        if(wasTimerStarted) timer.hold();
        
        // Mapped memory is released before the session closes, and the mapped fields go back to
        // their defaults of 0 and "0H".
        if(mappedMemorySize!=0){
            visa.UnMapAddress(handle);
            mappedMemorySize = 0;
            mappedMemoryBase = "0H";
        }
        
        // A negative status is turned into a readable message through the same handle.
        int status = visa.Close(handle,defaultRM);
        if(status < 0)
            Instrument.displayError("VISA: "+visa.TranslateErrorCode(handle, status));
    }
    
    protected void updatePropsOnOpen() throws TMException
    {
        int i = 0;
        // Five settings are pushed below, so seven slots are enough; unused slots stay null.
        String warningProps[] = new String[7];
        // The one-byte EOS buffer is refreshed from eosCharCode before the hardware settings are
        // written.
        eosCharByteArray[0] = (byte)eosCharCode;
        
        // Update EOI Mode
        try{
            // Each setting has its own try, so one failure doesn't stop the rest; failures are
            // collected by property name for a single warning.
            setHardwareEOIMode(eoiMode);
        } catch(Exception e){
            warningProps[i++] = "EOIMode";
        }
        
        // Update EOS Mode
        try{
            setHardwareEOSMode(eosMode);
        }catch(Exception e){
            warningProps[i++] = "EOSMode";
        }
        
        // Update EOS Char Code.
        try{
            setHardwareEOSChar(eosCharCode);
        }catch(Exception e){
            warningProps[i++] = "EOSCharCode";
        }
        try{
            setHardwareMemoryIncrement(memoryIncrement);
        }catch(Exception e){
            warningProps[i++] = "MemoryIncrement";
        }
        
        // Update Timeout
        try{
            setHardwareTimeout(timeout);
            // Reads the timeout back so the stored value matches what the hardware accepted.
            timeout = getHardwareTimeout();
        }catch(Exception e){
            warningProps[i++] = "Timeout";
        }
        
        // No warning when every setting succeeded.
        if(i==0) return;
        
        TMStringUtil.warning(constrctUpdatePropsOnOpenWarning(warningProps));
    }
    
    private boolean isInUse(){
        // Scans every registered instrument object for an open VxiGpibVisa with the same rsrcName.
        for(int i = 0; i < allInstrumentObjects.size(); i++){
            Object instrObject = allInstrumentObjects.elementAt(i);
            if(instrObject instanceof VxiGpibVisa){
                VxiGpibVisa vgpib = (VxiGpibVisa)instrObject;
                if(vgpib.rsrcName.equals(this.rsrcName) & vgpib.status == OPEN)
                    return true;
            }
        }
        return false;
    }
    
    protected void disposeMLArrayRefs()
    {
        // Call super dispose.
        superDisposeMLArrayRef();
        
        if(timer != null){
            timer.removeActionListener(this); // stop the timer from calling back into this object.
        }
    }

    // The definition of the ICProps
    static ICProp[] objectICProps = {
        new ICProp("Alias","string","none","","","always",1,0),
        new ICProp("BoardIndex","double","none","","","always",1,0),
        new ICProp("ByteOrder","string","enum",Instrument.byteOVals,"littleEndian","never",0,0),
        new ICProp("BytesAvailableFcnMode","string","enum",Vxi.dModeVals,"eosCharCode","whileOpen",0,0),
        new ICProp("ChassisIndex","double","none","","","whileopen",1,0),
        new ICProp("CompareBits","double","bounded",Vxi.comVals,new Integer(8),"never",1,2),
        new ICProp("EOIMode","string","enum",Instrument.boolVals,"on","never",1,0),
        new ICProp("EOSCharCode","ASCII Value","ASCII Value",Vxi.AsciiVals,"LF","never",1,0),
        new ICProp("EOSMode","string","enum",Vxi.EOSMVals,"none","never",1,0),
        new ICProp("LogicalAddress","double","none","",new Integer(0),"whileOpen",1,0),
        new ICProp("MappedMemoryBase","string","none","","0H","always",1,0),
        new ICProp("MappedMemorySize","double","none","",new Integer(0),"always",1,0),
        new ICProp("MemoryBase","string","none","","0H","always",1,0),
        new ICProp("MemoryIncrement","string","enum",Vxi.MIncVals,"block","never",1,0),
        new ICProp("MemorySize","double","none","",new Integer(0),"always",1,0),
        new ICProp("MemorySpace","string","enum",Vxi.MSpVals,"A16","always",1,0),
        new ICProp("PrimaryAddress","double","none","","","always",1,0),
        new ICProp("RsrcName","string","none","","","always",1,0),
        new ICProp("SecondaryAddress","double","none","","","always",1,0),
        new ICProp("Slot","double","none","",new Integer(0),"always",1,0),
        new ICProp("Type","string","none","","visa-gpib-vxi","always",0,0)
    };
    
    /**
     * Refreshes each matching property's default from the current field values; names not matched
     * here keep their defaults. For chassis 1 and logical address 8 the Name default becomes
     * "VISA-GPIB-VXI1-8".
     */
    protected void updateObjectSpecificProperties(ICProp[] props){
        for (int j = 0; j < props.length; j++) {
            String curPropName = props[j].name;
            
            // Set the default value of each object specific property
            // from the current field values.
            if (curPropName.equals("BoardIndex"))
                props[j].setDefaultValue(new Integer(boardIndex));
            else if (curPropName.equals("ChassisIndex"))
                props[j].setDefaultValue(new Integer(chassisIndex));
            else if (curPropName.equals("LogicalAddress"))
                props[j].setDefaultValue(new Integer(logicalAddress));
            else if (curPropName.equals("Name"))
                props[j].setDefaultValue("VISA-GPIB-VXI"+chassisIndex+"-"+logicalAddress);
            else if (curPropName.equals("PrimaryAddress"))
                props[j].setDefaultValue(new Integer(primaryAddress));
            else if (curPropName.equals("RsrcName"))
                props[j].setDefaultValue(rsrcName);
            else if (curPropName.equals("Alias"))
                props[j].setDefaultValue(alias);
            else if (curPropName.equals("SecondaryAddress"))
                props[j].setDefaultValue(new Integer(secondaryAddress));
        }
    }
    
    /**
     * Returns the property definitions for this object type.
     */
    public static ICProp[] getProperties(){
        // Returns the same merged table the constructor stores in objectProps.
        return DefaultICProp.addObjectProps(objectICProps);
    }
    
    /********************************************** Public Display Methods ****************************************/
    /**
     * Simple display method.
     *
     * @return display.
     */
    public String display()
    {
        // An invalid object gets the generic invalid display instead of its properties.
        if(!isvalid()) return Displays.invalidDisplay();
        
        // status, recordStatus and transferStatus index the shared enum name tables, so they must
        // stay within those tables' ranges.
        return(LINESEP + "   VISA-GPIB-VXI Object Using " +
                info[2] + " Adaptor : " + name + LINESEP + LINESEP +
                "   Communication Address " + LINESEP + 
                "      ChassisIndex:       " + chassisIndex + LINESEP + 
                "      LogicalAddress:     " + logicalAddress + LINESEP + LINESEP + 
                "   Communication State " + LINESEP + 
                "      Status:             " + Instrument.STATUS_ENUM[status] + LINESEP + 
                "      RecordStatus:       " + Instrument.RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP + LINESEP +
                "   Read/Write State  " + LINESEP +
                "      TransferStatus:     " + Instrument.TRANSFER_STATUS_ENUM[transferStatus] + LINESEP + 
                "      BytesAvailable:     " + bytesAvailable + LINESEP +
                "      ValuesReceived:     " + valuesReceived + LINESEP + 
                "      ValuesSent:         " + valuesSent + LINESEP + " " + LINESEP);
    }
    
    public String setDisplay(){
        // Appends the VISA-GPIB-VXI settable properties, with defaults in braces, to the common
        // set list.
        return(Displays.getSetDisplay() +
                "    VISA-GPIB-VXI specific properties:"  + LINESEP +
                "    ChassisIndex"  + LINESEP +
                "    EOIMode: [ {on} | off ]"  + LINESEP +
                "    EOSCharCode"  + LINESEP +
                "    EOSMode: [ {none} | read | write | read&write ]"  + LINESEP +
                "    LogicalAddress"  + LINESEP +
                "    MemoryIncrement [ {block} | FIFO ] "  + LINESEP + " " +
                LINESEP);
    }
}
