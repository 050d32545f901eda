package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.device.events.Event;
import com.mathworks.toolbox.testmeas.device.util.Displays;
import com.mathworks.toolbox.testmeas.device.util.ErrorMessages;
import com.mathworks.toolbox.testmeas.device.util.MLNotifier;
import com.mathworks.toolbox.testmeas.device.util.PropertyHelp;
import com.mathworks.toolbox.testmeas.device.util.PropertyUtil;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

/**
 * This is the abstract base class for all the device objects.
 * @see com.mathworks.toolbox.testmeas.device.PropertyInfo
 */
public abstract class Device implements DeviceClient {
	/**
	 * Passed as the second argument to the driver's help, method, range and enum lookups.
	 */
	protected final static String TYPE = "parent";	

	//For generating unique creation time
	private static Random randomGenerator = new Random( );
	/**
	 * Every creation time handed out so far. Entries are not removed on dispose, so a time stays
	 * reserved for the life of the class.
	 */
	private static Vector allTimes = new Vector( );	
	
	public final static int VISIBLE = 0;
	public final static int HIDDEN = 1;
	protected static final int EVAL = 0;
	protected static final int FEVAL = 1;
	/**
	 * Shared sentinels meaning "unset", and every Device starts with them. They are compared by
	 * reference and must never be disposed; setters dispose the old value only when it is not the
	 * sentinel.
	 */
	public static final MLArrayRef CALLBACK = new MLArrayRef( 4 );	
	public static final MLArrayRef USERDATA = new MLArrayRef( 6 );	
	/**
	 * Sizes the per-callback arrays; the five slot constants below run 0..4. CALLBACK_NAMES covers
	 * only the first TOTAL_CB_DISABLE (2) slots.
	 */
	protected final static int TOTAL_CALLBACKS = 5;
	public final static int TOTAL_CB_DISABLE = 2; // Number of callbacks to disable while executing another callback
	protected static final int CONFIRMATION_FCN = 0;
	protected static final int INSTRUMENT_ERROR_FCN = 1;
	protected static final int PROPERTY_CHANGED = 2;
	protected static final int OBJECT_CREATED = 3;
	protected static final int OBJECT_DELETED = 4;
	protected static final String[] CALLBACK_NAMES = { "ConfirmationFcn", "InstrumentErrorFcn" };

	// Notifier object instance used for all notified callback events
	protected static final MLNotifier mlNotifier = new MLNotifier( );

	// This vector is used as a central repository of all the objects created.
	protected static Vector allObjects = new Vector( );
	
	public final static int TMW = 0;
	public final static int VXI = 1;
	public final static int IVI_C = 2;
	public final static int IVI_COM = 3;
	public final static int DAQ = 4;
	/**
	 * Indexed by driverType, so driverType must stay in 0..4. IVI_C and IVI_COM share the display
	 * name "MATLAB IVI".
	 */
	public final static String[] DRIVER_TYPES = { "MATLAB interface object", "MATLAB VXIplug&play", "MATLAB IVI",
																								"MATLAB IVI", "Data Acquisition" };
	protected static final int OVERWRITE = 0;
	protected static final int APPEND = 1;
	protected static final int INDEX = 2;
	public final static int CLOSED = 0;
	public final static int OPEN = 1;
	/**
	 * Indexed by status (CLOSED 0, OPEN 1). StatVals lists the same words in the opposite order,
	 * so it must not be indexed by status.
	 */
	public static final String[] STATUS_TYPES = { "closed", "open" };
	
	// Static vectors that hold listener references.
	protected static Vector listeners;
	private static Vector propertyChangedListeners;

	/* These variables store the allowed values of various device properties */
  
	protected static final String[] boolVals = { "on", "off" };
	protected static final String[] RModeVals = {"overwrite","append","index"};
	protected static final String[] StatVals = { "open", "closed"};

	//-- Device Base Properties --
	protected MLArrayRef confirmationFcn = CALLBACK;
	protected double creationTime = 0;
	protected String driverName = "";
	protected int driverType = TMW;
	protected String instrumentModel = "";	
	protected MLArrayRef interfaceObj = USERDATA;
	protected String logicalName = "";
	protected String name = "";
	protected boolean objectVisibility = true;
	protected String rsrcName = "";
	protected boolean simulationMode = false;
	protected int status = CLOSED;
	protected String tag = "";
	protected double timeout = 10.0;
	protected String type = null;
	protected MLArrayRef userData = USERDATA;
	
	public String displayName = null;
	protected HardwareInfoStruct hwInfoStruct = new HardwareInfoStruct( );
	private Object[] info = null;
	
  /**
   * All slots start disabled.
   */
  protected boolean[] enabledCallbacks = new boolean[ TOTAL_CALLBACKS ];  
  protected PropertyInfo[] objectProps = null;
  
  protected MLArrayRef MATLABObject = null;
  

