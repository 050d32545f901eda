package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Abstract base for network instruments. Subclasses supply the connection, the byte writeData and
 * the error code of a failed write; this class handles port and host checks, block-wise writes
 * with Ctrl-C and timeout checks, error-code lookup, and what the TCPIP and UDP objects share:
 * the name, the poller and timer, the events of a write, and their descriptions.
 */
public abstract class Network extends InstrumentAsyncContinuous implements ActionListener {    

	// Special Error Codes
	protected static final int SUCCESS = 0;
	/**
	 * Each error code N maps to ERROR_MSG[-N-1], so -1 reads index 0 and -9 reads index 8. A new
	 * code must be the next negative number, with its message appended at the matching position.
	 */
	protected static final int WRITE_EC = -1;
	protected static final int WRITE_CTRLC_EC = -2;
	protected static final int WRITE_TIMEOUT_EC = -3;
	protected static final int WRITE_CTRLC_TIMEOUT_EC = -4;
	protected static final int WRITE_CONNECT_EC = -5;
	protected static final int WRITE_DISCONNECT_EC = -6;
	protected static final int READ_TIMEOUT_EC = -7;
	protected static final int INVALID_ADDRESS_EC = -8;
	protected static final int WRITE_ASYNC_EC = -9;

	//  additional hardware error msg
	protected static final String WRITE_ERROR = "An error occurred during writing.";
	protected static final String WRITE_CTRLC = "Ctrl-C interrupted the write operation.";
	protected static final String WRITE_TIMEOUT = "A timeout occurred during the write operation.";
	protected static final String WRITE_CTRLC_TIMEOUT = "A timeout or Ctrl-C occurred during the write operation.";
	protected static final String WRITE_CONNECT = "Connection closed by RemoteHost. Use FOPEN to connect to RemoteHost.";
	protected static final String WRITE_DISCONNECT = "Connection closed by RemoteHost. Use FCLOSE;FOPEN to connect to RemoteHost.";
	protected static final String READ_TIMEOUT = "A timeout occurred before the read operation completed.";
	protected static final String INVALID_ADDRESS = "Invalid network address.";
	protected static final String WRITE_ASYNC = "An error occurred during the asynchronous write.";


	/**
	 * Order must follow the codes above. SUCCESS or any non-negative code gives an index below 0,
	 * and getErrorMessageFromHardware throws ArrayIndexOutOfBoundsException.
	 */
	protected static final String[] ERROR_MSG = { WRITE_ERROR,
												  WRITE_CTRLC,
												  WRITE_TIMEOUT,
												  WRITE_CTRLC_TIMEOUT,
												  WRITE_CONNECT,
												  WRITE_DISCONNECT,
												  READ_TIMEOUT,
												  INVALID_ADDRESS,
												  WRITE_ASYNC
												  };

	// Used for checks during the write operation
	protected static final String ctrlcMsgWrite = "Ctrl-C interrupted the write operation.";
	/**
	 * These strings hold the same text as WRITE_CTRLC and WRITE_TIMEOUT.
	 */
	protected static final String timeoutMsgWrite = "A timeout occurred during the write operation.";

	// Constants
	protected static final String ERROR_LOCALPORT_RANGE = "LocalPort must be an integer ranging from 1 to 65535.";
	protected static final int JAR_FILE_VERSION = 0;
	protected static final String[] HWINFO_FIELDS = { "JarFileVersion" };


	// Network Specific values for LocalPortMode( 0 == 'auto' or 1 == 'manual' )
	protected static final int AUTO = 0;
	/**
	 * Indexed by localPortMode, so that field must stay 0 ('auto') or 1 ('manual').
	 */
	protected static final String[] LPORT_MODE = { "auto", "manual" };

	// Network Specific values for LocalPort range
	protected static final int MIN_LOCAL_PORT = 0;
	/**
	 * Remote ports start at 1 because 0 (AUTO) means "not set". Local ports may hold 0, which
	 * stands for the 'auto' mode.
	 */
	protected static final int MIN_REMOTE_PORT = 1;
	protected static final int MAX_PORT = 65535;

