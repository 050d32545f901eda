package com.mathworks.toolbox.testmeas.device;

/*
 * This interface defines the underlying driver implementations that must be implemented
 * to work with the Instrument Control Toolbox.  
 *
 */
public interface InstrumentDriver {
	
	/* 
	 * Returns the names of the available capability groups.
	 */
	public String [] getAvailableCapabilityGroups();
	
	/*
	 * Given a capability group, return the set of properties
	 */
	public String [] getCapabilityGroupProperties(String capabilityGroupName); 

	/*
	 * Given a capability group, return the set of methods
	 */
	public String [] getCapabilityGroupMethods(String capabilityGroupName); 

	
	/*
	 * Returns the initialization code for object creation.
	 */
	public String getCreateInitializationCode();

	/*
	 * Returns the initialization code for connecting.
	 */
	public String getConnectInitializationCode();
	
	/*
	 * Returns the cleanup code.
	 */
	public String getCleanupCode();
	
	/*
	 * Stores a reference to the Device object in the driver.
	 */
	public void setJDeviceObject( Device deviceObj );
	
	/*
	 * This routine must return an object array with the constructor
	 * arguments
	 */
	public Object [] defineConstructorArgs();
	
	/*
	 * This routine must return the fully qualified name of the
	 * object Constructor
	 */
	public String defineConstructor();

	/*
	 * This routine returns a brief help for the constructor
	 */
	public String defineConstructorDescription();

	/*
	 * This routine must return the integer with the Driver Type
	 */
	public int defineDriverType();

	/*
	 * Returns the status code based on the interface
	 */
	public int getStatusBasedOnInterface();
	
	/*
	 * This method returns the group names if any:
	 */
	public java.util.Vector getPropertyGroups();

	/*
	 * This method returns the set of properties for a group
	 */
	public java.util.Vector getProperties(String groupName);
	
	/*
	 * Retrieve the default value of a property.
	 */
	public Object getDefaultValue(String groupName,String property);
	
	/*
	 * Retrieve the value to display for a property.
	 */
	public Object getDisplayValue(String groupName, String property);
	
	/*
	 * Retrieve the value to display for a property at index.
	 */
	public Object getDisplayValue(String groupName, String property, int index);

	/*
	 * Set the current value.
	 */
	public void setCurrentValue(String groupName,String property, Object value);

	/*
	 * Set the current value at index.
	 */
	public void setCurrentValue(String groupName,String property, Object value, int index);
	
	/*
	 * This method returns the PropertyInfo Struct about the 
	 * property
	 */
	public PropertyInfo getPropertyInformation(String group,String property);
	
	/*
	 * Returns the help for a property
	 */
	public String getPropertyHelp(String group,String property) throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * Returns the valid range of a property
	 */
	public Object [] getValidRange(String group,String property);
	
	/*
	 * Checks whether the proposed value is valid for the property
	 */
	public boolean isValidPropertyValue(String group,String property,Object proposedValue) throws com.mathworks.toolbox.testmeas.util.TMException;
    
	/*
	 * This method calls the actual instrument and sets the property
	 */
	public void setProperty(String group,String property, Object value) throws com.mathworks.toolbox.testmeas.util.TMException;
 
	/*
	 * This method calls the actual instrument and sets the property at index
	 */
	public void setProperty(String group,String property, Object value, int index) throws com.mathworks.toolbox.testmeas.util.TMException;
	/*
	 * This method calls the actual instrument and gets the property
	 */
	public Object getProperty( String group, String property) throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * This method calls the actual instrument and gets the property at index
	 */
	public Object getProperty( String group, String property, int index) throws com.mathworks.toolbox.testmeas.util.TMException;
	/*
	 * Returns the number of enumerated values of a property
	 */
	public int getNumberOfEnums(String group, String property);

	/*
	 * Returns the list of values that can be set for a property
	 */	
	public String getSetList(String group, String property);

	/*
	 * Returns the set of methods being implemented by the instrument
	 */
	public String [] getMethods(String group) throws com.mathworks.toolbox.testmeas.util.TMException;

	/*
	 * Returns the method help
	 */
	public String getMethodHelp(String group, String method) throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
     * Returns the method type
     */
	public String getMethodType(String method, String group) throws com.mathworks.toolbox.testmeas.util.TMException;
 
	/*
     * Returns the driver method signature
     */
	public String getMethodSignature(String group, String method) throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
     * Is the method MCODE driven or does it need to be dispatched to JAVA/IVI
     * Returns boolean
     */
	public boolean isMethodMCode(String group, String method) throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
     * Get MCODE routine to run
     */
	public String getMethodMCode(String group, String method) throws com.mathworks.toolbox.testmeas.util.TMException;

	/*
	 * This method calls the actual instrument and executes the method on a device.
	 */
	public Object [] executeMethod(String methodName, String group, Object [] argIn ) throws com.mathworks.toolbox.testmeas.util.TMException;

	/*
	 * This method calls the actual instrument and executes the method on a device.
	 */
	public Object [] executeMethod(String methodName, String group, Object [] argIn, int numArgsOut ) throws com.mathworks.toolbox.testmeas.util.TMException;

	/*
	 * This method returns the instrument type for a driver instance
	 */
	public String getInstrumentType();
	
	/*
	 * This method returns the instrument model for a driver instance
	 */
	public String getInstrumentModel();
	
	/*
	 * This method returns the hardware instrument model
	 */
	public String getHwInstrumentModel();
	
	/*
	 * This method returns the instrument manufacturer for the driver
	 */
	public String getInstrumentManufacturer();
	
	/*
	 * This method returns the driver version for the instrument
	 */
	public String getDriverVersion();
	
	/*
	 * This method returns the Driver name
	 */
	public String getDriverName();

	/*
	 * This method returns the logical name
	 */
	public String getLogicalName();
	
	/*
	 * This method returns the resource name for the instrument
	 */
	public String getRsrcName();
	
	/*
	 * Open the instrument connection
	 */
	void open() throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * Close the instrument connection
	 */
	void close() throws com.mathworks.toolbox.testmeas.util.TMException;

	/*
	 * Dispose of the driver
	 */
	void dispose() throws com.mathworks.toolbox.testmeas.util.TMException;
 	
	/*
	 * Set the timeout for the instrument
	 */
	void setTimeout( double miliseconds) throws com.mathworks.toolbox.testmeas.util.TMException; 
	
	/*
	 * Get the timeout for the instrument
	 */
	double getTimeout();
	
	/*
	 * Get the error for the last command sent to the instrument
	 */
	String getError() throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * Reset the instrument hardware
	 */
	void hwreset() throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * Selftest on the instrument
	 */
	String selftest() throws com.mathworks.toolbox.testmeas.util.TMException;
	
	/*
	 * This method returns the number of groups in a property group
	 */
	int getPropertyGroupSize(String groupName);
	
	/*
	 * This method returns the group name specified by its index in the
	 * property groups
	 * @param index - index into the list of properties
	 * @return String name of the group
	 */
	String getGroupName(String groupName, int index);
	
	/*
	 * return the Help Text for the group
	 */
	String getGroupHelp(String groupName);
	
	/*
	 * This method stores a reference to the device object in the driver.
	 * @param deviceObject - device object reference
	 */
	void setDeviceObject( com.mathworks.jmi.types.MLArrayRef deviceObject);

	/*
	 * Returns the interface constructor
	 */
    String getInterfaceConstructor();
}