  /*
  Driver object
  The variable has the instrument-specific driver for this object.
  */
  protected InstrumentDriver driver;

/*
	When a callback is executed from Java code, we need to know
	what type of callback it is and then execute appropriately:
	are they MATLAB m-file or function handle callbacks, or are
	they strings that should be passed to the eval function?
	The variables below are used to store this information so
	that the information can be used when executing the callback.
*/
public int [] callbackType  = new int [TOTAL_CALLBACKS];
/**
 * Indexed by the five slot constants; evalString is used by EVAL slots and callbackData by FEVAL
 * slots.
 */
public String [] evalString = new String[TOTAL_CALLBACKS];
public MLArrayRef [] callbackData = new MLArrayRef[TOTAL_CALLBACKS];

/**
 * Bound at construction to the MCR current at that time. All callbacks and notifications from this
 * object go through it.
 */
protected MatlabMCR matlabMCR = MatlabMCRFactory.getForCurrentMCR();

/**
 * This constructor constructs a Device instance and assigns a creation time.
 * This must be executed when objects are constructed of the Device subclass.
 */
public Device() {		
	// The object counts as valid from here until dispose() removes it.
	this.allObjects.addElement( this );	
  this.creationTime = findUniqueCreationTime( );
} // Device

/**
 * This function randomly generates a creation time for the Device
 * while ensuring that it is unique in the current set of objects
 */
private double findUniqueCreationTime() {
	// nextDouble gives a value in [0, 1); it is redrawn until it is not in allTimes.
	// setCreationTime bypasses this and does not record its value.
	double creationTime = randomGenerator.nextDouble( );

	while ( allTimes.contains( new Double( creationTime ) ) )
		creationTime = randomGenerator.nextDouble( );

	allTimes.addElement( new Double( creationTime ) );
	return creationTime;
} // findUniqueCreationTime

public void setMATLABObject( MLArrayRef obj ) {
	// The first call, while MATLABObject is null, posts the added event; later calls dispose the
	// previous reference instead. driver must already be set, both for setDeviceObject and for
	// getType() inside the event.
	if ( MATLABObject != null )
		MATLABObject.dispose();
	else
		postDeviceObjectAddedEvent();
		
	MATLABObject = obj;
	driver.setDeviceObject( MATLABObject );
}

public MLArrayRef getMATLABObject( ){
	return MATLABObject;
}
/**
 * This function disposes the MATLAB object reference held by this device.
 */
public void cleanup() {
	// Only the reference is released; the field keeps pointing at it.
	if ( MATLABObject != null ) {
		MATLABObject.dispose();
	}
} // cleanup

/**
 * This function returns the single instance of MATLAB Notifier
 */
public static com.mathworks.toolbox.testmeas.device.util.MLNotifier getMATLABNotifier() {
	return mlNotifier;
} // getMATLABNotifier

/**
 * This function displays information about the device object
 */
public void display() {
	// Checked before getType(), which may query the driver.
	if ( !isvalid() ) {
		System.out.println( Displays.invalidDisplay() );
		return;
	}
			
	System.out.println( "" );
	System.out.println( "   Instrument object: " + getType() );
	System.out.println( "" );
} // display

public String getDisplayName() {
	return "device";
} // getDisplayName

//-------------------------------------------------------------------------------
//Set and get methods

/**
 * This function sets the ConfirmationFcn property
 */
public void setConfirmationFcn( MLArrayRef confirmationFcn ) throws com.mathworks.toolbox.testmeas.util.TMException {	
	// Validation runs before the old value is disposed, so an invalid value leaves the previous
	// callback and its slot data in place.
	MLArrayRef callback = verifyCallbackValue( "ConfirmationFcn", CONFIRMATION_FCN, confirmationFcn );
	
	// Dispose this callback information
	if ( this.confirmationFcn != CALLBACK )
		this.confirmationFcn.dispose();
	  
	this.confirmationFcn = callback;
	// The slot is enabled even when the value was empty. executeConfirmationEvent skips firing
	// while confirmationFcn equals CALLBACK, so eval or FEVAL data left over from an earlier value
	// is not run.
	enabledCallbacks[ CONFIRMATION_FCN ] = true;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "ConfirmationFcn", this.confirmationFcn );
} // setConfirmationFcn	

/**
 * This function returns the ConfirmationFcn property
 */
public MLArrayRef getConfirmationFcn( ) {
	return confirmationFcn;
} // getConfirmationFcn

/**
 * This function sets the CreationTime property
 */
public final void setCreationTime( double creationTime ) {
	this.creationTime = creationTime;
} // setCreationTime

/**
 * This function returns the CreationTime property
 */
public final double getCreationTime( ) {
	return creationTime;
} // getCreationTime

/**
 * This function sets the DriverName property
 */
public void setDriverName( String driverName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// The setter always raises a read-only error; the same holds for the other read-only setters
	// below.
	TMStringUtil.throwReadOnlyPropertyError( "DriverName" );
} // setDriverName

/**
 * This function returns the DriverName property
 */
public String getDriverName( ) {
	return driverName;
} // getDriverName

/**
 * This function sets the DriverType property
 */
public void setDriverType( int driverType ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "DriverType" );
} // setDriverType

/**
 * This function returns the DriverType property
 */
public int getDriverType( ) {
	return driverType;
} // getDriverType

/**
 * This function returns the name of the DriverType value, instead of its constant value
 */
public String getDriverTypeDisplayName() {
	return DRIVER_TYPES[ driverType ];
} // getDriverTypeDisplayName

/**
 * This function sets the InstrumentModel property
 */
public void setInstrumentModel( String instrumentModel ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "InstrumentModel" );
} // setInstrumentModel

/**
 * This function returns the InstrumentModel property
 */
public String getInstrumentModel( ) {
	// While open, the model is re-read from the driver on every call. When closed, the last value
	// read is returned, or "" if the object was never opened.
	if ( status == OPEN )
		instrumentModel = driver.getInstrumentModel( );
	
	return instrumentModel;
} // getInstrumentModel

/**
 * This function sets the Interface property
 */
public void setInterface( MLArrayRef interfaceRef ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "Interface" );	
} // setInterface

/**
 * This function returns the Interface property
 */
public MLArrayRef getInterface( ) {
	return this.interfaceObj;
} // getInterface

/**
 * This function sets the interface
 */
public void setJInterface( MLArrayRef interfaceObj ) {
	// Dispose this object information
	if ( this.interfaceObj != USERDATA )
  	this.interfaceObj.dispose();
  	
	this.interfaceObj = interfaceObj;	
} // setJInterface	

/**
 * This function sets the Logical Name property
 */
public void setLogicalName( String logicalName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "LogicalName" );
} // setLogicalName

/**
 * This function returns the LogicalName property
 */
public String getLogicalName( ) {
	// Fetched from the driver while the cached value is empty, then kept. RsrcName works the same
	// way, and Type uses null as its unfetched mark.
	if ( logicalName.equals( "" ) )
		logicalName = driver.getLogicalName( );
	
	return logicalName;
} // getLogicalName

