/*
 * Wraps one VXI instrument reached through a native VISA object, from resource-name parsing to
 * open, trigger handling and close. The constructor parses the resource name into chassisIndex and
 * logicalAddress and builds the VISA object. openHardware gets the session and resource-manager
 * handles, updatePropsOnOpen pushes the cached property values to the hardware, and addToPoller
 * starts polling and the timer; closeHardware undoes these in reverse. Trigger setters only cache
 * values while the object is closed; while it is open they turn off action 204, write attribute
 * 205, then turn the action back on. Callbacks are MLArrayRef values where the shared
 * Instrument.ACTION object means none is set.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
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
 * The class is its own ActionListener, so the Timer built in createTimer calls actionPerformed on
 * this object.
 */
public final class VxiVisa extends Vxi implements ActionListener {
    
    /**
     * Instrument.ACTION is the shared empty-callback marker; setters compare against it by
     * identity and must never dispose it.
     */
    private MLArrayRef interruptFcn = Instrument.ACTION;
    private MLArrayRef triggerFcn = Instrument.ACTION;
    
    private static final int TTL0 = 0;
    private static final String [] TRIGGER_LINES = {
            "TTL0", "TTL1", "TTL2", "TTL3", "TTL4", "TTL5", "TTL6", "TTL7", "ECL0", "ECL1"};
    /**
     * Index into TRIGGER_LINES, so it must stay within 0 to 9.
     */
    protected int triggerLine = TTL0;
    
    private static final int HARDWARE = 0;
    private static final int SOFTWARE = 1;
    private static final String [] TRIGGER_TYPES = {"hardware", "software"};
    /**
     * Index into TRIGGER_TYPES: 0 selects the current triggerLine, 1 selects the software trigger.
     */
    protected int triggerType = HARDWARE;
    
    /**
     * Second element returned by visa.Create; closeHardware passes it back to visa.Close together
     * with handle.
     */
    private int defaultRM;
    private VISA visa;
    
    public VxiVisa() {
        // Removes itself from allInstrumentObjects right away, so an object built this way is not
        // listed like one built by the main constructor.
        deleteInstrumentObject(this);
    }
    
    //Call into constructor: info {adaptor path, visa file version, vendor}
    public VxiVisa(String adaptorPath, String visaFile, String visaName, String alias) throws TMException {
        if (!Instrument.IS_TOOLBOX_INSTALLED) {
            Instrument.displayError("Undefined function or variable 'visa'.");
        }
        
        try {
            
            //Set these first since other props initialization depends on them
            this.rsrcName = this.visaName = visaName; //assign the resource name
            // parseName returns quietly on most malformed names, but substring can still throw:
            // for "AB::x" indexOf finds "::" at 2, and substring(3,2) raises an index error, which
            // is swallowed here.
            try {
                parseName(rsrcName);
            } catch (Exception e) {}; //Do nothing for now if not standard format; check at open when using rsrcName
            this.alias = alias; //assign the alias name
            // Any non-empty alias turns on useAlias.
            useAlias = !this.alias.equals("");
            
            // info slots: 0 is the full adaptor file path, 1 the jar version, 2 the vendor; slots
            // 0 and 2 feed createVisaObject, and slot 2 also shows in display.
            info[0] = adaptorPath+Instrument.FILESEP+visaFile; //adaptor path
            info[1] = Instrument.jarVersion();
            info[2] = getVendorName(visaFile); //vendor
            
            visa = VISA.createVisaObject((String)info[2],(String)info[0]);
            
            // Built from whatever parseName left in the fields; for "VXI0::10::INSTR" this gives
            // "VISA-VXI0-10".
            name = new StringBuffer().append("VISA-VXI").append(chassisIndex).append("-").append(logicalAddress).toString();
            type = "visa-vxi";
            
            objectProps = DefaultICProp.addObjectProps(objectICProps);
            displayName = "VISA-VXI";
            visaobj = visa;
            // Decides whether addToPoller and closeHardware add this object to the Poller or
            // remove it.
            objectPolls = visa.VerifyAsyncVISARead();
            
        } catch(Exception e) {
            // Any failure while building unregisters the object first, so a half-built instance is
            // not left in the list, and then rethrows only the message.
            deleteInstrumentObject(this); //Delete member from allInstrumentObjects
            throw new TMException(e.getMessage());
        }
    }
    
    //Override
    public String getInspectorToolbarObjectName(){
        return "VISA-VXI";
    }
    
