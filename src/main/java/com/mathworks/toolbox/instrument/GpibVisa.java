package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
  * VISA-GPIB instrument object.
  */

public class GpibVisa extends Gpib implements ActionListener
{
  // VISA attribute identifiers passed to the adaptor
  private static final int EOIMODE = 100;
  private static final int EOSMODE = 101;
  private static final int EOSCHAR = 102;
  private static final int COMPAREBITS = 103;
  private static final int TIMEOUT = 104;

  protected static final int SUCCESS = 0;

  protected VISA visa;
  protected String alias = "";
  protected String rsrcName = "";
  protected String visaName;
  protected boolean useAlias;
  protected int defaultRM;

  // hardware info; starts with the adaptor path, the adaptor version and the vendor name
  protected Object[] info = new Object[6];
  /**
   * One name per info slot, in the same order; getHwInfoStruct returns info indexed against these.
   */
  protected static final String[] HWINFO_FIELDS =
  {
  		"adaptordllname", "adaptordllversion", "adaptorname",
  		"vendordllname", "vendordriverdescription", "vendordriverversion"
  };

  private int readId = 0;
  private int writeId = 0;
  private int oldTransferStatus = IDLE;	
  private boolean objectPolls = false;

  /**
    * Constructor
    */
  public GpibVisa()
  {
    // An object built without arguments is passed straight to deleteInstrumentObject, so it is
    // never left as a usable instrument.
    deleteInstrumentObject(this);
  }
  
  /**
    * Complete constructor for the GpibVisa Object
    * @param vendorDir vendor directory name
    * @param adaptorName adaptor name
    * @param address1 resource name or alias
    * @param address2 alias or ""
    */
  public GpibVisa(String vendorDir,
                  String adaptorName,
                  String address1,
                  String address2) throws TMException
  {
    // check if toolbox installed (is done so for every visa constructor call)
    if (!Instrument.IS_TOOLBOX_INSTALLED)
      Instrument.displayError("Undefined function or variable 'visa'.");
    
    // Any failure below deletes the half-built object and is rethrown as a TMException carrying
    // only the message.
    try
    {	
      // address1 = resource name or "alias"
      // address2 = alias or ""
      visaName = address1;
      // rsrcName starts as the raw text and is replaced with the canonical form only if parseName
      // accepts it; parse errors are swallowed so an unparsable name still constructs.
      rsrcName = visaName;
      try { parseName(visaName); }
      catch (Exception e) { }
      
      alias = address2;
      // Any non-empty second argument counts as an alias, and from then on the address setters
      // report an error.
      useAlias = !alias.equals("");
      // constructorargs splits this at the last FILESEP again, e.g. "a/b" and "c" give "a/b/c" and
      // back "a/b" and "c".
      info[0] = (new StringBuffer()).append(vendorDir).append(Instrument.FILESEP).append(adaptorName).toString();
      info[1] = Instrument.jarVersion(); // adapter dll version
      info[2] = getVendorName(adaptorName);
      // Must follow the info[0] and info[2] assignments, whose values it consumes.
      visa = VISA.createVisaObject((String) info[2], (String) info[0]);
      
      // A secondary address of 0 is left out of the name: board 0, primary 1 gives "VISA-GPIB0-1";
      // secondary 3 gives "VISA-GPIB0-1-3".
      if (secondaryAddress == 0)
      	name = (new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).toString();
      else
        name = (new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).append("-").append(secondaryAddress).toString();
      type = "visa-gpib";
      displayName = "VISA-GPIB";
      objectProps = DefaultICProp.addObjectProps(objectICProps); 
      // Last step, so if anything earlier throws objectPolls stays false; it gates polling and
      // supportsAsynchronousOperations.
      objectPolls = visa.VerifyAsyncVISARead(); // check if async reads/writes are supported by resource manager
    }
    catch (Exception e)
    {
      deleteInstrumentObject(this);
      throw new TMException(e.getMessage());
    }
  }

  public String getInspectorToolbarObjectName()
  {
  	return "VISA-GPIB";
  }
  