	//********************************************************************************************** 
	// Object Properties

	protected String localHost;         // Host name associated with the machine where the
										// MATLAB(R) object is running.

	protected int localPort;            // Port number associated with the machine where the
										// MATLAB object is running.

	protected int localPortMode;        // Specifies how the value of LocalPort is determined.

	protected String remoteHost;        // IP or DNS address associated with the remote party
	                                    // that the MATLAB object attempts to connect or is
	                                    // currently connected to.

	protected int remotePort;           // Port number on the RemoteHost device that the MATLAB
	                                    // object attempts to connect or is currently connected to.
	
	
	protected String[] info;

	/**
	 * Both ports start at AUTO (0), which getLocalPort reports as null.
	 */
	public Network() {
		// Initialize properties
		localHost = "";
		localPort = AUTO;
		localPortMode = AUTO;
		remoteHost = "";
		remotePort = AUTO;
		info = new String[1];

		// The terminator comes from a MATLAB call. If the call throws, the exception is swallowed
		// and terminatorObject keeps its inherited value.
		try{ // add Terminator property
			 Object[] temp = { new Integer(45), "LF" };
			 terminatorObject = (MLArrayRef)MatlabMCR.mtFeval("system_dependent", temp, 1);
		}
		catch( Exception e ){/* ignore */}

	}

	/**
	 * An object for remoteHost:remotePort of the given type ("tcpip") and displayName ("TCPIP"),
	 * named displayName-remoteHost. If an argument is refused, the object is deleted again.
	 */
	protected Network( String type, String displayName, String remoteHost, int remotePort,
					   ICProp[] objectICProps ) throws TMException {
		this();
		try{
			verifyIPAddress( remoteHost );
			if( !verifySetRange(remotePort, MIN_REMOTE_PORT, MAX_PORT) )
				Instrument.displayError("RemotePort must range between 1 and 65535.");
			this.remoteHost = remoteHost;
			this.remotePort = remotePort;
			this.type = type;
			this.displayName = displayName;
			this.name = standardName();
			this.objectProps = DefaultICProp.addObjectProps(objectICProps);
		}
		catch( Exception e ){
			deleteInstrumentObject(this);
			throw new TMException(e.getMessage());
		}
	}

	public void dispose() throws TMException {
		super.dispose();
		info = null;
	}

	/**
	 * All setters below check status before changing a field; status 1 is the open state they
	 * reject.
	 */
	public void setLocalHost( String localHost ) throws TMException { //setLocalHostStart
		// Object must be closed to set LocalHost
		if ( this.status == OPEN )
			Instrument.displayError("LocalHost cannot be set while OBJ is open.");
		this.localHost = localHost;
		postPropertyChangedEvent("LocalHost", this.localHost);
	}//setLocalHostEnd

	public String getLocalHost(){ //getLocalHostStart
		return this.localHost;
	}//getLocalHostEnd

	public void setLocalPort( Object obj ) throws TMException { //setLocalPortStart
		// Object must be closed to set LocalPort
		if( obj == null || !(obj instanceof Double) )
			Instrument.displayError(ERROR_LOCALPORT_RANGE);
		if( this.status == OPEN )
			Instrument.displayError("LocalPort cannot be set while OBJ is open.");
		// intValue truncates. The next comparison catches a fractional input, for example 80.5
		// becomes 80, and 80.5 != 80 is reported.
		int tempInt = ((Double)obj).intValue();
		if( ((Double)obj).doubleValue() != tempInt ) // LocalPort must be an integer
			Instrument.displayError(ERROR_LOCALPORT_RANGE);
		// The lower bound is 1, not MIN_LOCAL_PORT, because 0 is the AUTO sentinel and cannot be
		// chosen explicitly.
		if( !verifySetRange(tempInt, 1, MAX_PORT) ) // check for valid range
			Instrument.displayError(ERROR_LOCALPORT_RANGE);
		this.localPort = tempInt;
		// Giving an explicit port always switches the mode to manual. Listeners get two events:
		// the port first, then the mode.
		this.localPortMode = 1; // reset the mode to manual
		postPropertyChangedEvent("LocalPort", new Integer(this.localPort) );
		postPropertyChangedEvent("LocalPortMode", LPORT_MODE[this.localPortMode] );
	} //setLocalPortEnd