    //Returns the property/value pairs that differ from their defaults
    public Object[] getNonDefaultPVPairs() {
        // Starts from the pairs gathered by the superclass and appends the VISA-VXI specific ones
        // as name, value entries.
        Vector nonDefaultPVPairs = getPVPairs();
        
        //Get non default pv pairs
        addPVPair(nonDefaultPVPairs, "CompareBits", compareBits);
        addPVPair(nonDefaultPVPairs, "EOIMode", bool2OnOff(eoiMode));
        addPVPair(nonDefaultPVPairs, "EOSMode",   EOSMODES[eosMode]);
        addPVPair(nonDefaultPVPairs, "MemoryIncrement",   MEMINC[memoryIncrement]);
        addPVPair(nonDefaultPVPairs, "TriggerLine",   TRIGGER_LINES[triggerLine]);
        addPVPair(nonDefaultPVPairs, "TriggerType",   TRIGGER_TYPES[triggerType]);
        // Mode 1 is written out as "byte", because the ICProp default for this property is
        // "eosCharCode".
        if (bytesAvailableFcnMode == 1) {
            nonDefaultPVPairs.addElement("BytesAvailableFcnMode");
            nonDefaultPVPairs.addElement("byte");
        }
        // 10 is the LF code, matching the "LF" default of EOSCharCode, so only other codes are
        // reported.
        if (eosCharCode != 10) {
            nonDefaultPVPairs.addElement("EOSCharCode");
            nonDefaultPVPairs.addElement(new Integer(eosCharCode));
        }
        
        // Copies the Vector in order, so the array alternates property name and value.
        Object [] retArray = new Object [nonDefaultPVPairs.size()];
        for (int i=0; i<nonDefaultPVPairs.size(); i++) {
            retArray [i] = nonDefaultPVPairs.elementAt(i);
        }
        
        return retArray;
    }
    
    /////// PROPERTY SETTERS ///////
    /**
    * Sets the InterruptFcn property.
    */
    public void setInterruptFcn(MLArrayRef userFcn) throws TMException {
        // Validates the new value before anything changes, so an invalid value leaves the old
        // callback in place.
        MLArrayRef userInterruptFcn = verifyActionValue("InterruptFcn",INTERRUPT_FCN,userFcn);
        
        //If the callback is not empty, delete the previous one to prevent memory leaks
        if (interruptFcn != Instrument.ACTION) {
            // Frees the old callback only when it is a real one; disposing the shared marker would
            // affect every object that uses it.
            interruptFcn.dispose();
        }
        
        interruptFcn = userInterruptFcn;             //Set the MCOS InterruptFcn value
        // INTERRUPT_FCN is also the index executeEvent uses in interruptAction.
        disabledCallbacks[INTERRUPT_FCN] = 0;   //Re-enable the InterruptFcn
        
        // Listeners are told about the change after the field and the enable flag are updated.
        postPropertyChangedEvent("InterruptFcn",interruptFcn);
        return;
    }
    
    //////////////////////////////////////
    public MLArrayRef getInterruptFcn(){
        return interruptFcn;
    }
    
    /**
    * Sets the TriggerFcn property.
    *
    */
    public void setTriggerFcn(MLArrayRef userPropValue) throws TMException {
        // Same validation step as setInterruptFcn; a rejected value changes nothing.
        MLArrayRef userTriggerFcn = verifyActionValue("TriggerFcn",TRIGGER_FCN,userPropValue);
        
        //If the callback is not empty, delete the previous one to prevent memory leaks
        if (triggerFcn != Instrument.ACTION) {
            triggerFcn.dispose();
        }
        
        triggerFcn = userTriggerFcn;             //Set the MCOS TriggerFcn value
        // TRIGGER_FCN is also the index executeEvent uses in triggerAction.
        disabledCallbacks[TRIGGER_FCN] = 0;   //Re-enable the TriggerFcn
        
        // While closed, the action is not touched; updatePropsOnOpen turns it on at open if a
        // callback is set by then.
        if(status == CLOSED){  //Trigger Action occur when object is open
            postPropertyChangedEvent("TriggerFcn",triggerFcn);
            return;
        }
        
        // Action 204 is switched off for an empty callback and on for a real one, so the hardware
        // only reports triggers that have a handler.
        if (triggerFcn == Instrument.ACTION) {
            visa.EnableAction(this, handle, 204, 0);
        } else {
            visa.EnableAction(this, handle, 204, 1);
        }
        
        postPropertyChangedEvent("TriggerFcn",triggerFcn);
        return;
    }
    