/**
 * This function sets the Name property
 */
public void setName( String name ) throws com.mathworks.toolbox.testmeas.util.TMException {
	this.name = name;
	
	// Let appropriate loggers know about the change
	postPropertyChangedEvent( "Name", this.name );
} // setName

/**
 * This function returns the Name property
 */
public String getName( ) {
	return name;
} // getName

/**
 * This function sets the ObjectVisibility property
 */
public final void setObjectVisibility( boolean objectVisibility ) throws com.mathworks.toolbox.testmeas.util.TMException {
	this.objectVisibility = objectVisibility;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "ObjectVisibility", bool2OnOff( this.objectVisibility ) );
} // setObjectVisibility	

/**
 * This function returns the ObjectVisibility property
 */
public final boolean getObjectVisibility( ) {
	return objectVisibility;
} // getObjectVisibility

/**
 * This function sets the RsrcName property
 */
public final void setRsrcName( String rsrcName ) throws com.mathworks.toolbox.testmeas.util.TMException {	
	TMStringUtil.throwReadOnlyPropertyError( "RsrcName" );
} // setRsrcName	

/**
 * This function returns the RsrcName property
 */
public String getRsrcName( ) {	
	if ( rsrcName.equals( "" ) )
		rsrcName = driver.getRsrcName( );
	
	return rsrcName;
} // getRsrcName

/**
 * This function sets the SimulationMode property
 */
public void setSimulationMode( boolean simulationMode ) {
	this.simulationMode = simulationMode;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "SimulationMode", bool2OnOff( this.simulationMode ) );
} // setSimulationMode

/**
 * This function returns the SimulationMode property
 */
public boolean getSimulationMode( ) {
	return simulationMode;
} // getSimulationMode

/**
 * This function sets the Status property
 */
public void setStatus( int status ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "Status" );
} // setStatus

/**
 * This function returns the Status property
 */
public int getStatus( ) {
	return status;
} // getStatus

/**
 * This function sets the Tag property
 */
public void setTag( String tag ) {
	this.tag = tag;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "Tag", this.tag );
} // setTag	

/**
 * This function returns the Tag property
 */
public String getTag( ) {
	return tag;
} // getTag

/**
 * This function sets the Type property
 */
public void setType( String type ) throws com.mathworks.toolbox.testmeas.util.TMException {
	TMStringUtil.throwReadOnlyPropertyError( "Type" );
} // setType

/**
 * This function returns the Type property
 */
public String getType( ) {
	if ( type == null )
		type = driver.getInstrumentType( );
	
	return type;
} // getType

/**
 * This function sets the Timeout property
 */
public void setTimeout( double timeout ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// The driver is set first, so if it throws, the field keeps its old value and no change event
	// is posted.
	driver.setTimeout( timeout );	
	this.timeout = timeout;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "Timeout", new Double( this.timeout ) );
} // setTimeout

/**
 * This function returns the Timeout property
 */
public double getTimeout( ) {
	// The driver is the source of truth; the field only mirrors the last value read.
	timeout = driver.getTimeout( );
	return timeout;
} // getTimeout

/**
 * This function sets the UserData property
 */
public void setUserData( MLArrayRef userData ) {
	// Dispose this userData information
	if ( this.userData != USERDATA )
		this.userData.dispose();
	
	this.userData = userData;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "UserData", this.userData );
} // setUserData

/**
 * This function returns the UserData property
 */
public MLArrayRef getUserData( ) {
	return userData;
} // getUserData

//-------------------------------------------------------------------------------
//Device functions

/**
 * This function returns the driver version used for this object
 */
public String getDriverVersion( ) {
	return driver.getDriverVersion();
} // getDriverVersion

/**
 * This function returns the instrument type used for this object
 */
public String getInstrumentType( ) {
	return driver.getInstrumentType();
} // getInstrumentType

/**
 * This function returns the manufacturer of the instrument
 */
public String getInstrumentManufacturer( ) {
	return driver.getInstrumentManufacturer();
} // getInstrumentManufacturer

/**
 * This function opens the connection to the device
 */
public void open( String mode ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// status becomes OPEN only after instrumentOpen returns, so a failing open leaves it CLOSED.
	// The mode is lower-cased before the subclass sees it.
	if ( !isvalid() )
		TMStringUtil.error( "Device object OBJ is an invalid object." );
	
	if ( status == OPEN )
		TMStringUtil.error( "OBJ has already been opened." );
	
	instrumentOpen( mode.toLowerCase() );
	status = OPEN;
	// Let loggers know about the change
	postPropertyChangedEvent( "Status", STATUS_TYPES[ status ] );
} // open

/**
 * This function closes the connection to the device
 */
public void close( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// Unlike open(), there is no already-closed check, so instrumentClose runs on every call.
	if ( !isvalid() )
		TMStringUtil.error( "Device object OBJ is an invalid object." );
	
	instrumentClose();
	status = CLOSED;
	
	// Let loggers know about the change
	postPropertyChangedEvent( "Status", STATUS_TYPES[ status ] );
} // close

/**
 * This function disposes of anything associated with the connection to the device. 
 */
public void dispose( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// A second dispose() returns here, because the first one removed the object from allObjects.
	if ( !isvalid() )
		return;
	
	// Runs while isvalid() is still true.
	instrumentClose();
	status = CLOSED;
	
	mlNotifier.cleanupDestroyCallbacks( );

	//=== Removes the created object from the list.
	int objIndex = allObjects.indexOf( this );
	allObjects.elementAt( objIndex );
	
	// From here isvalid() is false, so open() and verifyObjectState() reject this object.
	allObjects.removeElement( this );
	Object temp = null;
	
	// Dispose Generic Object Information
	if ( userData != USERDATA )
		userData.dispose();
	
	if ( confirmationFcn != CALLBACK )
		confirmationFcn.dispose();
	
	if ( interfaceObj != USERDATA )
		interfaceObj.dispose();
		
	// Only FEVAL slots hold a reference here; EVAL slots keep a string and leave this null.
	// The ConfirmationFcn slot holds the confirmationFcn reference, or one its setter already disposed.
	for ( int index = 0; index < callbackData.length; index ++ )
		if ( index != CONFIRMATION_FCN && callbackData[ index ] != null )	
			callbackData[ index ].dispose();
	
	mlNotifier.cleanup();
	
	instrumentDispose();
	
	// Let loggers know about object deletion
	postDeviceObjectDeletedEvent();
	
	// The deleted event above calls getType(), which may ask the driver, so driver must be cleared
	// only after it.
	driver = null;	
	hwInfoStruct = null;
	info = null;
	callbackData = null;
	interfaceObj = null;
} // dispose