	/**
	 * An unset (AUTO) port is returned as null rather than 0.
	 */
	public Object getLocalPort(){ //getLocalPortStart
		if( this.localPort == AUTO )
			return null;
		return new Integer( this.localPort );
	}//getLocalPortEnd

	/**
	 * mode is not range-checked. Any value other than 0 or 1 is stored, and then indexing
	 * LPORT_MODE throws. Switching to auto clears the port; switching to manual keeps the current
	 * one.
	 */
	public void setLocalPortMode( int mode ) throws TMException { //setLocalPortModeStart
		// Object must be closed to set a new LocalPortMode
		if( this.status == OPEN )
			Instrument.displayError("LocalPortMode cannot be set while OBJ is open.");
		this.localPortMode = mode;
		if( mode == AUTO )
			this.localPort = AUTO;
		postPropertyChangedEvent("LocalPortMode", LPORT_MODE[this.localPortMode] );
	}//setLocalPortModeEnd

	public int getLocalPortMode(){ //getLocalPortModeStart
		return this.localPortMode;
	}//getLocalPortModeEnd

	/**
	 * Validation runs before the field changes. The name is refreshed before the RemoteHost event
	 * is posted.
	 */
	public void setRemoteHost( String remoteHost ) throws TMException { //setRemoteHostStart
		// Object must be closed to set a new RemoteHost
		if ( this.status == OPEN )
			Instrument.displayError("RemoteHost cannot be set while OBJ is open.");
		// Only dotted-quad strings are range-checked; host names pass unchanged.
		verifyIPAddress( remoteHost );
		this.remoteHost = remoteHost;
		updateNameProperty();
		postPropertyChangedEvent("RemoteHost", this.remoteHost);
	} //setRemoteHostEnd

	public String getRemoteHost(){ //getRemoteHostStart
		return this.remoteHost;
	}//getRemoteHostEnd

	/**
	 * Same 1..65535 range as LocalPort, but there is no integer check, because the argument is
	 * already an int.
	 */
	public void setRemotePort( int remotePort ) throws TMException { //setRemotePortStart
		// Object must be closed to set a new RemotePort
		if( this.status == OPEN )
			Instrument.displayError("RemotePort cannot be set while OBJ is open.");
		if( !verifySetRange(remotePort, 1, MAX_PORT) ) // check for valid range
			Instrument.displayError("RemotePort must range between 1 and 65535.");
		this.remotePort = remotePort;
		postPropertyChangedEvent("RemotePort", new Integer(this.remotePort));
   	}//setRemotePortEnd

	public int getRemotePort() {
		return this.remotePort;
	}

	/**
	 * Does nothing for network objects; setting the terminator has no hardware step here.
	 */
	protected void setHardwareTerminator( int asciiTerminator ) throws TMException { //setHardwareTerminatorStart
		return;
	}//setHardwareTerminatorEnd

	// Get the Terminator
	protected int[] getTerminatorInteger( MLArrayRef mlRef ) throws TMException{ //getTerminatorIntegerStart
		return ASCIITableConverter.convertTerminatorObjectToInt(mlRef, true);
	}//getTerminatorIntegerEnd

	/**
	 * timeout is in seconds. The write loops multiply it by 1000 to get a deadline in
	 * milliseconds.
	 */
	public void setHardwareTimeout(double val) {
		this.timeout = val;
	}
	public double getHardwareTimeout() {
		return this.timeout;
	}

	/**
	 * Override to get the following when doing instrhwinfo(tc,'browser'):
	 * Address - $remotehost
	 * Port - $remoteport
	 */
	public String[] getBrowserInfo() { //getBrowserInfoStart
		// Label/value pairs; the port is shown as 0 while unset.
		String[] strings = { "Address:", this.remoteHost, 
							 "Port:", String.valueOf(this.remotePort) };
		return strings;
	}//getBrowserInfoEnd
	