  /**
    * Set the Alias property within the GPIBVISA Object. This should be a constant property
    * @param value alias
    */
  public void setAlias(String value) throws TMException
  {
    Instrument.displayError(createReadOnlyPropertyError("Alias"));
  }

  /**
    * Gets the Alias property for the GPIBVISA Object
    * @return Alias property
    */
  public String getAlias()
  {
    return alias;
  }

  /**
    * Sets the boardIndex property. Not allowed when the object uses an alias.
    * @param bindex board index
    */
  public void setBoardIndex(int bindex) throws TMException
  {
    // Addresses of an aliased object come from the alias lookup, so this error is reported before
    // the base setter is reached.
    if (useAlias)
      Instrument.displayError("BoardIndex cannot be set for a VISA object that has an alias.");
    super.setBoardIndex(bindex);
  }

  /**
    * Set the PrimaryAddress property for the GPIBVISA Object
    * @param value primary address
    */
  public void setPrimaryAddress(int value) throws TMException
  {
    if (useAlias)
      Instrument.displayError("PrimaryAddress cannot be set for a VISA object that has an alias.");
    super.setPrimaryAddress(value);
  }
  
  /**
    * Set the RsrcName property for the GPIBVISA Object, this should be a constant property
    * @param value rsrc name
    */
  public void setRsrcName(String value) throws TMException
  {
    Instrument.displayError(createReadOnlyPropertyError("RsrcName"));
  }

  /**
    * Gets the RsrcName property for the GPIBVISA Object
    * @return RsrcName property
    */
  public String getRsrcName()
  {
    return rsrcName;
  }

  /**
    * Sets the secondary address property for the GPIBVISA object
    * @param value secondary address
    */
  public void setSecondaryAddress(int value) throws TMException
  {
    if (useAlias)
      Instrument.displayError("SecondaryAddress cannot be set for a VISA object that has an alias.");
    super.setSecondaryAddress(value);
  }

  /**
    * Determines if the Name for the GPIB Object is of the form VISA-GPIB<boardIndex>-<priAddr>[-<secAddr>]
    */
  protected void nameStandardFormat()
  {
    // Both forms count as standard whatever the secondary address is, so "VISA-GPIB0-1-0" is also
    // standard.
    if (name.equals((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).toString()))
      nameStandardFormat = true;
    else if (name.equals((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).append("-").append(secondaryAddress).toString()))
      nameStandardFormat = true;
    else 
      nameStandardFormat = false;
  }

  /**
    * Updates the rsrcName property, and the Name if it is in standard format, from the addresses.
    */
  protected void updateNameProperties()
  {
    // The secondary address is always written here, even 0: "GPIB0::1::0::INSTR". openHardware
    // drops it when it is 0.
    rsrcName = (new StringBuffer()).append("GPIB").append(boardIndex).append("::").append(primaryAddress).append("::").append(secondaryAddress).append("::INSTR").toString();
    // Uses nameStandardFormat as last computed; a name that was not standard is kept unchanged.
    if (nameStandardFormat)
    {
      if (secondaryAddress == 0)
        setName((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).toString());
      else
        setName((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).append("-").append(secondaryAddress).toString());
    }
  }

  /**
   * Nothing is sent to hardware; getValidCompareBits pins the value to 8, matching comVals and the
   * CompareBits default.
   */
  protected void setHardwareCompareBits(int value) {}

  protected final int[] getValidCompareBits()
  {
    // Lower and upper bound are both 8, so 8 is the only accepted value.
    return new int[]{8,8};
  }

  protected void setHardwareEOIMode(boolean value) throws TMException
  {
    visa.setProperty(handle, EOIMODE, bool2int(value));
  }

  protected void setHardwareEOSChar(int value) throws TMException
  {
    // The current EOS mode goes along with the character, and setHardwareEOSMode sends the current
    // character, so each call carries both.
    visa.setHardwareEOSChar(handle, EOSCHAR, value, eosMode);
  }

  protected void setHardwareEOSMode(int value) throws TMException
  {
    visa.setHardwareEOSMode(handle, EOSMODE, value, eosCharCode);
  }

  protected int[] getValidSecondaryAddress()
  {
    return new int[]{0,30};
  }