/**
 * This function checks if a given object is a currently valid object or not
 */
public boolean isvalid() {
	return allObjects.contains( this );
} // isvalid

/**
 * This function returns the instrument-specific property help information for propertyName
 */
public String getInstrumentPropertyHelp( String propertyName ) throws com.mathworks.toolbox.testmeas.util.TMException {
 	propertyName = findPropertyCompleteName( propertyName );
	
	return driver.getPropertyHelp( propertyName, TYPE );
} // getInstrumentPropertyHelp

/**
 * This function returns the help information for propertyName 
 */
public String getPropertyHelp ( String propertyName ) throws com.mathworks.toolbox.testmeas.util.TMException {
 	return PropertyHelp.getHelp( this, propertyName );
} // getPropertyHelp

/**
 * This function returns the instrument-specific hardware group help information for groupName
 */
public String getInstrumentGroupHelp( String groupName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	groupName = findPropertyCompleteName( groupName );
	
	return driver.getGroupHelp( groupName );
} // getInstrumentGroupHelp

/**
 * This function retrieves the vendor-specific error information from the hardware driver
 */
public String getError() throws com.mathworks.toolbox.testmeas.util.TMException {
	verifyObjectState();
	return TMStringUtil.removeTrailingCRLF( driver.getError() );
} // getError

/**
 * This function does a hardware level reset. This is instrument specific, but
 * usually involves resetting the device to a known hardware state.
 * See the specific device implementation for the information on which particular
 * values are reset.
 */
public void hwreset() throws com.mathworks.toolbox.testmeas.util.TMException {	
	verifyObjectState();
	driver.hwreset();
} // hwreset

/**
 * This function runs the instrument-specific selftest routine and returns its result.
 */
public String selftest( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	verifyObjectState();
	return driver.selftest();
} // selftest

/**
 * This function verifies the sanity of the object
 */
public void verifyObjectState( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	if ( !isvalid() )
		TMStringUtil.error( "Device object OBJ is an invalid object." );
		
	if ( status == CLOSED )
		TMStringUtil.error( "OBJ must be connected to the hardware with CONNECT." );
} // verifyObjectState

/**
 * This function returns a hardware information struct.
 */
public HardwareInfoStruct hwinfo( ) throws com.mathworks.toolbox.testmeas.util.TMException {	
	// Fills and returns the same struct instance on every call, so all callers share it. It does
	// not check that the object is valid or open.
	hwInfoStruct.setInstrumentManufacturer( driver.getInstrumentManufacturer() );
	hwInfoStruct.setInstrumentModel ( driver.getHwInstrumentModel() );
	hwInfoStruct.setInstrumentType( driver.getInstrumentType() );
  hwInfoStruct.setDriverName( getPathToDriverName() );
  
	
	return hwInfoStruct;
} // hwinfo

/**
 * This function returns an array of Hardware information for the associated object.
 */
public Object[] ObjectHardwareInfo ( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// Built once and reused until dispose() clears it, so later driver changes are not reflected.
	if ( info != null )
		return info;
	
	// Fills hwInfoStruct, which is read below.
	hwinfo();
	
	// This order must match HardwareInfoStruct.HWINFO_FIELDS, because the field lookup below uses
	// a name's index in that list as the index into info.
	info = new Object[ 4 ];
	info[0] = hwInfoStruct.getInstrumentManufacturer();
	info[1] = hwInfoStruct.getInstrumentModel();
	info[2] = hwInfoStruct.getInstrumentType();
	info[3] = hwInfoStruct.getDriverName();
	
	return info;
} // ObjectHardwareInfo( VOID )

/**
 * This function returns an array of Hardware information for the associated object. This
 * function only returns the requested information from the array.
 */
public Object[] ObjectHardwareInfo ( String [] fieldName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	if ( info == null )
		ObjectHardwareInfo();
	
	Object [] requestInfo = new Object[ fieldName.length ];
	int index;
	
	// Fill in the newly ordered elements
	for ( int i = 0; i < fieldName.length; i ++ ) {		
		try {
			// Partial names are completed against HWINFO_FIELDS. Any lookup failure, including an
			// ambiguous name, is reported as an invalid field name. The result follows the
			// requested order and may repeat fields.
			index = TMStringUtil.findPropertyCompleteName( fieldName[ i ], HardwareInfoStruct.HWINFO_FIELDS );
		}
		catch ( TMException te ) {
			throw new TMException( "Invalid FieldName: '" + fieldName[ i ] + "' specified." );	
		} // catch
		
		requestInfo[ i ] = info[ index ];
	}  
	
	return requestInfo;
} // ObjectHardwareInfo( String [] )

/**
 * This function executes the instrument method without any arguments
 */
public Object[] executeMethod( String methodName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	return executeMethod( methodName, null );
} // executeMethod

/**
 * This function returns the list of instrument methods available for the instrument
 */
public String[] getMethodNames( ) {
	// A driver error yields null, and isMethod treats that as "no such method".
	try {
	return driver.getMethods( TYPE ); 
	}
	
	catch( TMException tex ) {
		// nothing to do
	}
	
	return null;
} // getMethodNames

/**
 * This function returns true if the method passed is available for the instrument
 */