	//----------------------------------------------------------------------------------------------
	// Methods specific to the Network class objects
	
	// method: 		writeAsciiToNetwork	
	// description: 	Writes Ascii string(s) to a network object.
	protected int writeAsciiToNetwork( String asciiString ) throws Exception { //writeAsciiToNetworkStart
		// Returns the number of characters written, or a negative error code. Ctrl-C and the
		// deadline are checked only between blocks, so a block that has started is always
		// finished. asciiString must not be null.
		int length = asciiString.length();
		
		// calculate the end time.  The return is in double, in milliseconds.  Convert timeout property to ms 
		double milliseconds = System.currentTimeMillis()  + 1000.0*this.timeout;

		// Example: a timeout of 10 s sets the deadline to the start time + 10000 ms for the whole
		// string, not per block.
		int blockSizeForWrite = getBlockSizeForWrite();
		// Counts characters still to send. The catch block uses it to work out how much was sent
		// before a failure.
		localBytesToOutput = length;
		
		// update status property
		updateWriteTransferStatus(true);

		try{
			// write a block at a time to the specified block size
			for( int i = 0; i < asciiString.length(); i = i+blockSizeForWrite ){
				// Check for Ctrl-C and Timeout
				if( checkForCtrlC() )
			   		return returnWriteErrorCode(WRITE_CTRLC_EC);
				// Checked after Ctrl-C, so when both apply, WRITE_CTRLC_EC is returned.
				if ( milliseconds < System.currentTimeMillis() )// millisecond granularity in timeout
					return returnWriteErrorCode(WRITE_TIMEOUT_EC);
		
				// The last block is clipped to the string length. With length 10 and block size 4,
				// the ranges are [0,4), [4,8), [8,10).
				int end = i+blockSizeForWrite;
				if (end > length)
					end = length;
				
				// write the block
				writeData(asciiString, i, end);
				localBytesToOutput -= (end-i);
			}// end of write for loop
		} catch( Exception e ) {
			// Add how much has been written, then rethrow the exception
			valuesSent += (length-localBytesToOutput);
			// valuesSent is updated only on this exception path; here the partial count is added
			// before rethrowing.
			throw e;
		}
		
		// reset write properties
		localBytesToOutput = 0;
		bytesToOutput = 0;
		updateWriteTransferStatus(false);

		return asciiString.length();

	}//writeAsciiToNetworkEnd

	// method: 		writeBinaryToNetwork
	// description: 	Writes Binary data to a network object.
	protected int writeBinaryToNetwork( Object outputData, int endPoint, int precisionIndex ) throws Exception {	//writeBinaryToNetworkStart
		// Initialize.   Returns in milliseconds, so convert 'timeout' to milliseconds
		double milliseconds = System.currentTimeMillis()  + 1000.0*this.timeout;
		// Same block loop as the ASCII write, but this writeData takes a start and a length, not
		// an end index.
		int blockSizeForWrite = getBlockSizeForWrite();
		// Update write transfer status
		updateWriteTransferStatus(true);
		// Turn the matlab object into a byte array
		byte[] byteArray = breakDownToBytes( outputData, precisionIndex );
		// update local property
		localBytesToOutput = byteArray.length;
		// Write each of the bytes
		for( int i = 0; i < byteArray.length; i += blockSizeForWrite ){
			// Ctrl-C and timeout share one code here, unlike the ASCII write.
			if( checkForCtrlC() || milliseconds < System.currentTimeMillis() )
				return returnWriteErrorCode(WRITE_CTRLC_TIMEOUT_EC);
			// Shrinks the final block to what remains. With 10 bytes and block size 4, the writes
			// are 4, 4, then 2.
			if( blockSizeForWrite > localBytesToOutput )
				blockSizeForWrite = localBytesToOutput;

			// write it to the network
			writeData(byteArray, i, blockSizeForWrite);
			localBytesToOutput -= blockSizeForWrite;
		}
		// Once finished reset the properties
		localBytesToOutput = 0;
		bytesToOutput = 0;
		updateWriteTransferStatus(false);
		// Returns elements written, not bytes. For example, 40 bytes at a DATASIZE of 8 gives 5.
		return (byteArray.length / DATASIZE[precisionIndex]);
	}//writeBinaryToNetworkEnd