  protected void setHardwareTimeout(double value) throws TMException
  {
    visa.setHardwareTimeout(handle, value, TIMEOUT);
  }

  /**
    * returns timeout in seconds
    */
  protected double getHardwareTimeout()
  {
    // The adaptor value is in milliseconds: a raw 10000 gives 10.0 seconds.
    return (double) visa.Get(handle, TIMEOUT) / 1000.0;
  }

  /**
   * The parameter hides the Name field, so reassigning it below never changes the object's name.
   * Fields are set as parsing proceeds; an early return keeps those already set, but rsrcName
   * changes only once the whole string is valid.
   */
  private void parseName(String name)
  {
    int index1, index2;

    // check if board index present
    index1 = name.indexOf("::");
    // if invalid resource name
    if (index1 == -1) return;
    
    // if no boardindex present
    if (index1 == 4)
      boardIndex = 0;
    else
      boardIndex = str2num(name.substring(4, index1));
    
    // A negative board index stops parsing before the addresses are touched.
    if (boardIndex < 0) return;
    
    // check for primary address
    name = name.substring(index1 + 2, name.length());
    index2 = name.indexOf("::");
    if (index2 == -1)
    {
      // invalid resource name
      return; 
    }
    
    // Example: "GPIB0::1::INSTR" gives board text "0" and primary text "1".
    primaryAddress = str2num(name.substring(0, index2));
    // verify primary address the equivalent of verifyPri()
    if (!verifySetRange(primaryAddress, 0, 30)) return;

    // check for secondary address
    name = name.substring(index2+2, name.length());
    index2 = name.indexOf("::");
    // No third "::" means the remainder must be the INSTR suffix itself; secondary becomes 0 and
    // "GPIB0::1::INSTR" is rebuilt as "GPIB0::1::0::INSTR".
    if (index2 == -1)
    {
      // no secondary address present
      secondaryAddress = 0;
    }
    else
    {
      secondaryAddress = str2num(name.substring(0, index2));
      // Whatever follows the secondary address must be "INSTR", in any case, for rsrcName to be
      // rebuilt.
      name = name.substring(index2+2, name.length());
    }
    
    // verify secondary address is the equivalent of verifySad()
    if (!verifySetRange(secondaryAddress, 0, 30)) return;

    // check for INSTR
    if (!name.toUpperCase().equals("INSTR")) return;

    // rsrcName will only be set if the resource name is valid
    rsrcName = (new StringBuffer()).append("GPIB").append(boardIndex).append("::").append(primaryAddress).append("::").append(secondaryAddress).append("::INSTR").toString();
  }

  public String[] getBrowserInfo()
  {
     return (new String[] {"GPIB board vendor:", (String)info[2],
            "GPIB board index:", String.valueOf(boardIndex),
            "Primary address:", String.valueOf(primaryAddress)} );
  }

  public void actionPerformed(ActionEvent e)
  {
    // Taken once so the event time and its clock vector agree.
    eventTime = Calendar.getInstance();
    if (timerFcn != Instrument.ACTION)
    { // if TimerFcn != MATLAB Command
      executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", Instrument.constructClockVector(eventTime)));
    }
  }

  protected void createTimer()
  {
    // timerPeriod is in seconds; the cast truncates, so 1.5 gives 1500 ms and 0.0005 gives 0.
    timer = new Timer((int)(timerPeriod * 1000.0), this, 
                      1, 5, "GpibVisaTimer");
    timer.start();
    wasTimerStarted = true;
  }