public boolean isMethod( String methodName ) {
	String[] methodNames = getMethodNames();
	
	if ( methodNames == null )
		return false;
	
	for ( int i = 0; i < methodNames.length; i ++ )
		if ( methodNames[ i ].toLowerCase().equals( methodName.toLowerCase() ) )
			return true;
	
	return false;
} // isMethod

/**
 * This method returns the same boolean as isMethod()
 */
public boolean isDeviceMethod( String methodName ) {
	return isMethod( methodName );
} // isDeviceMethod

/**
 * This function returns the instrument-specific help information for the method.
 */
public String getInstrumentMethodHelp( String methodName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	return driver.getMethodHelp( methodName, TYPE );
} // getInstrumentMethodHelp

/**
 * This function returns the help information for the method passed to it. 
 * This requests the driver to return the function signature.
 */
public String getMethodSignature(String methodName) throws com.mathworks.toolbox.testmeas.util.TMException {
	return driver.getMethodSignature( methodName, TYPE );
} // getMethodSignature

/**
 * This structure returns an array of PropertyInfo object
*/
public PropertyInfo[] getPropertyInfo() throws com.mathworks.toolbox.testmeas.util.TMException {
	Vector allProps = getAllProperties();
	// Sized by the visible list, so hidden base properties are left out.
	PropertyInfo[] propObjects = new PropertyInfo[ allProps.size() ];
	
	for ( int i = 0; i < allProps.size(); i ++ )
		propObjects[ i ] = getPropertyInfo( ( String )allProps.elementAt( i ) );
	
	return propObjects;
} // getPropertyInfo

/**
 * This function returns an Object array of property specific information for
 * all the properties.
 */
public final Object[] propinfo( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	if ( !isvalid() )
		TMStringUtil.error( "Device object OBJ is an invalid object." );
	
	// Built once, from visible properties only. updateObjectSpecificProperties is applied to the
	// cached array on every call.
	if ( objectProps == null )
		objectProps = getPropertyInfo();
	
	// Load device specific properties if available
	updateObjectSpecificProperties( objectProps );
	
	return PropertyUtil.propinfo( this, objectProps );
} // propinfo( VOID )

/**
 * This function returns an Object array of property specific information for each
 * of the given properties.
 */
public final Object[] propinfo( String[] propertyName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	if ( !isvalid() )
		TMStringUtil.error( "Device object OBJ is an invalid object." );
	
	if ( objectProps == null )
		objectProps = getPropertyInfo();
	
	// Load device specific properties if available
	updateObjectSpecificProperties( objectProps );
	
	// User properties may be given in a partial name form. We need to convert them into full name
	// since the lookup below operates on full names only.
	PropertyInfo[] propInfoObjects = new PropertyInfo[ propertyName.length ];	
	
	// Each name is completed first because getPropertyInfoForName matches exact names only. A name
	// that completes to a property outside objectProps, such as a hidden one, gives a null entry.
	for ( int i = 0; i < propertyName.length; i ++ )
		propInfoObjects[ i ] = getPropertyInfoForName( findPropertyCompleteName( propertyName[ i ] ) );	
	
	return PropertyUtil.propinfoWithoutName( this, propInfoObjects );
} // propinfo( String[] )

/**
 * This function returns the PropertyInfo object corresponding to the specific
 * complete name passed in.
 */
public PropertyInfo getPropertyInfoForName( String name ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// Exact, case-sensitive match over objectProps, which is null until propinfo() has run.
	// Returns null when nothing matches.
	for ( int i = 0; i < objectProps.length; i ++ )
		if ( objectProps[ i ].getName().equals( name ) )
			return objectProps[ i ];
	
	return null;
} // getPropertyInfoForName

/**
 * This function returns the PropertyInfo object corresponding to the propertyName
 * This could be basic property or instrument-specific property
 */
public PropertyInfo getPropertyInfo( String propertyName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// Exact, case-sensitive match against all base names, hidden ones included. The index is valid
	// for baseProperties because getAllBasePropertyNames lists names in array order. A copy is
	// returned, so defaults written by updateObjectSpecificProperties stay with this object.
	int index = getBasePropertyIndex( propertyName );
		
	if ( index != -1 )
	  return new PropertyInfo( baseProperties[ index ] );
	
	// Must be an instrument-specific property
	// Convert partial name to complete name
	propertyName = findPropertyCompleteName( propertyName );
	
	return getDeviceSpecificPropertyInfo( propertyName );
} // getPropertyInfo

/**
 * This is a utlity function that finds the complete property name from all properties
 */
public String findPropertyCompleteName( String propertyName ) throws com.mathworks.toolbox.testmeas.util.TMException {
	try {
		String[] allProps = TMStringUtil.vector2StringArray( getAllPropertiesPlusHidden() );		
		return allProps[ TMStringUtil.findPropertyCompleteName( propertyName, allProps ) ];
	}
	
	catch ( TMException te ) {
		// Ambiguity is recognised only by the message ending in "unique". Any other failure is
		// reported as an unknown property.
		if ( te.getMessage().endsWith( "unique" ) )
			throw new TMException( "The '" + propertyName + "' property name is ambiguous for device objects." );
		else
			throw new TMException( "There is no '" + propertyName + "' property for device objects." );
	}
} // findPropertyCompleteName

public static PropertyInfo[] getBasePropertyInfo() { return baseProperties; }

/**
 * This function returns the device-specific properties.
 */
public Vector getProperties() {
	return getDeviceSpecificProperties();
}

/**
 * This function returns all the supported PROPERTIES by the object
 */
public Vector getAllProperties( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	Vector baseProperties = getBasePropertyNames();
	Vector deviceSpecificProperties = getProperties();
	
	// With no device-specific list, only the visible base names are returned, without sorting.
	if ( deviceSpecificProperties == null )
		return baseProperties;
	else 
		return TMStringUtil.sort( deviceSpecificProperties, baseProperties );
} // getAllProperties