	// method: 		getSuccessValue	
	// description: 	Returns the value of a successful
	//					write and read operation.
	public int getSuccessValue(){ //getSuccessValueStart
		return SUCCESS;
	}//getSuccessValueEnd

	// method: 		getErrorMessageFromHardware
	// description: 	Returns the error message for the specified
	//					errorCode.
	public String getErrorMessageFromHardware(int errorCode){ //getErrorMessageFromHardwareStart
		// Example: -7 maps to index 6, READ_TIMEOUT.
		return ERROR_MSG[-1*errorCode-1];
	}//getErrorMessageFromHardwareEnd

	// method: 		getReadTimeoutErrorCode
	// description: 	Returns the error code for a read timeout.
	protected int getReadTimeoutErrorCode(){
		return READ_TIMEOUT_EC;
	}

	// method: 		returnWriteErrorCode
	// description: 	Resets write properties and returns
	//					errorCode
	protected int returnWriteErrorCode( int errorCode ){ //returnWriteErrorCodeStart
		// Used on early exits from the write loops. It clears bytesToOutput and the transfer
		// status, but not localBytesToOutput.
		bytesToOutput = 0;
		updateWriteTransferStatus(false);
		return errorCode;
	}//returnWriteErrorCodeEnd
	
	// method: 		convertBinaryData
	// description: 	converts the byteArray into a matlab
	//					object resizeArray determines the need
	//	 				for an additional resize to the object
	protected  Object convertBinaryData ( byte[] byteArray, int precisionIndex, int resizeArray ) throws Exception { //convertBinaryDataStart
		// resizeArray 0 returns null without converting anything.
		if( resizeArray == 0 )
			return null;

		// 0 == little endian, 1 == big endian
		switch( byteOrder ){
			case LITTLE_ENDIAN:	return BinarySwapBytes.convertToLittlePrecision(byteArray, precisionIndex, resizeArray);
			case BIG_ENDIAN:	return BinarySwapBytes.convertToBigPrecision(byteArray, precisionIndex, resizeArray);
			default:	throw new TMException("Unsupported byte order specified.");
		}

	}//convertBinaryDataEnd
	
	// method: 	breakDownToBytes
	// desc: 	Breaks down an array of longs into an array of bytes
	//		depending on the byteOrder.
	protected byte[] breakDownToBytes( Object longArray, int index ) throws Exception { //breakDownToBytesStart
		// byteOrder 0 breaks down without swapping; 1 uses the swapping variant. Any other value
		// throws.
		switch( byteOrder ){
			case LITTLE_ENDIAN:	return BinarySwapBytes.breakdownToBytes(longArray, index);
			case BIG_ENDIAN:	return BinarySwapBytes.breakdownToBytesAndSwap(longArray, index);
			default:	throw new TMException("Unsupported byte order specified.");
		}
	}//breakDownToBytesEnd

	// method: 		hardwareInfo
	// descripiton: 	  Returns an object to the user with information about the
	//				available hardware (adaptors) supported by the
	//				instrument control toolbox.
	public Object[] hardwareInfo() throws TMException { //hardwareInfoStart
		if( !IS_TOOLBOX_INSTALLED ) Instrument.displayError("Undefined function or variable 'instrhwinfo'.");
		// Element 0 lists local addresses, or "" when the lookup fails. Element 1 is the jar
		// version.
		Object[] hwInfoStruct = new Object[2];
		hwInfoStruct[0] = findValidAddresses();
		if( hwInfoStruct[0] == null )
			hwInfoStruct[0] = "";
		hwInfoStruct[1] = Instrument.jarVersion();
		return hwInfoStruct;
	}//hardwareInfoEnd