  /**
    * Opens the VISA connection
    */
  protected void openHardware() throws TMException
  {
    int[] ret = null;
    // if already connected
    if (isInUse())
    {
      Instrument.displayError(new StringBuffer()
      	.append("The specified configuration: ").append(rsrcName).append(" is not available.  ")
        .append(Instrument.LINESEP)
      	.append("Use INSTRHWINFO for a list of available configurations. Use INSTRFIND to ")
      	.append(Instrument.LINESEP)
        .append("determine if other instrument objects are connected to the requested instrument.")
        .toString());
    }

    // without a secondary address, open the resource name that leaves it out
    String tmpRsrcName = rsrcName;
      // Opens "GPIB0::1::INSTR" rather than "GPIB0::1::0::INSTR" when the secondary address is 0.
      if (secondaryAddress == 0)
        tmpRsrcName = (new StringBuffer()).append("GPIB").append(boardIndex).append("::").append(primaryAddress).append("::INSTR").toString();

    ret = visa.Create(this, tmpRsrcName);
    // ret[0] is the session handle and ret[1] the resource manager; both are needed by Close.
    if (ret != null)
    {
      handle = ret[0];
      defaultRM = ret[1];
    }
    else
      Instrument.displayError("Could not open VISA object. Use INSTRHWINFO for a list of available configurations.");

    // if visaName is an alias, look up the resource name it stands for
    Object[] aliasInfo = visa.GetAliasInfo(visaName);
    // Element 1 holds the resource name behind the alias; parsing it after opening overwrites the
    // addresses and, if valid, rsrcName.
    if (aliasInfo != null)
    {
      // update the parameters using the rsrcName found with the alias...
      parseName((String) aliasInfo[1]);
    }
  }

  protected void closeHardware() throws TMException
  {
    // Polling and the timer are halted while the handle is still open.
    if (objectPolls) Poller.removeInstrument(this);
    if (wasTimerStarted) timer.hold();

    int cStatus = visa.Close(handle, defaultRM);
    // Negative status values are errors; zero or positive closes are accepted.
    if (cStatus < 0)
      Instrument.displayError((new StringBuffer()).append("VISA: ").append(visa.TranslateErrorCode(handle, cStatus)).toString());
  }

  protected void disposeMLArrayRefs()
  {
    superDisposeMLArrayRef();
    if (timer != null)
      timer.removeActionListener(this);
  }

  public final Object[] constructorargs()
  {
    // Reverses the constructor's join at the last separator to return the vendor directory and
    // adaptor name.
    String tmp = (String)info[0];
    int index = tmp.lastIndexOf(Instrument.FILESEP);
    return new Object[]{tmp.substring(0, index), tmp.substring(index + 1), rsrcName, alias};
  }

  public final String getConstructor()
  {
    // Uses the canonical rsrcName, never the alias, so the command can rebuild the object by
    // resource.
    return (new StringBuffer()).append("visa('").append(info[2]).append("', '").append(rsrcName).append("');").toString();
  }

  public String getConstructorDescription()
  {
    return (new StringBuffer()).append("Vendor - ").append(info[2]).append(", Resource Name - ").append(rsrcName).toString();
  }

  public String getInstrfindArgs()
  {
    return (new StringBuffer()).append("('Type', '").append(type).append("', 'RsrcName', '").append(rsrcName).append("', 'Tag', '").append(tag).append("');").toString();
  }
 
  public boolean supportsAsynchronousOperations()
  {
    return objectPolls;
  }
 
  protected void addToPoller() 
  {
    // Registered with the poller only when the resource manager supports asynchronous transfers.
    if (objectPolls)
    	Poller.addInstrument(this);  
    // No timer is created or restarted when TimerFcn is a MATLAB command.
    if (timerFcn == Instrument.ACTION) return;
    if (!wasTimerStarted)
    	createTimer();
    else // in case it was already started and held
    {
      // The period may have changed since creation, so the delay is reapplied before the held
      // timer restarts.
      timer.setDelay((int)(timerPeriod * 1000.0));
      timer.reset();
    }	
  }
 
  protected void hardwareStopAsync() throws TMException
  {
    // Saved before stopping so getAsyncActionType can still tell read from write after
    // transferStatus clears. Any status other than 1 or 2 stops nothing.
    oldTransferStatus = transferStatus; // update
    switch (transferStatus)
    { 
      case WRITE: // write in progress
      	visa.StopAsync(handle, writeId);
        break;
      case READ: // read in progress
        visa.StopAsync(handle, readId);
        break;
    } 
  }

  protected void hardwareFlushOutput() throws TMException
  {
    // Flushing output stops only a pending write; a running read keeps going.
    oldTransferStatus = transferStatus; // update
    switch (transferStatus)
    {	
      case WRITE: // write in progress
        visa.StopAsync(handle, writeId);
        break;
    }	
  }