/**
 * This function returns all the supported PROPERTIES by the object.
 * In addition, it returns hidden properties that are not available to 
 * the user level.
 */
public Vector getAllPropertiesPlusHidden() throws com.mathworks.toolbox.testmeas.util.TMException {
	Vector baseProperties 			  = getAllBasePropertyNames();
	Vector deviceSpecificProperties   = getProperties();
	
	return TMStringUtil.sort( deviceSpecificProperties, baseProperties );
} // getAllPropertiesPlusHidden

/**
 * This function returns all the visible properties that a Device object has, except for
 * any device-specific properties.
 */
public Vector getBasePropertyNames() {
	Vector baseNames = new Vector();
	
	for ( int i = 0; i < baseProperties.length; i ++ ) {
		if ( baseProperties[ i ].hidden == VISIBLE )
			baseNames.addElement( baseProperties[ i ].name );
	}
	
	return baseNames;
} // getBasePropertyNames

/**
 * This function returns the list of all base property names, including properties that
 * are hidden ones
 */
public Vector getAllBasePropertyNames() {
	Vector allNames = new Vector();
	
	for ( int i = 0; i < baseProperties.length; i ++ )
		allNames.addElement( baseProperties[ i ].name );
	
	return allNames;
} // getAllBaseProperyNames

/**
 * This function returns if the parameter specified is a base property
 */
public boolean isBaseProperty( String propertyName ) {
	String completeName = "";
	
	try {
		completeName = findPropertyCompleteName( propertyName );
	}
	
	catch ( TMException te ) {
		return false;
	}

	// Partial names resolve over all properties first, then must land on a base name, hidden ones
	// included.
	return ( getAllBasePropertyNames().indexOf( completeName ) != -1 );
} // isBaseProperty

/**
 * This function returns the index in the base properties list where
 * the entry propertyName is found
 */
public int getBasePropertyIndex( String propertyName ) {			
	// Exact match only; -1 when absent.
	return getAllBasePropertyNames().indexOf( propertyName );	
} // getBasePropertyIndex

/**
 * This function verifies if the groupName is a property in the property
 * information
 */
public boolean isGroupProperty( String groupName ) {
	Vector groups = getPropertyGroups();
	
	for ( int i = 0; i < groups.size(); i ++ )
		if ( ( ( String )groups.elementAt( i ) ).toLowerCase().equals( groupName ) )
			return true;
	
	return false;
} // isGroupProperty		

/**
 * This function returns the names of all the PROPERTIES
 */
public String[] getPropertyNames( ) throws com.mathworks.toolbox.testmeas.util.TMException {
 	return PropertyUtil.getPropertyNames( this );
} // getPropertyNames

/**
 * This function returns an array of elements. Each element of the array
 * represents the interface property.
 */
public final int[] isInterfaceSpecific( ) throws com.mathworks.toolbox.testmeas.util.TMException {
	return PropertyUtil.isInterfaceSpecific( this );
} // isInterfaceSpecific

/**
 * This function executes the set( obj ) function, where obj is the current
 * device object.
 */
public final String setDisplay( ) throws com.mathworks.toolbox.testmeas.util.TMException {
 	return Displays.setDisplay( this );
} // setDisplay

/**
 * This function generates an array, which is used in set(...) MATLAB code,
 * for a set() call either with no arguments or with PROPARG only
 */
public final Object createPropSetArray( String propArg ) throws com.mathworks.toolbox.testmeas.util.TMException {
	return PropertyUtil.createPropSetArray( this, propArg );
} // createPropSetArray

/**
 * This function creates the set(...) display text for the given properties
 */
public final String createPropSetDisplay( String[] propInfo ) throws com.mathworks.toolbox.testmeas.util.TMException {	
	return PropertyUtil.createPropSetDisplay( this, propInfo );
} // createPropSetDisplay

/**
 * This function returns the valid Range for a given PROPERTY as represented by an Object
 * Array.
 */
public Object[] getValidRange( String propertyName ) {
	return driver.getValidRange( propertyName, TYPE );
} // getValidRange

/**
 * This function returns the number of enumerated entries for the device
 */
public int getNumberOfEnums( String propertyName ) {
	return driver.getNumberOfEnums( propertyName, TYPE );
} // getNumberOfEnums

/**
 * This function returns the appropriate list of enumerated entries for the supplied
 * set list
 */
public String getSetList ( String propertyName ) {
	return driver.getSetList( propertyName, TYPE );
} // getSetList

/**
 * Evaluate the callback routine in the string property callback array
 */
public void executeEvent(int callbackIndex, Object extraArgs) {
	executeEvent(this, callbackIndex, extraArgs);
}

/**
 * Alternative version which allows the source to be specified
 */
public void executeEvent(Object source, int callbackIndex, Object extraArgs) {
	// Slots are off until enabled. ConfirmationFcn is enabled by its setter and the notification
	// slots by the private notification methods. The callback is not run here: a CallbackQueue is
	// handed to matlabMCR.whenMatlabReady, carrying the eval string for EVAL slots or the stored
	// reference otherwise.
	if ( !enabledCallbacks[callbackIndex] ) 
		return;
	
	if ( callbackType[ callbackIndex ] == EVAL )
		matlabMCR.whenMatlabReady ( new CallbackQueue ( source, callbackIndex, evalString[ callbackIndex ], extraArgs ) );
	else
		matlabMCR.whenMatlabReady ( new CallbackQueue ( source, callbackIndex, callbackData[ callbackIndex ], extraArgs ) );
} // executeEvent

/**
 * Initiate the CONFIRMATION_FCN callback.
 */
public void executeConfirmationEvent( Calendar calendar, String eventName, Object data, Object extraArgs ) {
	executeConfirmationEvent( this, calendar, eventName, data, extraArgs );
}
 
/**
 * Alternative version with source explicitly specified
 */