    //////////////////////////////////////
    public MLArrayRef getTriggerFcn(){
        return triggerFcn;
    }
    
    /**
    * Sets the TriggerLine property.
    *
    */
    public void setTriggerLine(int propVal) throws TMException {
        // No range check happens here; propVal must already be a valid TRIGGER_LINES index or the
        // event lookup throws.
        if (status == CLOSED) {  //Hardware is only updated when object is open
            triggerLine = propVal;
            postPropertyChangedEvent("TriggerLine",TRIGGER_LINES[triggerLine]);
            return;
        }
        
        boolean reEnableTrigger = false;
        
        // Only a set TriggerFcn has action 204 turned on, so only then does it need turning off
        // and back on.
        if  (triggerFcn != Instrument.ACTION){
            reEnableTrigger = true;
        }
        
        //Disable the trigger action while the hardware setting changes
        if (reEnableTrigger) {
            visa.EnableAction(this, handle, 204, 0);
        }
        
        // SET THE PROPERTY VALUE (If an error occured during the setting of property only reset the propValue if it was reset at hardware level)
        try{
            // The hardware is written first and the field is updated second, so a failed write
            // leaves triggerLine at its old value.
            setHardwareTriggerLine(propVal);
            triggerLine = propVal;
            postPropertyChangedEvent("TriggerLine",TRIGGER_LINES[triggerLine]);
        } catch (Exception e) {
            // Turns the action back on before reporting the error, so it is restored even when
            // error reporting ends the method.
            if (reEnableTrigger) {
                visa.EnableAction(this, handle, 204, 1);
            }
            Instrument.displayError(e.getMessage());
        }
        
        //Re-enable Action
        if (reEnableTrigger) {
            visa.EnableAction(this, handle, 204, 1);
        }
        return;
    }
    
    //////////////////////////////////////
    public int getTriggerLine(){
        return triggerLine;
    }
    
    /**
    * Sets the TriggerType property.
    *
    */
    public void setTriggerType(int propVal) throws TMException {
        // Same closed-object path as setTriggerLine; propVal must be 0 or 1 to index
        // TRIGGER_TYPES.
        if (status == CLOSED) {  //Hardware is only updated when object is open
            triggerType = propVal;
            postPropertyChangedEvent("TriggerType", TRIGGER_TYPES[triggerType]);
            return;
        }
        
        boolean reEnableTrigger = false;
        
        if  (triggerFcn != Instrument.ACTION){
            reEnableTrigger = true;
        }
        
        //Disable the trigger action while the hardware setting changes
        if (reEnableTrigger) {
            visa.EnableAction(this, handle, 204, 0);
        }
        
        // SET THE PROPERTY VALUE (If an error occurred during the setting of property only reset the propValue if it was reset at hardware level)
        try{
            // Hardware first, field second, so on failure triggerType keeps its previous value.
            setHardwareTriggerType(propVal);
            triggerType = propVal;
            postPropertyChangedEvent("TriggerType", TRIGGER_TYPES[triggerType]);
        } catch (Exception e) {
            if (reEnableTrigger) {
                visa.EnableAction(this, handle, 204, 1);
            }
            Instrument.displayError(e.getMessage());
        }
        
        //Re-enable Action
        if (reEnableTrigger) {
            visa.EnableAction(this, handle, 204, 1);
        }
        return;
    }
    
    //////////////////////////////////////
    public int getTriggerType(){
        return triggerType;
    }
    
    
    /**
     * Writes the same attribute 205 that setHardwareTriggerType writes, so whichever of the two
     * runs last sets its value.
     */
    protected void setHardwareTriggerLine(int line) throws TMException {
        //Set TriggerLine on the instrument
        int result = visa.Set(handle, 205, line);
        if (result < 0) {
            Instrument.displayError("VISA: " + visa.TranslateErrorCode(handle, result));
        }
    }
    