	//----------------------------------------------------------------------------------------------
	// Returns a structure for the java method ObjectHardwareInfo
	public String[] ObjectHardwareInfo() throws TMException { //ObjectHardwareInfoStart
		if( !IS_TOOLBOX_INSTALLED ) Instrument.displayError("Undefined function or variable 'instrhwinfo'.");
		// The same info array is refilled and returned on every call, so callers share it.
		info[0] = Instrument.jarVersion();
		return info;
	}//ObjectHardwareInfoEnd

	//----------------------------------------------------------------------------------------------
	// This returns the same info as ObjectHardwareInfo but as a C Struct (or MATLAB cell)
	protected Object[] getHwInfoStruct(){ //getHwInfoStructStart
		try{
			// Errors are discarded, so info may still hold an earlier value or null.
			ObjectHardwareInfo();
		}
		catch( TMException e ){}
		return info;
	}//getHwInfoStructEnd

	//----------------------------------------------------------------------------------------------
	// This returns field names for the ObjectHardwareInfo structure returned
	protected String[] getHwInfoFields(){ //getHwInfoFieldsStart
		return HWINFO_FIELDS;
	}//getHwInfoFieldsEnd

	//----------------------------------------------------------------------------------------------
	// Verifies that address is acceptable IP format
	public void verifyIPAddress( String ip ) throws TMException { //verifyIPAddressStart

		int[] posns = new int[5];
		int periodCount = 1;
		posns[0] = -1;
		int i = ip.indexOf(".", 0);
		posns[4] = ip.length(); 
		while (i!=-1 && periodCount<4){
			posns[periodCount++] = i; 
			i = ip.indexOf(".", i+1); 
		}

		// Strings with fewer than three dots, such as host names, are accepted without checking.
		if (periodCount!=4) return;  //-------- Not possible to do IP address check on this string.

		//--Valid IP string has exactly three "."
		if (ip.indexOf(".", posns[3]+1) != -1) return;  //------- encountered extra "."'s

		//--Valid IP string has exactly four substrings containing a number from 0-255
		try{
			for( i = 0; i < 4; i++ ){
				// A NumberFormatException from this parse ends the check without an error, so
				// non-numeric parts are accepted.
				double test = TMStringUtil.str2double(ip.substring(posns[i]+1, posns[i+1]));
				if( test < 0 || test > 255 )
					Instrument.displayError("Invalid IP address. A valid IP address has the format x.x.x.x where x ranges between 0 and 255.");
			}
			return;
		}
		catch( java.lang.NumberFormatException e ){}


	}//verifyIPAddressEnd


	//----------------------------------------------------------------------------------------------
	//Returns current IP addresses
	protected String[] findValidAddresses() { //findValidAddressesStart
		try{
			// Entries use InetAddress.toString(), which has the form "hostname/address". Returns
			// null if the local host cannot be resolved.
			InetAddress addresses[] = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
			String[] ips =  new String[addresses.length];
			for( int i = 0; i < addresses.length; i++ )
				ips[i] = addresses[i].toString();
			return ips;
		} catch ( UnknownHostException e ){
			return null;
		}
	}//findValidAddressesEnd


	//----------------------------------------------------------------------------------------------
	// Returns true and clears the ctrl-c flag if it was set, false otherwise.
	protected boolean checkForCtrlC(){ //checkForCtrlCStart
		// Reading the flag clears it, so one Ctrl-C aborts only the next check that sees it.
		if( ctrlc_flag ){
			ctrlc_flag = false;
			return true;
		}
		return false;
	}//  checkForCtrlCEnd

	/**
	 * Called after RemoteHost changes so the object's name can follow the new host. The name
	 * follows it only while it still has the standard displayName-RemoteHost form.
	 */
	protected void updateNameProperty(){
		if( nameStandardFormat )
			setName(standardName());
	}

	protected void nameStandardFormat(){
		nameStandardFormat = name.equals(standardName());
	}

	private String standardName(){
		return displayName + "-" + remoteHost;
	}

	protected void updateObjectSpecificProperties( ICProp[] icp ){
		for( int i = 0; i < icp.length; i++ ){
			String propName = icp[i].name;
			if( propName.equals("Name") )
				icp[i].setDefaultValue(standardName());
			else if( propName.equals("RemoteHost") )
				icp[i].setDefaultValue(remoteHost);
		}
	}