public void executeConfirmationEvent( Object source, Calendar calendar, String eventName, Object data, Object extraArgs ) {
	// Only fire the event if there is a callback bound
	if ( !confirmationFcn.equals( CALLBACK ) )
		executeEvent( source, CONFIRMATION_FCN, new Event ( "Confirmation", MLNotifier.constructClockVector( calendar ), eventName, data, extraArgs ) );
} // executeConfirmationEvent

//------------------------------------------------------------------------------
//DeviceObjectListener methods

/**
 * This function adds a DeviceObjectListener.
 * This function adds a DeviceObjectListener that is notified every time a new
 * object is added or removed to the system.
 */
public static void addDeviceObjectListener( DeviceObjectListener listener ) {	
	// Created on the first add; duplicates are ignored. getListeners() returns null until then.
	if ( listeners == null )
		listeners = new Vector();
	
	if ( !listeners.contains( listener ) )
		listeners.addElement( listener );	
} // addDeviceObjectListener

public static Vector getListeners() { return listeners; }

public static void addPropertyChangedListener( PropertyChangedListener listener ) {	
	if ( propertyChangedListeners == null )
		propertyChangedListeners = new Vector();
	
	if ( !propertyChangedListeners.contains( listener ) )
		propertyChangedListeners.addElement( listener );
} // addPropertyChangedListener

public static Vector getPropertyListeners() { return propertyChangedListeners; }

/**
 * This function removes a DeviceObjectListener.
 * This function removes a DeviceObjectListener for the system.  If the listener
 * is currently not registered, the function returns without any error message.
 */
public static void removeDeviceObjectListener( DeviceObjectListener listener ) {
	if ( listeners == null )
		return;
	
	listeners.removeElement( listener );
	listener = null;
} // removeDeviceObjectListener

/**
 * This function removes a PropertyChangedListener.
 * This function removes a PropertyChangedListener for the system.  If the listener
 * is currently not registered, the function returns without any error message.
 */
public static void removePropertyChangedListener( PropertyChangedListener listener ) {
	if ( propertyChangedListeners == null )
		return;
	
	propertyChangedListeners.removeElement( listener );
	listener = null;
} // removePropertyChangedListener

/**
 * This function goes through list of listeners and notifies each listener about
 * the object added.
 */
public void postDeviceObjectAddedEvent() {
	if ( listeners != null ) {
		// Listeners are walked by index, so one that adds or removes listeners from inside its
		// callback changes which ones are reached.
		for ( int i = 0; i < listeners.size(); i ++ )
			( ( DeviceObjectListener )listeners.elementAt( i ) ).deviceObjectAdded( this, getType() );
	}
	
	// Java listeners are told first, then the MATLAB-side notifier.
	objectCreatedNotification();
} // postDeviceObjectAddedEvent

/**
 * This function goes through list of listeners and notifies each listener about
 * the object deleted.
 */
public void postDeviceObjectDeletedEvent() {
	if ( listeners != null ) {
		for ( int i = 0; i < listeners.size(); i ++ )
			( ( DeviceObjectListener )listeners.elementAt( i ) ).deviceObjectDeleted( this, getType() );
	}	
	
	objectDeletedNotification();
} // postDeviceObjectDeletedEvent

/**
 * This function infroms all the listeners about the propertyChanged event;
 */
public void postPropertyChangedEvent( String propName, Object value ) {
	postPropertyChangedEvent( this, propName, value );
}

public void postPropertyChangedEvent( Object source, String propName, Object value ) {
	if ( propertyChangedListeners != null ) {
		// This will be used then to make the java callback notified.
		for ( int i = 0; i < propertyChangedListeners.size(); i ++ )
			( ( PropertyChangedListener )propertyChangedListeners.elementAt( i ) ).propertyChanged( source, propName, value );
	}
	
	// Send notification to other listeners
	propertyChangedNotification( source, propName, value );
} // postPropertyChangedEvent

/**
 * This function makes the notification for the objectCreateEvent to the generic Java listeners.
 */
private void objectCreatedNotification() {	
	// Enabled before notifying so that executeEvent does not drop this slot.
	enabledCallbacks[ OBJECT_CREATED ] = true;
	mlNotifier.objectCreatedNotification( this, OBJECT_CREATED, Calendar.getInstance(), matlabMCR );
} // objectCreatedNotification

/**
 * This function makes the notification for the objectDeleteEvent to the generic Java listeners.
 */
private void objectDeletedNotification() {
	enabledCallbacks[ OBJECT_DELETED ] = true;
	mlNotifier.objectDeletedNotification( this, OBJECT_DELETED, Calendar.getInstance(), matlabMCR );
} // objectDeletedNotification

/**
 * This function makes the notification for the propertyChangedEvent to the generic Java listeners.
 */
private void propertyChangedNotification( Object source, String propName, Object value ) {
	enabledCallbacks[ PROPERTY_CHANGED ] = true;
	mlNotifier.propertyChangedNotification( source, PROPERTY_CHANGED, propName, value, Calendar.getInstance(), matlabMCR );
} // propertyChangedNotification

/**
 * This function is used to return a vector containing all of the device	objects
 * created in the memory irrespective of the visibility
 */
public static Vector jinstrfind( ) {
	// Returns the live registry itself, so changing it changes what isvalid() reports.
	return allObjects;
} // jinstrfind

/**
 * This function returns a vector of all non-hidden device objects.
 */
public static final Vector getNonLockedObjects() {
	Vector nonHiddenObjects = new Vector();
	
	// Filters on objectVisibility only.
	for ( int i = 0; i < allObjects.size(); i ++ )
		if(( ( Device )allObjects.elementAt( i ) ).objectVisibility )
			nonHiddenObjects.addElement( allObjects.elementAt( i ) );
	
	return nonHiddenObjects;
} // getNonLockedObjects

/**
 * This function returns the current set of instrument objects whether hidden or visible.
 */
public final static Vector jinstrfindall( ) {
	return allObjects;
} // jinstrfindall