    protected void setHardwareTriggerType(int newType) throws TMException {
        //Set Trigger hardware on the instrument
        int result = 0;
        // HARDWARE writes the cached triggerLine; SOFTWARE writes 10, one past the last
        // TRIGGER_LINES index 9. Any other value writes nothing and leaves result at 0, so no
        // error is reported.
        switch (newType) {
            case HARDWARE:
                result = visa.Set(handle, 205, triggerLine);
                break;
            case SOFTWARE:
                result = visa.Set(handle, 205, 10);
                break;
        }
        // Negative VISA status codes are errors and are turned into text by the library before
        // reporting.
        if (result < 0) {
            Instrument.displayError("VISA: " + visa.TranslateErrorCode(handle, result));
        }
    }
    
    
    protected void nameStandardFormat() {
        // True only while the name still follows the generated pattern; for example, a user name
        // such as "scope1" clears the flag, so updateNameProperties stops renaming the object.
        if (name.equals(new StringBuffer().append("VISA-VXI").append(chassisIndex).append("-").append(logicalAddress).toString())) {
            nameStandardFormat = true;
        } else {
            nameStandardFormat = false;
        }
    }
    
    //Update VXI11/VISA name properties based on chassis index and logical address
    protected final void updateNameProperties() {
        // For chassis 1 and address 24 this gives "VXI1::24::INSTR".
        rsrcName = new StringBuffer().append("VXI").append(chassisIndex).append("::").append(logicalAddress).append("::INSTR").toString();
        if (nameStandardFormat) {
            // Renames only objects still carrying a generated name, keeping any name the user
            // chose.
            this.setName(new StringBuffer().append("VISA-VXI").append(chassisIndex).append("-").append(logicalAddress).toString());
        }
    }
    
    //Parse the resource name to verify it is correct, then set the props accordingly
    private void parseName(String name) {
        //break apart: VXI0::10::INSTR
        int index1 = name.indexOf("::");
        if (index1 == -1) {
            return;
        }
        //Find the chassis index
        if (index1 == 3) {
            // indexOf at 3 means nothing sits between the three-letter prefix and "::", as in
            // "VXI::10::INSTR", so chassis 0 is used.
            chassisIndex = 0; //To handle VXI::*
        } else {
            // Takes the text after the first three characters, for example "0" from
            // "VXI0::10::INSTR", where index1 is 4.
            chassisIndex = str2num(name.substring(3,index1));
        }
        if (chassisIndex < 0) {
            return;
        }
        // The fields are set as soon as each part parses, so an early return can leave
        // chassisIndex or logicalAddress updated while rsrcName is not.
        String intermediateString = name.substring(index1+2,name.length());
        //Find the logical address
        index1 = intermediateString.indexOf("::");
        if (index1 == -1) {
            return;
        }
        // From the remainder "10::INSTR" this reads 10 as the logical address.
        logicalAddress = str2num(intermediateString.substring(0,index1));
        if (logicalAddress < 0) {
            return;
        }
        //Find the INSTR
        intermediateString = intermediateString.substring(index1+2,intermediateString.length());
        
        // The suffix check ignores case, so "instr" is accepted too.
        if (!intermediateString.toUpperCase().equals("INSTR")) {
            return;
        }
        
        //If reached here, then name was in correct format, so set up the rsrcName, others already done
        rsrcName = new StringBuffer().append("VXI").append(chassisIndex).append("::").append(logicalAddress).append("::INSTR").toString();
    }
    
    /////// ACTION LISTENER ///////
    //Timer callback
    public void actionPerformed(ActionEvent evt){
        //Evaluate Timer Callback
        eventTime = Calendar.getInstance();
        // Each tick records the time, but the callback only runs when a TimerFcn is set.
        if (timerFcn != Instrument.ACTION){
            executeEvent(TIMER_FCN,"Timer",eventTime,new ICEvent("Timer",Instrument.constructClockVector(eventTime)));
        }
    }
    
    /////// CONNECT ///////
    //Create the timer
    protected void createTimer(){
        // timerPeriod is in seconds and Timer takes milliseconds, so 1.5 becomes 1500.
        timer = new Timer((int)(timerPeriod*1000) , this, 1, 5, "VxiVisaTimer");
        timer.start();
        // Marks the timer as created, so addToPoller and closeHardware reuse it instead of making
        // another one.
        wasTimerStarted = true;
    }
    