  protected void verifyWriteOperation(int transferMode) throws TMException
  {
    // Both the requested transfer mode and the current transfer status are passed.
    visa.verifyWriteOperation(transferMode, (String) info[2], type, this.transferStatus);
  }

  protected void verifyReadOperation() throws TMException
  {
    visa.verifyReadOperation((String) info[2], type, transferStatus);
    // Set only after verification returns, so a rejected read leaves the status unchanged.
    transferStatus = READ;
  }

  public int getAsyncActionType(int readorwriteID, int transferType)
  {
    int actionTypeID = readorwriteID;
    // An ID of 0 is resolved from the current, then the saved status: write gives 2, read gives 0,
    // neither gives -1.
    if (readorwriteID == 0)
    { 
      // can assume it is a read/write for this type
      if (transferStatus == WRITE) // used to check on the status of previous writes
        actionTypeID = 2;
      else if (transferStatus == READ)
        actionTypeID = 0;
      else if (oldTransferStatus == WRITE) // old is used when stopasync is encountered
        actionTypeID = 2;
      else if (oldTransferStatus == READ)
        actionTypeID = 0;
      else
        actionTypeID = -1;
    }
    
    // otherwise the ID already names the kind of operation
    return actionTypeID;
  }

  protected int writeAsciiToHardware(String ascii)
  {
    return visa.Write(handle, ascii, ascii.length());
  }

  protected int writeBytes(Object values, int size, int precision)
  {
    return visa.writeBytes(handle, values, size, precision);
  }

  public int writeBinaryToHardwareAsync(byte[] bytes)
  {
    int asyncWriteStatus = visa.WriteBinaryByteAsync(handle, bytes, bytes.length);
    // A negative status is an error and keeps the previous writeId; a non-negative value becomes
    // the ID that StopAsync uses.
    if (asyncWriteStatus >= 0) // success
      writeId = asyncWriteStatus;
    return asyncWriteStatus;
  }

  protected Object[] readAsciiFromHardware(int count, double timeout)
  {
    return visa.Read(handle, count);
  }

  protected Object[] readBinaryFromHardware(int length, double timeoutMillis)
  {
    return visa.ReadBinary(handle, length, 0);
  }

  public byte[] readAsynchronousDataFromHardware(int size)
  {
    return visa.GetAsyncReadData(handle, size);
  }

  public int readBinaryFromHardwareAsync(int count)
  {
    int asyncReadStatus = visa.ReadBinaryByteAsync(handle, count);
    // Same rule as writes: only a non-negative status replaces readId.
    if (asyncReadStatus >= 0) // success
      readId = asyncReadStatus;
    return asyncReadStatus;
  }

  protected String getErrorMessageFromHardware(int error)
  {
    return (new StringBuffer()).append("VISA: ").append(visa.TranslateErrorCode(handle, error)).toString();
  } 
  
  protected int getSuccessValue()
  {
    // 0 is the status the adaptor returns for success.
    return SUCCESS;
  } 
  
  protected void hardwareGPIBTrigger() throws TMException
  {
  	int stat = visa.Trigger(handle);
  	// Negative status values are errors and are reported with the translated VISA text.
  	if (stat < 0)
  		Instrument.displayError(getErrorMessageFromHardware(stat));
  }
  
  protected void hardwareGPIBClear() throws TMException
  {
  	int stat = visa.Clear(handle);
  	if (stat < 0)
  		Instrument.displayError(getErrorMessageFromHardware(stat));
  }

  public Object ObjectHardwareInfo()
  {
    return visa.ObjectHardwareInfo(info, handle);
  }
  
  /**
  * Returns an array of Objects containing the information about the instrument for instrhwinfo
  */
  protected Object[] getHwInfoStruct()
  {
	 	// method executed to invoke the adapter to get info about the instrument (hardware) the object is connected to
  	ObjectHardwareInfo(); // info local array will be modified
  	return info;
  }
  
  /**
  * Returns an array of Strings containing the fields of the hw info struct
  */
  protected String[] getHwInfoFields()
  {
  	return HWINFO_FIELDS;
  }
  