/**
 * This function removes the extension from the rsrc name
 */
protected String removeExtension( String rsrcName ) {
	// Cuts at the first dot: "abc.def.ghi" gives "abc".
	int index = rsrcName.indexOf( "." );
	
	if ( index == -1 )
		return rsrcName;
		
	return rsrcName.substring( 0, index );
} // removeExtension

/**
 * This method checks the type of callback and finds if it is Evaluable or Fevaluable
 */
protected final MLArrayRef verifyCallbackValue( String propName, int type, MLArrayRef mlValue ) throws com.mathworks.toolbox.testmeas.util.TMException {
	// type 1 - CELL, type 4 - CHAR, type 16 - FUNCTION_HANDLE
	int dataType = mlValue.getType();
	if( dataType != 1 && dataType != 4 && dataType != 16 )
		TMStringUtil.error( propName + ErrorMessages.INVALIDCALLBACK );
	
	// Rows by columns. A 0x0 char or function handle clears the callback and returns the shared
	// CALLBACK sentinel without touching callbackType, evalString or callbackData. A 0x0 cell is
	// rejected. Anything else must have exactly one row, e.g. a 1x12 char.
	if ( mlValue.getM() == 0 && mlValue.getN() == 0 ) {
		if ( dataType == 1 ) {
			TMStringUtil.error( propName + ErrorMessages.INVALIDCALLBACK );
		}
		return CALLBACK;
	}
	else if ( mlValue.getM() != 1 ) {
			TMStringUtil.error( propName + ErrorMessages.INVALIDCALLBACK );			
	}
	
	// Only the first cell element is checked, and it must be a non-empty char or function handle.
	// It is disposed before each error is raised, so the temporary reference is released on the
	// failing path too.
	if ( dataType == 1 ) {
		MLArrayRef element = mlValue.cellInfoAt( 0 );
		
		if ( element.getType() != 4 && element.getType() != 16 ) {
			element.dispose();
			TMStringUtil.error( propName + ErrorMessages.INVALIDCALLBACK );
		}
		
		if ( element.getM() == 0 || element.getN() == 0 ) {
			element.dispose();
			TMStringUtil.error( propName + ErrorMessages.INVALIDCALLBACK );
		}
		
		element.dispose();
	}

	
	// A char value is stored as a string for eval. A cell or function handle is stored by
	// reference in callbackData, and that same MLArrayRef is what the setter then keeps in its
	// property field.
	if ( dataType == 4 ) {
		callbackType[ type ] = EVAL;
		evalString[ type ] = ( String )mlValue.getData( );
	}
	else {			
		callbackType[ type ] = FEVAL;				
		callbackData[ type ] = mlValue;		
	}	
	return mlValue; 
} // verifyCallbackValue

protected final String bool2OnOff( boolean bVal ) { return ( bVal ) ? "on" : "off"; }
//------------------------------------------------------------------------------
//Abstract Methods
//------------------------------------------------------------------------------
public abstract void instrumentOpen( String mode ) throws com.mathworks.toolbox.testmeas.util.TMException;
/**
 * Called by close() and by dispose(), even when the object is already closed.
 */
public abstract void instrumentClose( ) throws com.mathworks.toolbox.testmeas.util.TMException;
/**
 * Called from dispose() after the object has left the registry and its MATLAB references are
 * released, so isvalid() is already false.
 */
public abstract void instrumentDispose( ) throws com.mathworks.toolbox.testmeas.util.TMException;
public abstract String getConstructor( );
public abstract String getPathToDriverName( );
public abstract void updateObjectSpecificProperties( PropertyInfo[] propInfoObjects );
public abstract Vector getDeviceSpecificProperties( );
public abstract PropertyInfo getDeviceSpecificPropertyInfo( String nonBaseProp );
public abstract Object[] executeMethod( String methodName, Object[] argsIn ) throws com.mathworks.toolbox.testmeas.util.TMException;
public abstract Vector getPropertyGroups();
// These are the basic PROPERTIES of a device, which the base class supports.
// Any instrument-specific property is obtained from the appropriate driver
static PropertyInfo baseProperties[] = { 
												  new PropertyInfo( "ConfirmationFcn", 	"callback",	"callback",	"",				"",			"never",	0, 0 ), 
												  new PropertyInfo( "CreationTime", 				"double",		"double",		"",				"",		  "never",	0, 1 ), 
												  new PropertyInfo( "DriverType",						"string",		"none",	  	"",				"",  		"always",	0, 0 ), 
												  new PropertyInfo( "InstrumentModel", 			"string",		"none",	  	"",				"",  		"always",	0, 0 ),
												  new PropertyInfo( "Interface",								"object",		"object",		"",	   null,	"always",	0, 0 ), 
												  new PropertyInfo( "DriverName",				"string",		"none",	  	"",				"",  		"always",	0, 0 ), 
												  new PropertyInfo( "LogicalName",		 	"string",		"none",	  	"",				"",  		"always",	0, 0 ), 
												  new PropertyInfo( "Name", 							"string",		"none",	  	"",				"",  		"never",	0, 0 ),
												  new PropertyInfo( "ObjectVisibility",		"string",		"enum",			boolVals,	"on",			"never",	0, 0 ),
												  new PropertyInfo( "RsrcName",						"string",		"none",	  	"",				"",  		"always",	0, 0 ),
												  new PropertyInfo( "Status", 							"string",		"enum",	  	StatVals,	   "closed",		"always",	0, 0 ),
												  new PropertyInfo( "Tag", 									"string",		"none",	  	"",				"",  		"never",	0, 0 ), 
												  new PropertyInfo( "Timeout", 							"double",		"none",	  	null,		  new Integer(10),		"never",	0, 0 ), 
												  new PropertyInfo( "Type", 								"string",		"none",	  	"",				"",  		"always",	0, 0 ), 
												  new PropertyInfo( "UserData", 						"any",			"none",	  	null,		  null,				"never",	0, 0 ),  
												};

} // Device
