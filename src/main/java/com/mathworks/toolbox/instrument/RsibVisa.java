package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

/*
 * Java Class RsibVisa:  an Instrument subclass that provides
 * an interface to a RSIB VISA object.
 */
 public class RsibVisa extends InstrumentAsync implements ActionListener {
     // Properties
     private static final int EOIMODE = 100;

     private static final int TIMEOUT = 104;
     // for RSIB protocol instruments
     protected String remoteHost = "";
     // VISA InstrHardwareInfo fields
     protected static final int SUCCESS = 0;
     protected static final int ADAPTOR_DLL_NAME = 0;
     protected static final int ADAPTOR_DLL_VERSION = 1;
     // RSIB and GPIB hardware info
     protected static final int ADAPTOR_NAME = 2;
     private Object[] info;
     protected static final String[] HWINFO_FIELDS = {"adaptordllname", "adaptordllversion", "adaptorname", "vendordllname", "vendordriverdescription", "vendordriverversion"};


     // Ids of the pending asynchronous read and write operations.
     private int readId;
     private int writeId;
     // Error Messages
     protected static final String HW_NOT_AVAILABLE_ERROR = new StringBuffer().append("Use INSTRHWINFO for a list of available configurations. Use INSTRFIND to ").append(LINESEP).append("determine if other instrument objects are connected to the requested instrument.").toString();

     private int oldTransferStatus;

     /**
      * VISA object used to access the hardware.
     */
	protected VISA visa;
	private int defaultRM;

	/**
	 * Alias of the instrument.
	 */
     protected String alias = "";

     /** Whether the EOI line is asserted at the end of a write. */
     protected boolean eoiMode = true;

     /** Location of instrument. */
     protected String rsrcName = "";
	/**
	 * The name the object was constructed with.
	 */
     protected String visaName;

     /** Are we using an alias or a rsrcName. */
     protected boolean useAlias;
     /**
      * Determines whether the name is in the standard format.
     */
     protected void nameStandardFormat() {
         // True only while the name still equals the generated form, so later RemoteHost changes
         // rename only objects that were never given a custom name.
         nameStandardFormat = (name.equals("VISA-RSIB-"+remoteHost));
     }
      /**
      * Updates rsrcName and, if in standard format, the name.
     */
     protected void updateNameProperties() {
		 // Rebuilt from remoteHost alone, replacing any rsrcName taken from the constructor
		 // argument or an alias.
		 rsrcName = "RSIB"+"::"+remoteHost+"::INSTR";
         if (nameStandardFormat) {
             setName("VISA-RSIB-"+remoteHost);
         }
     }


 // ---------------------start constructor ----------------
	/**
  * constructs a RsibVisa object.
 */

    public RsibVisa() {
	  	 readId = 0;
	  	 writeId = 0;
         info = new Object[6];
         oldTransferStatus = IDLE;
	  deleteInstrumentObject(this);
	}

    /**
     * constructs a RsibVisa object.
     */

	public RsibVisa (String adaptor,
                            String vendor,
                          String visaName,
                          String alias)
	throws TMException
	 {
	  	 readId = 0;
	  	 writeId = 0;
         info = new Object[6];
         oldTransferStatus = IDLE;
         if ( !IS_TOOLBOX_INSTALLED ) {
			displayError("Undefined function or variable 'visa'.");
     	 }
	     try {
              this.visaName = visaName;
              rsrcName = visaName;
              try {
                   // Parsing runs before name is built below, so the generated name picks up
                   // remoteHost. Any parse exception is dropped, leaving remoteHost "" and
                   // rsrcName as passed in.
                   parseName(visaName);
              }
              catch (Exception e) {
              }
              this.alias = alias;
              // An empty alias means no alias. A null alias throws here and surfaces through the
              // catch below as a TMException.
              useAlias = !alias.equals("");
			// Stored as adaptor + FILESEP + vendor; constructorargs splits at the last FILESEP, so
			// the vendor part must not contain FILESEP.
			info[ADAPTOR_DLL_NAME] = adaptor + FILESEP + vendor;
			info[ADAPTOR_DLL_VERSION] = jarVersion();
			info[ADAPTOR_NAME] = getVendorName(vendor);

              // Needs info[ADAPTOR_DLL_NAME] filled in first, since it names the library to load.
              visa = VISA.createVisaObject("rs", (String)info[ADAPTOR_DLL_NAME]);
              name = "VISA-"+ "RSIB" + "-" + remoteHost;
              type = "visa-rsib";
              displayName = "VISA-" + "RSIB";
              objectProps = DefaultICProp.addObjectProps(objectICProps);
         } catch (Exception ex) {
             // Removes the half-built object from the instrument list before the failure is
             // rethrown.
             deleteInstrumentObject(this);
			throw new TMException(ex.getMessage());
         }
	 }

	/**
	 * Splits a name such as "RSIB::myhost::INSTR" into remoteHost "myhost" and rebuilds rsrcName
	 * in that canonical form. The first segment is not checked and only the last is compared
	 * case-insensitively. With fewer than two "::" nothing changes; if the last segment is not
	 * INSTR, remoteHost is already set but rsrcName is left as it was.
	 */
	private void parseName(String rsrc) {
        int index1 = rsrc.indexOf("::");
        if (index1 == -1)
           return;

        String rest = rsrc.substring(index1 + 2, rsrc.length());
        int index2 = rest.indexOf("::");
        if (index2 == -1)
           return;
        remoteHost = rest.substring(0, index2);

        rest = rest.substring(index2 + 2, rest.length());

        if (!rest.toUpperCase().equals("INSTR"))
           return;

		rsrcName = "RSIB"+"::"+remoteHost+"::INSTR";
    }

  /*****************************************************************************
   * References to MATLAB interpreter objects -- not allowed to be persistent
   *****************************************************************************/

  protected void disposeMLArrayRefs() {
    superDisposeMLArrayRef();
	if ( this.timer != null) {
		this.timer.removeActionListener(this);
	}
  }

 // ----------------public get and set methods---------------------
     public Object[] getNonDefaultPVPairs() {
         Vector pvPairs = this.getPVPairs();

         // EOIMode is always listed, whatever its value.
         addPVPair(pvPairs,"EOIMode",bool2OnOff(eoiMode));
         // add BytesAvailableFcnMode str since String default value is ""
         if (bytesAvailableFcnMode == Instrument.BYTE) {
             pvPairs.addElement("BytesAvailableFcnMode");
             pvPairs.addElement("byte");
         }

         Object[] pairs = new Object[pvPairs.size()];
         for (int i=0; i < pvPairs.size(); i++) {
             pairs[i] = pvPairs.elementAt(i);
         }
         return pairs;
     }
	/**
	  * Set the Alias of a RsibVisa object
	  * @param Alias  A String specifying an alias assigned to
	  * the instrument
	 */
	public void setAlias(String Alias)
	throws TMException
	{
		// throw error since not allowed
    	displayError(createReadOnlyPropertyError("Alias"));
	}
	/**
	  * Gets the alias of a RsibVisa object.
	  * @return the alias
	 */
	public String getAlias()
	{
		return alias;
	}

	/**
	  * Controls whether the instrument objects writes out the
       * end-of-information line at the end of a write operation
	  * @param EOIMode  Boolean value:
	  * true = on and false = off
	 */
	public final void setEOIMode(boolean EOIMode)
	throws TMException
	{
        // Status 0 is closed. Only the field is stored then, and updatePropsOnOpen pushes it to
        // the hardware on open. When open, the hardware is set first, so a hardware failure leaves
        // the field unchanged.
        if (this.status == CLOSED) {
            eoiMode = EOIMode;
            postPropertyChangedEvent("EOIMode",bool2OnOff(eoiMode));
        }
        else {
            try {
                setHardwareEOIMode(EOIMode);
                eoiMode = EOIMode;
                postPropertyChangedEvent("EOIMode",bool2OnOff(eoiMode));
            }
            catch (Exception ex) {
                displayError(ex.getMessage());
            }
        }
	}

    /**
      * getEOIMode method returns boolean value of whether
      * instrument object writes out the
      * end-of-information line at the end of a write operation
     */
	public final boolean getEOIMode() {
		return eoiMode;
	}


    /**
      * Set the RemoteHost of a RsibVisa object
      * @param host  A String specifying the remote host of
      * the instrument
     */
    public final void setRemoteHost(String host)
    throws TMException
    {
         if (useAlias) {
                displayError("RemoteHost cannot be set for a VISA object that has an alias.");
         }
	  if (status == OPEN) {
	       displayError("RemoteHost cannot be set while OBJ is open.");
	  }
      remoteHost = host;
      postPropertyChangedEvent("RemoteHost",remoteHost);
      // Must follow the assignment, because the resource name and the standard-format name are
      // derived from remoteHost.
      updateNameProperties();
    }
    /**
	  * Gets the RemoteHost of a RsibVisa object.
	  * @return the RemoteHost
	 */
	public final String getRemoteHost()
	{
		return remoteHost;
	}

    /**
      * Set the RsrcName of a RsibVisa object
      * @param name  A String specifying the resource name of
      * the instrument
     */
    public void setRsrcName(String name)
    throws TMException
    {
         // throw error since not allowed
    	  displayError(createReadOnlyPropertyError("RsrcName"));
    }
    /**
	  * Gets the RsrcName of a RsibVisa object.
	  * @return the RsrcName
	 */
	public String getRsrcName()
	{
    	return rsrcName;
	}
 // ----------------end public get and set methods---------------------
 // ----------------start protected set hardware properties-------------
	protected void setHardwareEOIMode(boolean EOIMode)
	throws TMException
	{
		visa.setProperty(handle,EOIMODE,bool2int(EOIMode));
	}
	// Sets Timeout hardware property.

	protected void setHardwareTimeout(double timeout) throws TMException {
		visa.setHardwareTimeout(handle,timeout, TIMEOUT);
	}

	// Gets Timeout hardware property in seconds.

	protected double getHardwareTimeout() {
		// The hardware value is in milliseconds; 10000 gives 10.0 seconds.
		return visa.Get(handle,TIMEOUT)/1000.0;
	}

 // ----------------end protected set hardware properties-------------


	// ----------------protected ----------------------------------


	public String[] getBrowserInfo(){
        String[] browserInfo = {"Remote host:", remoteHost};
        return browserInfo;
    }
    //Start PollingTimer Methods
    //Required to use com.mathworks.util.Timer

    public void actionPerformed(ActionEvent event) {
	  eventTime = Calendar.getInstance();
      // With timerFcn equal to ACTION no Timer event is queued, and addToPoller never starts the
      // timer.
      if (timerFcn != ACTION) {
        executeEvent(TIMER_FCN,"Timer",eventTime,new ICEvent("Timer",Instrument.constructClockVector(eventTime)));
	}
    }
    //END PollingTimer Methods


    protected void createTimer() {
        // The period is converted from seconds to milliseconds and truncated: 0.5 gives 500,
        // 0.0005 gives 0.
        timer = new Timer((int)(timerPeriod * 1000), this, 1, 5, "RsibVisaTimer");
        timer.start();
        wasTimerStarted = true;
    }
 // ----------------end protected---------------------------------

 /**
  * Opens hardware and performs any necessary hardware actions when
  * instrument object is connected to an instrument.
  * @exception TMException		error in opening instrument
 */
 protected void openHardware() throws TMException
 {
    int[] retstatus = null;
    Object[] args;
    String rsrc;

    // Only one open RsibVisa per remote host. This object is still closed here, so it does not
    // count against itself.
    if (isInUse())
		displayError("The specified configuration: "+rsrcName+" is not available.  "+LINESEP+HW_NOT_AVAILABLE_ERROR);

    rsrc = rsrcName;
    // Returns the session handle and the resource manager. Both are kept because Close needs both.
    retstatus = visa.Create(this,rsrc);
    if ( retstatus != null ){
    	handle = retstatus[0];
    	defaultRM = retstatus[1];
	}
    else{
		displayError("Could not open VISA object." + " Use INSTRHWINFO for a list of available configurations.");
	}
	// If the name resolves as an alias, the host and resource name are refreshed from the alias
	// entry.
	args = visa.GetAliasInfo(visaName);
	if (args != null)
	  parseName((String)args[1]);
 }

 /**
 * returns true if another RsibVisa object with the same remote host is open and false otherwise.
 */
	protected boolean isInUse() {
		for (int i = 0; i < Instrument.allInstrumentObjects.size(); i++) {
			Object o = Instrument.allInstrumentObjects.elementAt(i);
			if (o instanceof RsibVisa) {
				RsibVisa obj = (RsibVisa) o;
				if (obj.remoteHost.equals(remoteHost) && (obj.status == OPEN))
					return true;
			}
		}
		return false;
	}

 /**
  * Sets hardware properties on open.
  * @exception TMException  		error in setting property
 */
 protected void updatePropsOnOpen() throws TMException {
    setHardwareEOIMode(eoiMode);

      setHardwareTimeout(timeout);
      // Read back because the hardware may round the requested timeout.
      timeout = getHardwareTimeout(); // since hardwareTimeout may not be exactly timeout
 }

 /**
  * returns true if object allows asychronous operations.
 */
	public boolean supportsAsynchronousOperations()
{
	// verifyReadOperation always rejects async reads, and verifyWriteOperation rejects format 1.
	return false;
}

 /**
  * Adds instrument to event polling queue.
 */
    protected void addToPoller()
	{
	if (timerFcn == ACTION) {
		return;
		}
	// The first call creates and starts the timer; later calls reuse it with the current period.
	if (wasTimerStarted == false) {
		createTimer();
		}
	else {
		timer.setDelay((int)(timerPeriod*1000));
		timer.reset();
	}
}
 /**
  * Performs hardware actions necessary to close instrument.
  * @exception TMException      error in performing hardware actions.
 */
 protected void closeHardware() throws TMException
 {
    int stat;

	// The timer is only held, not discarded, so addToPoller can restart it after a reopen.
	if (wasTimerStarted)
    	timer.hold();
    stat = visa.Close(this.handle,defaultRM);
    if (stat < 0)
    	displayError("VISA: " +
					visa.TranslateErrorCode(this.handle, stat));
 }

    /*****************************************************************************
	 * STOPASYNC FUNCTIONS
	  *****************************************************************************/
	 /**
	   *  Stops any pending asynchronous operations
	   **/
	protected void hardwareStopAsync() {
		// Saved before stopping so getAsyncActionType can still tell which transfer was active
		// once transferStatus is reset. Status 1 is a read and 2 is a write.
		oldTransferStatus = transferStatus;
		switch (transferStatus) {
			case READ:
			visa.StopAsync(handle, readId);
			break;
			case WRITE:
			visa.StopAsync(handle, writeId);
			break;
		}
	}

 /*****************************************************************************
   * abstract functions from Instrument
  *****************************************************************************/
 /**
  * Returns the object's constructor arguments.
 */
     public final Object[] constructorargs()
    {
         String rawName = (String)info[ADAPTOR_DLL_NAME];
         // Undoes the join made in the constructor: "a" + FILESEP + "rs" gives {"a", "rs"}.
         int index = rawName.lastIndexOf(FILESEP);
		Object[] retval = new Object[4];
		retval[0] = rawName.substring(0,index);
		retval[1] = rawName.substring(index + 1);
		retval[2] = rsrcName;
		retval[3] =  alias;
		return retval;
	}
 /**
  * Returns the object's constructor as a string.
 */
     public final String getConstructor()
	{
		Object adaptorName = info[ADAPTOR_NAME];
		return "visa('" + adaptorName + "', '" + rsrcName + "');";
	}
 /**
  * Returns the object's constructor description.
 */
     public String getConstructorDescription()
     {
        return "Vendor - "+info[ADAPTOR_NAME]+", Resource Name - "+rsrcName;
	}
 /**
  * Returns the object's INSTRFIND arguments.
 */
     public String getInstrfindArgs()
	{
	        String dquote = "'";
           return "("+dquote+"Type"+dquote+", "+dquote+type+dquote+", "+
                  dquote+"RsrcName"+dquote+", "+dquote + rsrcName+
                  dquote +", "+ dquote+"Tag"+dquote+", "+dquote+tag+dquote+");";
	}

 // ----------------protected functions---------------------------------
    protected void hardwareFlushInput(){
    }
    protected void hardwareFlushOutput() throws TMException{
    	// Only a pending write is stopped; hardwareFlushInput does nothing.
    	oldTransferStatus = transferStatus;
    	switch (transferStatus) {

			case WRITE:
			visa.StopAsync(handle,writeId);
			break;
        }
    }
 /**
  * Determines whether Asynchronous operation is supported and if not throws
  * error.
  * @exception TMException      error is object does not support asynchronous operations.
 */
    protected void verifyWriteOperation(int format) throws TMException{
    	if (format == 1) {
			displayError("Asynchronous operation is not supported for VISA-RSIB objects.");
		}
	}
 /**
  * Throws an error since asynchronous read operations are not supported.
  * @exception TMException      error since object does not support asynchronous operations.
 */
    protected void verifyReadOperation() throws TMException{
		displayError("Asynchronous operation is not supported for VISA-RSIB objects.");
	}

   /**
    * Return int describing type of action to perform
    */
   public int getAsyncActionType(int actionType, int valuesRequested)
   {
     int retval = actionType;

     // For action 0 it returns 2 when a write is or was active, 0 for a read, and -1 when neither.
     // The current status wins over the saved one.
     if (actionType == 0)
       {
         // Note: go with the one that's currently active
         if (transferStatus == WRITE)
           retval = 2;
         else if (transferStatus == READ)
           retval = 0;

         else if (oldTransferStatus == WRITE)
           retval = 2;
         else if (oldTransferStatus == READ)
           retval = 0;
         else
           retval = -1;
       }
       return retval;
   }

 // ----------------end protected functions---------------------------------

 // ----------------Protected methods----------------------

 /**
  * This method overrides inherited AsyncInstrument's method.
 */
    protected String getAsciiMessage(Object[] data){
      return getAsciiMessage(data, 0, 0);
    }
 /**
  * This method overrides inherited AsyncInstrument's method.
 */
    protected String getAsciiMessage(String data){
      return getAsciiMessage(data, 0, 0);
    }
 /**
  * Sets transfer status to writing or idle.
 */
    protected void updateWriteTransferStatus(boolean isActive)
	{
        // 2 marks a write in progress and 0 idle.
        if (isActive)
        transferStatus = WRITE;
        else
		transferStatus = IDLE;
	}
 // Write ASCII buffer to hardware.

   protected int writeAsciiToHardware(String str) {
	int size = str.length();
	return visa.Write(handle, str,size);
	}
 // Write binary buffer to hardware.

	protected int writeBinaryToHardware(Object data, int count, int dataType)
	{
		int bytesWritten;
	    int visaDataType = dataType;

	  // Bytes are swapped only when ByteOrder differs from the platform order. A swap failure
	  // returns -1 without writing anything.
	  if (Instrument.platform != byteOrder) {
	    try {
	      data = BinarySwapBytes.swap(data, dataType, count);
	    } catch (Exception ex) {
	      return -1;
	    }
	  }

	  bytesWritten = visa.writeBytes(this.handle, data, count, visaDataType);
	  return bytesWritten;

	}
    
 public int writeBinaryToHardwareAsync(byte[] data){
		int retval = visa.WriteBinaryByteAsync(handle, data, data.length);
		// A negative result is an error and leaves the previous writeId in place.
		if ( retval >= 0)
			writeId = retval;
		return retval;
}
    
 /**
  * Returns String with terminator sequences removed.
  * This method overrides inherited AsyncInstrument's method.
 */
    protected String removeTerminator(String inputStr){
        return removeTerminator(inputStr, 0, 0);
    }

    protected int getReadTerminatorSize() {
		// Fixed at one byte regardless of the configured terminator.
		return 1;
	}

 // Reads ASCII data from the hardware.

    protected Object[] readAsciiFromHardware(int size, double waitCondition) {
	return visa.Read(handle,size);
    }

  // Reads binary data from the hardware.
    protected Object[] readBinaryFromHardware(int numberToRead, double waitCondition) {
	    return visa.ReadBinary(this.handle, numberToRead, 0);
    }

 	public byte[] readAsynchronousDataFromHardware(int numberToRead) {
		return visa.GetAsyncReadData(handle, numberToRead);
	}
   
   public int readBinaryFromHardwareAsync(int readCount) {
		int retval;
		retval = visa.ReadBinaryByteAsync( handle, readCount);
		if ( retval >= 0)
			readId = retval;
		return retval;
	}

	protected int okToGenerateTerminatorBytesAvailableEvent(byte[] bytes) {
		return 0;
	}

  /*************************Error handling***********************************/
   protected String getErrorMessageFromHardware(int errorcode) {
		return "VISA: " +
					visa.TranslateErrorCode(this.handle, errorcode);
										}
// The success value for RSIB operations is 0.
    protected int getSuccessValue() {
		return 0;
	}
    protected String wasAsciiReadSuccessful(String buffer, int size, int numRead) {
      String errmsg = "";
		switch (size) {
		case 0:
			// With size 0 the read runs to EOI. It counts as overflow only when numRead is 0 and
			// the buffer is exactly inputBufferSize long.
			if ((numRead == 0) && (buffer.length() == inputBufferSize) ) {
				errmsg = "The input buffer was filled before the EOI line was asserted.";
			}
			break;
		default:
			// With a nonzero size, any length other than size is reported.
			if (buffer.length() != size ) {
				errmsg = "The EOI line was asserted before SIZE values were available.";
			}
			break;
		}

		return errmsg;
	}

	protected String wasBinaryReadSuccessful(int valuesRead, int size, String data,
                                             int precision) {
		// A non-empty data string is returned unchanged as the message, before any count check.
		if ( !data.equals("")) {
			return data;
		}
		if (valuesRead < size) {
			return "The EOI line was asserted before SIZE values were available.";
		}
		return "";
	}
// returns the timeout message depending on whether any bytes were read
	protected String getTimeoutMessage(int bytesRead, int precision) {
		if ((bytesRead == 0)) {
				return "A timeout occurred before the EOI line was asserted.";
		}
		else {

			return "A timeout occurred before the EOI line was asserted or SIZE values were available.";
		}
	}
 // ----------------hardware operations----------------------
    /**
     * sends a trigger to the instrument.
     * */
    protected void hardwareGPIBTrigger()
	throws TMException
	{
    	int errorcode = visa.Trigger(handle);
		if (errorcode < 0) {
    		displayError(getErrorMessageFromHardware(errorcode));
		}
    }

   /**
     * sends a clear command to the instrument.
     */
    protected void hardwareGPIBClear()
	throws TMException
	{
    	int errorcode = visa.Clear(handle);
		if (errorcode < 0) {
    		displayError(getErrorMessageFromHardware(errorcode));
		}
    }

/* ObjectHardwareInfo returns a object-specific hardware info structure */
	public Object ObjectHardwareInfo() {
		return visa.ObjectHardwareInfo(info, handle);
	}
	protected Object[] getHwInfoStruct(){
		// The call's return value is dropped; info is returned as it stands after the call.
		ObjectHardwareInfo();
		return info;
    }

   /**
	 * Returns the instrument-type-specific hardwareinfo field names used to display instrhwinfo() info.
	 * Note names follow Fieldnames returned by INSTRHWINFO.
	*/
    protected String[] getHwInfoFields() {
		return HWINFO_FIELDS;
	}
    /* RsibVisa object properties */
     protected static final String dModeVals [] = {"byte"};
     protected static final Object comVals[] = { new Double(8)};

 // ---------------- set/get static method for object properties ----------------          
     static ICProp[] objectICProps = {
        new ICProp("Alias","string","none","","","always",1,0),
        new ICProp("ByteOrder","string","enum",byteOVals,"littleEndian","never",0,0),
        new ICProp("BytesAvailableFcnMode", "string", "enum", dModeVals,"byte","whileOpen",0, 0),
        new ICProp("EOIMode","string","enum",boolVals,"on","never",1,0),
        new ICProp("RemoteHost","string","none","","","whileOpen",1,0),
        new ICProp("RsrcName","string","none","","","always",1,0),
        new ICProp("Type",        "string",   "none",     "",     "visa-rsib",     "always",0,0)
  };
   /**
    * Defaults for Name, RemoteHost, RsrcName and Alias follow this object's current values rather
    * than the static table.
    */
   protected void updateObjectSpecificProperties(ICProp[] prop) {
       for (int i=0; i < prop.length; i++) {
            String propName = prop[i].name;
            if (propName.equals("Name")) {
                prop[i].setDefaultValue("VISA-RSIB-"+remoteHost);
            }
            else if (propName.equals("RemoteHost")) {
                prop[i].setDefaultValue(remoteHost);
            }
            else if (propName.equals("RsrcName")) {
                prop[i].setDefaultValue(rsrcName);
            }
            else if (propName.equals("Alias")) {
                prop[i].setDefaultValue(alias);
            }
        }
     }

	public static ICProp[] getProperties()
    {
       return DefaultICProp.addObjectProps(objectICProps);
    }

 /**
  * method for display(obj)
 */
     public String display()
   {
      if (!isvalid())
         return Displays.invalidDisplay();

    return LINESEP+
                "   VISA-RSIB Object Using "+info[ADAPTOR_NAME]+" Adaptor : "+name+LINESEP+LINESEP+
		        "   Communication Address "+ LINESEP +
                "      RemoteHost:         "+remoteHost+LINESEP+LINESEP+
                "   Communication State "+ LINESEP +
                "      Status:             "+Instrument.STATUS_ENUM[status]+LINESEP+
                "      RecordStatus:       "+Instrument.RECORD_STATUS_ENUM[bool2int(recordStatus)]+LINESEP+LINESEP+
                "   Read/Write State  " + LINESEP +
                "      TransferStatus:     "+TRANSFER_STATUS_ENUM[transferStatus]+LINESEP+
                "      BytesAvailable:     "+bytesAvailable+LINESEP+
                "      ValuesReceived:     "+valuesReceived+LINESEP+
                "      ValuesSent:         "+valuesSent+LINESEP+
                " " + LINESEP;
    }
      public String setDisplay(){

        return Displays.getSetDisplay()+
                   "    VISA-RSIB specific properties:"+LINESEP+
			       "    EOIMode: [ {on} | off ]"+LINESEP+
			       "    RemoteHost"+LINESEP+
                   " " + LINESEP;
    }
   }