    //Open instrument specific code
    protected void openHardware() throws TMException {
        // Checks for another open VxiVisa with exactly the same rsrcName string before creating
        // the session.
        if (isInUse()) {
            Instrument.displayError("The specified configuration: "+rsrcName+" is not available. "+Instrument.LINESEP+
                    "Use INSTRHWINFO for a list of available configurations."+" Use INSTRFIND to "+Instrument.LINESEP+
                    "determine if other instrument "+"objects are connected to the requested instrument.");
        }
        // A null result means the session could not be created and no handles are stored.
        int [] openStatus = visa.Create(this, rsrcName); //Returns vector [hSession (stored in handle), hResourceMgr (stored in defaultRM)]
        if (openStatus != null) {
            handle = openStatus[0];
            defaultRM = openStatus[1];
            getPropertyValuesUponConnecting();
        } else {
            Instrument.displayError("Could not open VISA object. Use INSTRHWINFO for a list of available configurations.");
        }
        // The second element of the alias lookup is parsed like a resource name, so chassisIndex
        // and logicalAddress follow what VISA resolved visaName to.
        Object [] result2 = visa.GetAliasInfo(this.visaName);
        if (result2 != null) {
            parseName((String)result2[1]);
        }
    }
    
    //Adds this instrument object to the Poller
    protected void addToPoller(){
        // Only objects whose VISA layer passed the async-read check at construction are polled.
        if(objectPolls){
            Poller.addInstrument(this);
        }
        
        // Without a TimerFcn the timer is neither created nor restarted.
        if(timerFcn == Instrument.ACTION){
            return;
        }
        
        if(!wasTimerStarted){
            createTimer();
        }
        else{
            // Reuses the timer kept on hold by closeHardware, applying any TimerPeriod change made
            // while closed.
            timer.setDelay((int)(timerPeriod*1000));
            timer.reset();
        }
    }
    
    //Update instrument specific properties on open
    protected void updatePropsOnOpen() throws Exception {
        // Holds the names of the properties that failed, one slot per try block below.
        String [] connectErrorPropArray = new String [7]; //Modify length when add props or change names
        int connectErrorCount = 0;
       
        // Fills the one-byte EOS buffer from the cached code before the hardware EOS settings are
        // applied.
        eosCharByteArray[0] = (byte)eosCharCode;
        // Each property is pushed in its own try block, so one failure does not stop the others;
        // the failures are gathered into a single warning.
        try {
            setHardwareEOIMode(eoiMode);
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "EOIMode"; }
        try {
            setHardwareEOSMode(eosMode);
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "EOSMode"; }
        try {
            setHardwareEOSChar(eosCharCode);
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "EOSCharCode"; }
        try {
            setHardwareMemoryIncrement(memoryIncrement);
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "MemoryIncrement"; }
        try {
            setHardwareTimeout(timeout);
            // Reads the timeout back, so the property shows the value the hardware actually
            // accepted.
            timeout = getHardwareTimeout(); //read back the value actually set
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "Timeout"; }
        
        try {
            setHardwareTriggerLine(triggerLine);
            // Turns on the trigger action skipped by setTriggerFcn while the object was closed;
            // this happens only after the line is written.
            if(triggerFcn != Instrument.ACTION){
                visa.EnableAction(this, handle, 204, 1);
            }
        } catch(Exception e) { connectErrorPropArray[connectErrorCount++] = "TriggerLine"; }
        
        if (connectErrorCount == 0) {
            return;
        }
        TMStringUtil.warning(constrctUpdatePropsOnOpenWarning(connectErrorPropArray));
    }
    
    
    //Close instrument specific code
    protected void closeHardware() throws Exception {
        // Polling and the timer stop before the session closes, so their callbacks do not run
        // against a closed handle.
        if(objectPolls){
            Poller.removeInstrument(this);
        }
        if(wasTimerStarted){
            timer.hold();
        }
       
        // Unmapping uses the session handle, so it must happen before Close; the fields are reset
        // to the same "0H" and 0 defaults listed in objectICProps.
        if (mappedMemorySize != 0) {
            visa.UnMapAddress(handle);
            mappedMemorySize = 0;
            mappedMemoryBase = "0H";
        }
        // Closes the session together with the resource manager returned by Create.
        int retStat = visa.Close(handle, defaultRM);
        if (retStat < 0) {
            Instrument.displayError("VISA: " + visa.TranslateErrorCode(handle, retStat));
        }
        return;
    }
    