	/**
	 * LocalHost (any local address if empty) and LocalPort (any free port in auto mode), for
	 * binding the object's socket on opening.
	 */
	protected InetSocketAddress localAddress(){
		int port = (localPortMode == 1) ? localPort : 0;
		return localHost.equals("") ? new InetSocketAddress(port) : new InetSocketAddress(localHost, port);
	}

	protected void updatePropsOnOpen() throws Exception {
		setHardwareTerminator(terminator);
		setHardwareTimeout(timeout);
		timeout = getHardwareTimeout();
	}

	/**
	 * Always registers with the poller, which reads incoming data. A timer is created or restarted
	 * only when a TimerFcn is set.
	 */
	protected void addToPoller(){
		Poller.addInstrument(this);

		if( timerFcn == Instrument.ACTION )
			return;

		if( !wasTimerStarted )
			createTimer();
		else {
			timer.setDelay((int)(timerPeriod*1000));
			timer.reset();
		}
	}

	/**
	 * The part of closing that all network objects share: the poller stops reading, the timer is
	 * held for the next open, and LocalPort goes back to auto in auto mode.
	 */
	protected void removeFromPoller(){
		Poller.removeInstrument(this);
		if( wasTimerStarted )
			timer.hold();
		if( localPortMode == AUTO )
			localPort = AUTO;
	}

	protected void createTimer(){
		timer = new Timer((int)(timerPeriod*1000.0), this, 1, 5, displayName + "Timer");
		timer.start();
		wasTimerStarted = true;
	}

	public void actionPerformed( ActionEvent evt ){
		eventTime = Calendar.getInstance();
		if( timerFcn != Instrument.ACTION )
			executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", Instrument.constructClockVector(eventTime)));
	}

	protected void disposeMLArrayRefs(){
		superDisposeMLArrayRef();
		if( terminatorObject != null )
			terminatorObject.dispose();
		if( timer != null )
			timer.removeActionListener(this);
	}

	// The characters from start to end go out as bytes.
	protected void writeData( String asciiString, int start, int end ) throws Exception {
		byte[] bytes = asciiString.substring(start, end).getBytes();
		writeData(bytes, 0, bytes.length);
	}

	// Any code needed to write the byte array to the hardware
	protected abstract void writeData( byte[] byteArray, int start, int length ) throws Exception;

	// The error code a write returns when the hardware write fails.
	protected abstract int getWriteErrorCode();

	protected int writeAsciiToHardware( String messageToWrite ){
		try{
			return writeAsciiToNetwork(messageToWrite);
		}
		catch( Exception e ){
			return returnWriteErrorCode(getWriteErrorCode());
		}
	}

	protected int writeBinaryToHardware( Object data, int count, int dataType ) throws Exception {
		datatype = dataType;
		try{
			return writeBinaryToNetwork(data, count, dataType);
		}
		catch( IOException e ){
			return returnWriteErrorCode(getWriteErrorCode());
		}
	}

	protected int writeAsyncDataToHardware( int pos, int numBytesToWrite ){
		try{
			writeData(dataToWriteAsync, pos, numBytesToWrite);
			return SUCCESS;
		}
		catch( Exception e ){
			return WRITE_ASYNC_EC;
		}
	}