  protected static final Object[] comVals = new Object[]
  {
    new Double(8.0)
  };
  /**
   * Secondary address range 0 to 30, matching getValidSecondaryAddress and the check in parseName.
   */
  protected static final Object[] SadVals = new Object[]
  {
    new Double(0.0),
    new Double(30.0)
  };

  /**
   * Shared static defaults; per-object values are applied by updateObjectSpecificProperties to the
   * props passed in.
   */
  static ICProp[] objectICProps = {
    new ICProp("Alias", "string", "none", "", "", "always", 
               1, 0),
    new ICProp("BoardIndex", "double", "none", "", "", "whileopen",
               1, 0),
    new ICProp("ByteOrder", "string", "enum", Instrument.byteOVals, "littleEndian", "never", 
               0, 0),
    new ICProp("BytesAvailableFcnMode", "string", "enum", Gpib.dModeVals, "eosCharCode", "whileOpen", 
               0, 0),
    new ICProp("CompareBits", "double", "bounded", comVals, 
               new Integer(8), "never", 1, 2),
    new ICProp("EOIMode", "string", "enum", Instrument.boolVals, "on", "never", 
               1, 0),
    new ICProp("EOSCharCode", "ASCII Value", "ASCII Value", Gpib.AsciiVals, "LF", "never", 
               1, 0),
    new ICProp("EOSMode", "string", "enum", Gpib.EOSMVals, "none", "never", 
               1, 0),
    new ICProp("PrimaryAddress", "double", "bounded", Gpib.PadVals, "", "whileOpen", 
               1, 0),
    new ICProp("RsrcName", "string", "none", "", "", "always", 
               1, 0),
    new ICProp("SecondaryAddress", "double", "bounded", SadVals, new Integer(0), "whileOpen", 
               1, 0),
    new ICProp("Type", "string", "none", "", "visa-gpib", "always", 
               0, 0)
      };
  // transformation of the static object properties for this class  
  protected void updateObjectSpecificProperties(ICProp[] props)
  {
    String propName;
    // Only Name, BoardIndex, PrimaryAddress, Alias and RsrcName receive per-object defaults; Name
    // follows the constructor's rule of dropping a zero secondary address.
    for (int i=0; i < props.length; i++)
    {
      propName = props[i].name;
      if (propName.equals("Name"))
      {
        if (secondaryAddress == 0)
          props[i].setDefaultValue((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).toString());
        else
          props[i].setDefaultValue((new StringBuffer()).append("VISA-GPIB").append(boardIndex).append("-").append(primaryAddress).append("-").append(secondaryAddress).toString());
      }
      else if (propName.equals("BoardIndex"))
        props[i].setDefaultValue(new Integer(boardIndex));
      else if (propName.equals("PrimaryAddress"))
        props[i].setDefaultValue(new Integer(primaryAddress));
      else if (propName.equals("Alias"))
        props[i].setDefaultValue(alias);
      else if (propName.equals("RsrcName"))
        props[i].setDefaultValue(rsrcName);
    }
  }

  public static ICProp[] getProperties()
  {
    return DefaultICProp.addObjectProps(objectICProps);
  }

  public String display()
  {
    if (!isvalid())
      return Displays.invalidDisplay();
    else
      return (new StringBuffer()).append(Instrument.LINESEP).append("   VISA-GPIB Object Using ").append(info[2]).append(" Adaptor : ").append(name).append(Instrument.LINESEP).
              append(Instrument.LINESEP).append(gpibDisplay()).toString();
  }

  public String setDisplay()
  {
    return(new StringBuffer()).append(Displays.getSetDisplay()).append("    ").append(Instrument.LINESEP).
           append("    VISA-GPIB specific properties:").append(Instrument.LINESEP).
           append("    BoardIndex").append(Instrument.LINESEP).
           append("    EOIMode: [ {on} | off ]").append(Instrument.LINESEP).
           append("    EOSCharCode").append(Instrument.LINESEP).
           append("    EOSMode: [ {none} | read | write | read&write ]").append(Instrument.LINESEP).
           append("    PrimaryAddress").append(Instrument.LINESEP).
           append("    SecondaryAddress").append(Instrument.LINESEP).
           append(" ").append(Instrument.LINESEP).toString();
  }
}