    //Returns true if another open VISA-VXI object in this session uses the same resource
    private boolean isInUse() {
        VxiVisa visaVxi;
        // Walks every registered instrument object, but only VxiVisa instances with status OPEN
        // count.
        for (int i=0; i<allInstrumentObjects.size(); i++){
            Object obj = allInstrumentObjects.elementAt(i);
            if (obj instanceof VxiVisa) {
                visaVxi = (VxiVisa)obj;
                if (visaVxi.rsrcName.equals(rsrcName) & (visaVxi.status == OPEN)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /////// DEALLOCATE CALLBACKS ///////
    protected void disposeMLArrayRefs(){
        // The superclass callbacks are freed first, then the two callbacks owned by this class.
        superDisposeMLArrayRef(); //Deallocate callbacks in superclass
        
        //Deallocate the memory
        if (interruptFcn != Instrument.ACTION) {
            interruptFcn.dispose();
        }
        if (triggerFcn != Instrument.ACTION) {
            triggerFcn.dispose();
        }
        if (timer != null) {
            // Detaches this object from the timer, so later ticks do not reach a disposed object;
            // the timer itself is left as is.
            timer.removeActionListener(this);
        }
        return;
    }
    
    //////////////////////////////////////
    public void interruptAction(){ //Interrupt Action
        
        // Runs the InterruptFcn only when one is set; INTERRUPT_FCN selects its slot in
        // disabledCallbacks.
        if(!interruptFcn.equals(Instrument.ACTION)){
            eventTime = Calendar.getInstance();
            executeEvent(INTERRUPT_FCN,"Interrupt",eventTime,new ICEvent("Interrupt",Instrument.constructClockVector(eventTime)));
        }
    }
    
    //Trigger Action; the reported trigger id is offset by 10
    public void triggerAction(int trigID) {
        if (!triggerFcn.equals(Instrument.ACTION)) {
            eventTime = Calendar.getInstance();
            // A reported id of 12, for example, reaches the callback as 2.
            executeEvent(TRIGGER_FCN,"Trigger",eventTime,new ICEvent("Trigger",trigID - 10,Instrument.constructClockVector(eventTime)));
        }
    }
    
    //The trigger method
    public void trigger() throws TMException {
        // The object state is checked before the VISA call; the local status below hides the
        // object's status field within this method.
        verifyObjectState();
        int status = visa.Trigger(handle);
        if (status < 0) {
            Instrument.displayError("VISA: " + visa.TranslateErrorCode(handle, status));
        }
    }
    
    /////////////////////////////////////////////////
    // Object Specific IC Props
    //////////////////////////////////////////////////
    static ICProp [] objectICProps = {
            new ICProp("Alias" , "string", "none", "", "", "always", 1, 0),
            new ICProp("ByteOrder" , "string", "enum", byteOVals, "littleEndian", "never", 0, 0),
            new ICProp("BytesAvailableFcnMode" , "string", "enum", dModeVals, "eosCharCode", "whileOpen", 0, 0),
            new ICProp("ChassisIndex", "double", "none", "", "", "whileopen", 1, 0),
            new ICProp("CompareBits", "double", "bounded", comVals, new Integer(8), "never", 1, 2),
            new ICProp("EOIMode", "string", "enum", boolVals, "on", "never", 1, 0),
            new ICProp("EOSCharCode" , "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1, 0),
            new ICProp("EOSMode", "string", "enum", EOSMVals, "none", "never", 1, 0),
            new ICProp("InterruptFcn", "callback", "callback", "", "", "never", 1, 0),
            new ICProp("LogicalAddress", "double", "none", "", new Integer(0), "whileOpen", 1, 0),
            new ICProp("MappedMemoryBase", "string", "none", "", "0H", "always", 1, 0),
            new ICProp("MappedMemorySize", "double", "none", "", new Integer(0), "always", 1, 0),
            new ICProp("MemoryBase", "string", "none", "", "0H", "always", 1, 0),
            new ICProp("MemoryIncrement", "string", "enum", MIncVals, "block", "never", 1, 0),
            new ICProp("MemorySize", "double", "none", "", new Integer(0), "always", 1, 0),
            new ICProp("MemorySpace", "string", "enum", MSpVals, "A16", "always", 1, 0),
            new ICProp("RsrcName", "string", "none", "", "", "always", 1, 0),
            new ICProp("Slot", "double", "none", "", new Integer(0), "always", 1, 0),
            new ICProp("TriggerFcn", "callback", "callback", "", "", "never", 1, 0),
            new ICProp("TriggerLine", "string", "enum", TRIGGER_LINES, "TTL0", "never", 1, 0),
            new ICProp("TriggerType", "string", "enum", TRIGGER_TYPES, "hardware", "never", 1, 0),
            new ICProp("Type" , "string", "none", "", "visa-vxi", "always", 0, 0)
    };
    
    //Update some of the values for objectICProps array of objects
    protected void updateObjectSpecificProperties(ICProp [] props){
        // Matches entries by name, so entries this class does not know about pass through
        // unchanged.
        for (int i=0; i<props.length; i++){
            String tempName = props[i].name;
            if(tempName.equals("ChassisIndex")){
                props[i].setDefaultValue(new Integer(chassisIndex));
            }
            else if(tempName.equals("LogicalAddress")){
                props[i].setDefaultValue(new Integer(logicalAddress));
            }
            else if(tempName.equals("Name")){
                // Uses the same "VISA-VXI" pattern as the constructor and nameStandardFormat, so
                // the default name matches a generated one.
                props[i].setDefaultValue(new StringBuffer().append("VISA-VXI").append(chassisIndex).append("-").append(logicalAddress).toString());
            }
            else if(tempName.equals("RsrcName")){
                props[i].setDefaultValue(rsrcName);
            }
            else if(tempName.equals("Alias")){
                props[i].setDefaultValue(alias);
            }
        }
    }
    
    // For IC
    public static ICProp[] getProperties() {
        // Static, so it returns the merged table with the static defaults only, without any
        // per-object values.
        return DefaultICProp.addObjectProps(objectICProps);
    }
    
    //////// DISPLAY ////////
    //Object display
    public String display(){
        
        // A deleted or invalid object shows the shared invalid text instead of its properties.
        if(!isvalid()){
            return Displays.invalidDisplay();
        }
        
        StringBuffer disp = new StringBuffer();
        disp.append(LINESEP).append("   VISA-VXI Object Using ").append(info[2]).append(" Adaptor : ").append(name).append(LINESEP).append(LINESEP);
        disp.append("   Communication Address ").append(LINESEP).append("      ChassisIndex:       ").append(chassisIndex).append(LINESEP);
        disp.append("      LogicalAddress:     ").append(logicalAddress).append(LINESEP).append(LINESEP);
        // status, transferStatus and the converted recordStatus are all used as indexes into their
        // label arrays.
        disp.append("   Communication State ").append(LINESEP).append("      Status:             ").append(STATUS_ENUM[status]).append(LINESEP);
        disp.append("      RecordStatus:       ").append(RECORD_STATUS_ENUM[bool2int(recordStatus)]).append(LINESEP).append(LINESEP);
        disp.append("   Read/Write State  ").append(LINESEP).append("      TransferStatus:     ").append(TRANSFER_STATUS_ENUM[transferStatus]).append(LINESEP);
        disp.append("      BytesAvailable:     ").append(bytesAvailable).append(LINESEP);
        disp.append("      ValuesReceived:     ").append(valuesReceived).append(LINESEP);
        disp.append("      ValuesSent:         ").append(valuesSent).append(LINESEP).append(" ").append(LINESEP);
        
        return disp.toString();
    }
    
    //////// SETDISPLAY ////////
    // Settable property display
    public String setDisplay(){
        // Fixed text: the shared settable list followed by the VISA-VXI entries, with braces
        // marking the same defaults given in objectICProps.
        StringBuffer disp = new StringBuffer();
        disp.append(Displays.getSetDisplay());
        disp.append("    VISA-VXI specific properties:").append(LINESEP);
        disp.append("    ChassisIndex").append(LINESEP);
        disp.append("    EOIMode: [ {on} | off ]").append(LINESEP);
        disp.append("    EOSCharCode").append(LINESEP);
        disp.append("    EOSMode: [ {none} | read | write | read&write ]").append(LINESEP);
        disp.append("    InterruptFcn: string -or- function handle -or- cell array").append(LINESEP);
        disp.append("    LogicalAddress").append(LINESEP);
        disp.append("    MemoryIncrement [ {block} | FIFO ] ").append(LINESEP);
        disp.append("    TriggerFcn: string -or- function handle -or- cell array").append(LINESEP);
        disp.append("    TriggerLine: [ {TTL0} | TTL1 | TTL2 | TTL3 | TTL4 | TTL5 | TTL6 | TTL7 | ECL0 | ECL1 ]").append(LINESEP);
        disp.append("    TriggerType: [ {hardware} | software ] ").append(LINESEP).append(" ").append(LINESEP);
        return disp.toString();
    }
    
}// END class VxiVisa

//////////// END OF FILE ////////////