	/**
	 * The last block of an asynchronous write has gone out: the OutputEmpty event fires.
	 */
	protected void cleanupWriteAsync(){
		if( asyncWriteFlag && !outputEmptyFcn.equals(Instrument.ACTION) ){
			eventTime = Calendar.getInstance();
			executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
						 new ICEvent("OutputEmpty", Instrument.constructClockVector(eventTime)));
		}
		asyncWriteFlag = false;
	}

	protected void stopHardwareDueToWriteTimeout(){
		try{ hardwareFlushOutput(); } catch( Exception e ){}
	}

	public String getConstructor(){
		return type + "('" + remoteHost + "', " + remotePort + ");";
	}

	public String getConstructorDescription(){
		return "Remote Host - " + remoteHost + ", Port - " + remotePort;
	}

	public String getInstrfindArgs(){
		return "('Type', '" + type + "', 'RemoteHost', '" + remoteHost + "', 'RemotePort', "
			   + remotePort + ", 'Tag', '" + tag + "');";
	}

	/**
	 * The name/value pairs used to recreate this object that all network objects share; the
	 * network settings are listed only where they differ from their defaults.
	 */
	protected Vector getNetworkPVPairs(){
		Vector pvPairs = getPVPairs();
		addPVPair(pvPairs, "LocalHost", localHost);
		addPVPair(pvPairs, "LocalPortMode", LPORT_MODE[localPortMode]);
		addPVPair(pvPairs, "ReadAsyncMode", RA_MODES[readAsyncMode]);
		if( localPortMode == 1 ){
			pvPairs.addElement("LocalPort");
			pvPairs.addElement(new Integer(localPort));
		}
		if( bytesAvailableFcnMode == Instrument.BYTE ){
			pvPairs.addElement("BytesAvailableFcnMode");
			pvPairs.addElement("byte");
		}
		if( terminator != LF ){
			pvPairs.addElement("Terminator");
			pvPairs.addElement(new Integer(terminator));
		}
		return pvPairs;
	}

	public String display(){
		if( !isvalid() )
			return Displays.invalidDisplay();

		StringBuffer dispStr = new StringBuffer();
		dispStr.append(Instrument.LINESEP);
		dispStr.append("   ").append(displayName).append(" Object : ").append(name).append(Instrument.LINESEP);
		dispStr.append(Instrument.LINESEP);
		dispStr.append("   Communication Settings ").append(Instrument.LINESEP);
		dispStr.append("      RemotePort:         ").append(remotePort).append(Instrument.LINESEP);
		dispStr.append("      RemoteHost:         ").append(remoteHost).append(Instrument.LINESEP);
		dispStr.append("      Terminator:         ").append(displayTerminator).append(Instrument.LINESEP);
		dispStr.append(Instrument.LINESEP);
		dispStr.append("   Communication State ").append(Instrument.LINESEP);
		dispStr.append("      Status:             ").append(Instrument.STATUS_ENUM[status]).append(Instrument.LINESEP);
		dispStr.append("      RecordStatus:       ").append(Instrument.RECORD_STATUS_ENUM[bool2int(recordStatus)]).append(Instrument.LINESEP);
		dispStr.append(Instrument.LINESEP);
		dispStr.append("   Read/Write State  ").append(Instrument.LINESEP);
		dispStr.append("      TransferStatus:     ").append(Instrument.TRANSFER_STATUS_ENUM[transferStatus]).append(Instrument.LINESEP);
		dispStr.append("      BytesAvailable:     ").append(bytesAvailable).append(Instrument.LINESEP);
		dispStr.append("      ValuesReceived:     ").append(valuesReceived).append(Instrument.LINESEP);
		dispStr.append("      ValuesSent:         ").append(valuesSent).append(Instrument.LINESEP);
		dispStr.append(" ").append(Instrument.LINESEP);
		return dispStr.toString();
	}


//--------------------------------------------------------------------------------------------------------------------------------//
//-	Network specific values for available values for properties. 																	-//
//-------------------------------------------------------------------------------------------------------------------------------*/
	protected static final String[] AsyncVals = { "continuous", "manual" };

	protected static final String[] dModeVals = { "terminator", "byte" };

	protected static final String[] TranSVals = { "idle", "read", "write", "read&write" };

	/**
	 * 0 is allowed for the local port because it stands for 'auto'.
	 */
	protected static final Object[] PortVals = { new Double(0), new Double(65535) };
	protected static final Object[] RPortVals = { new Double(1), new Double(65535) };
	protected static final String[] PModeVals = { "auto", "manual" };

	// Create a Object array for these properties
	protected static final Object[] TermVals = { new Double(0), new Double(127) };
	/**
	 * A terminator is either a code in the TermVals range or one of the two pair strings.
	 */
	protected static final Object[] AsciiVals = { TermVals, "CR/LF", "LF/CR" };

}
