package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.util.Vector;

/**
 * Interface class representation of a Device Driver. This interface defines 
 * the API that must be used by MID tool classes when modifying or updating 
 * a device driver represented by the object.
 *
 */
public interface DriverModel {

	// Real Driver model constants
	public static final int kCommand = 0;
	/**
	 * Code-type values kCommand (0) and kMCode (1) equal DriverProperty.sCommandType and
	 * sMCodeType, so a code type can pass between model and property unchanged; keep the two pairs
	 * in step.
	 */
	public static final int kMCode = 1;

	/**
	 * Results of isValidGroupName, isValidPropertyName and isValidFunctionName. Only kValidName
	 * (0) means the name may be used. Every other value names the rule that failed, so compare
	 * against kValidName rather than testing sign or size.
	 */
	public static final int kValidName = 0;
	public static final int kInvalidNameDuplicate = 1;
	public static final int kInvalidNameReserved = 2;
	public static final int kInvalidNameInvalidMatlab = 3;
	public static final int kInvalidNameInvalidGroup = 4;
	/**
	 * These two cover a group and a property sharing a name, checked from either side.
	 * isValidFunctionName documents only codes 0 through 4.
	 */
	public static final int kInvalidNameGroupDuplicateOfProperty = 5;
	public static final int kInvalidNamePropertyDuplicateOfGroup = 6;

	/**
	 * Get the file version (generally the XML definition version).
	 * @return The version of the driver file
	 */
	public String getFileVersion();

	/**
	 * Set the version of the driver file
	 * @param fileVersion 
	 */
	public void setFileVersion(String fileVersion);

	/**
	 * Get the name of the curent driver.
	 * @return The name of the driver
	 */
	public String getDriverName();

	/**
	 * Set the driver name.
	 * @param driverName
	 */
	public void setDriverName(String driverName);

	/**
	 * Get the current driver type. 
	 * @return The instrument driver type
	 */
	public int getDriverType();

	/**
	 * Set the driver type
	 * @param driverType
	 */
	public void setDriverType(int driverType);

	/**
	 * Get the name of the instrument type
	 * @return
	 */
	public String getInstrumentType();

	/**
	 * Set the name of the instrument type
	 * @param instrumentType
	 */
	public void setInstrumentType(String instrumentType);

	/**
	 * Get the name of the instrument manufacturer
	 * @return
	 */
	public String getInstrumentManufacturer();

	/**
	 * Set the name of the instrument manufacturer
	 * @param instrumentManufacturer
	 */
	public void setInstrumentManufacturer(String instrumentManufacturer);

	/**
	 * Get the instrument model.
	 * @return
	 */
	public String getInstrumentModel();

	/**
	 * Set the instrument model.
	 * @param instrumentModel 
	 */
	public void setInstrumentModel(String instrumentModel);

	/**
	 * Get the instrument version
	 * @return
	 */
	public String getInstrumentVersion();

	/**
	 * Set the instrument version.
	 * @param instrumentVersion 
	 */
	public void setInstrumentVersion(String instrumentVersion);

	/**
	 * Get the identify command.
	 * @return
	 */
	public String getIdentifyCommand();

	/**
	 * Set the identify command.
	 * @param identifyCommand 
	 */
	public void setIdentifyCommand(String identifyCommand);

	/**
	 * Get the reset command.
	 * @return
	 */
	public String getResetCommand();

	/**
	 * Set the reset command.
	 * @param resetCommand 
	 */
	public void setResetCommand(String resetCommand); 

	/**
	 * Get self-test command
	 * @return
	 */
	public String getSelfTestCommand();

	/**
	 * Set self-test command
	 * @param selfTestCommand
	 */
	public void setSelfTestCommand(String selfTestCommand);

	/**
	 * Get the error command.
	 * @return
	 */
	public String getErrorCommand();

	/**
	 * Set the error command.
	 * @param errorCommand 
	 */
	public void setErrorCommand(String errorCommand);

	/**
	 * Set the create init MCode.
	 * @param createInitMCode 
	 */
	public void setCreateInitMCode(String createInitMCode);

	/**
	 * Get the create init MCode.
	 * @return
	 */
	public String getCreateInitMCode();

	/**
	 * Append to the Create Init MCode code. The value passed into this function
	 * will be concatenated with the current Create Init MCode string.
	 * @param createInitCodeToAppend Additional text to append to the current Create Init MCode
	 */
	public void appendCreateInitMCode(String createInitCodeToAppend);

	/**
	 * Set the run time code executed when commands are written.
	 * Uses the code passed in by the Vector returned by getConnectInitCode.
	 * @param connectInitCode
	 */
	public void setConnectInitCode(Vector connectInitCode);

	/**
	 * Set the run time code executed when commands are written.
	 * Uses the code passed in by the String and Vector index.
	 * @param connectInitCode
	 * @param index
	 */
	public void setConnectInitCode(String connectInitCode, int index);

	/**
	 * Get the run time code executed when commands are written.
	 * @return
	 */
	public Vector getConnectInitCode();

	/**
	 * Vector-form counterpart of appendConnectInitMCode. This one works on the list of connect
	 * code entries; the other works on a single MCode string.
	 */
	public void appendConnectInitCode(String connectInitCode);

	/**
	 * The index refers to a position in the Vector returned by getConnectInitCode, as for
	 * setConnectInitCode(String, int).
	 */
	public void removeConnectInitCode(int index);

	/**
	 * Set the run time code executed when commands are written.
	 * @param connectInitCode
	 */
	public void setConnectInitMCode(String connectInitCode);

	/**
	 * Get the run time code executed when commands are written.
	 * @return
	 */
	public String getConnectInitMCode();

	/**
	 * Like appendCreateInitMCode, the text is meant to be added after the current connect-init
	 * MCode rather than replace it.
	 */
	public void appendConnectInitMCode(String connectInitCodeToAppend);

	/**
	 * Set the constant specifying see connectBefore
	 * @param connectInitType
	 */
	public void setConnectInitType(int connectInitType);

	/**
	 * Get the constant specifying see connectBefore
	 * @return
	 */
	public int getConnectInitType();

	/**
	 * Set the disconnect code.
	 * Uses the code passed in by the Vector returned by getDisconnectCode.
	 * @param disconnectCode
	 */
	public void setDisconnectCode(Vector disconnectCode);

	/**
	 * Set the disconnect code.
	 * Uses the code passed in by the String and Vector index.
	 * @param disconnectCode
	 * @param index
	 */
	public void setDisconnectCode(String disconnectCode, int index);

	/**
	 * Get the disconnect code.
	 * @return
	 */
	public Vector getDisconnectCode();

	/**
	 * Vector-form counterpart of setDisconnectMCode; entries belong to the Vector returned by
	 * getDisconnectCode.
	 */
	public void appendDisconnectCode(String disconnectCodeToAppend);

	/**
	 * The index refers to a position in the Vector returned by getDisconnectCode, as for
	 * setDisconnectCode(String, int).
	 */
	public void removeDisconnectCode(int index);

	/**
	 * Set the disconnect MCode.
	 * @param disconnectMCode 
	 */
	public void setDisconnectMCode(String disconnectMCode);

	/**
	 * Get the disconnect MCode.
	 * @return
	 */
	public String getDisconnectMCode();

	/**
	 * Set the disconnect type.
	 * @param disconnectType
	 */
	public void setDisconnectType(int disconnectType);

	/**
	 * Get the disconnect type.
	 * @return
	 */
	public int getDisconnectType();

	/**
	 * Gets all the group function objects currently defined in this MID tool 
	 * representation of the driver.
	 * @return Array of the group functions
	 */
	public DriverGroup[] getGroups();

	/**
	 * Gets the instrument driver group function with the matching name.
	 * @param name The name of the group 
	 * @return A group object matching the name, or null if not found.
	 */
	public DriverGroup getGroup(String name);

	/**
	 * Gets all the property groups in a Vector. 
	 * @return Vector of property group strings.
	 */
	public Vector getGroupNames();

	/**
	 * Creates a group function object for the instrument driver.
	 * @param name The name of the group function
	 * @return An instrument driver group function object.
	 */
	public DriverGroup createGroup(String name);

	/**
	 * Tests membership by group object, not by name. To check a name before createGroup and add,
	 * use getGroup(String) or isValidGroupName.
	 */
	public boolean containsGroup(DriverGroup group);

	/** 
	 * Checks the name of the group function to ensure that it's valid.
	 * The group function must have a valid name in order to add to the instrument
	 * driver. The group name must:
	 *		1. NOT be a duplicate group name 
	 *		2. NOT be a duplicate of an existing property name
	 *		3. NOT be a reserved word in Matlab
	 *		4. NOT be one of the base properties (i.e. 'Group' or 'Interface')
	 * @param name The name for the new group function
	 * @return A code representing the results of the validation.
	 * <PRE>
	 * Possible return values are:
	 *		0 - kValidName
	 *		1 - kInvalidNameDuplicate
	 *		2 - kInvalidNameReserved
	 *		3 - kInvalidNameInvalidMatlab
	 *		4 - kInvalidNameInvalidGroup
	 *		5 - kInvalidNameGroupDuplicateOfProperty
	 *		6 - kInvalidNamePropertyDuplicateOfGroup
	 * </PRE>
	 */
	public int isValidGroupName(String name);

	/**
	 * Adds a group function to the MID tool representation of the driver
	 * @param driverGroupFunction The group function to add
	 */
	public void add(DriverGroup driverGroupFunction);

	/**
	 * Removers a group function from the MID representation of the driver.
	 * @param driverGroupFunction The group function to remove
	 */
	public void remove(DriverGroup driverGroupFunction);

	/**
	 * Gets all the properties that are contained by the group specified.
	 * @param groupName The name of a group
	 * @return Vector containing string names of all the properties. 
	 */
	public Vector getProperties(String groupName);

	/**
	 * Gets a property based on it's name and the group that holds the property.
	 * @param name The name of the property
	 * @param groupName The name of the group that holds the property
	 * @return Object of type Property 
	 */
	public DriverProperty getProperty(String name, String groupName);

	/**
	 * Gets all the property names in the group specified in a Vector.
	 * @param groupName The name of the group
	 * @return Vector containing all the properties in the group parameter.
	 */
	public Vector getPropertyNames(String groupName);

	/**
	 * Gets all the enumerated properties that are in the group specified.
	 * @param groupName A group name
	 * @return Vector of properties contained in the group
	 */
	public Vector getEnumeratedProperties(String groupName);

	/**
	 * Gets all the names of the enumerated properties, with the specified group.
	 * @param groupName 
	 * @return Vector of String names of all the enumerated properties.
	 */
	public Vector getEnumeratedPropertyNames(String groupName);

	/**
	 * Create a class object of type Property.
	 * @param name The name of the object to create
	 * @param group The group object that this new property object will belong to
	 * @return An enum type property object
	 */
	public DriverProperty createProperty(String name, DriverGroup group);

	/**
	 * Checks the name of the property object to ensure that it's valid.
	 * The property function must have a valid name in order to add to the instrument
	 * driver. The group name must:
	 *		1. NOT be a duplicate group name 
	 *		2. NOT be a duplicate of an existing property name
	 *		3. NOT be a reserved word in Matlab
	 *		4. NOT be one of the base properties (i.e. 'Group' or 'Interface')
	 * @param name The name for the new Property object
	 * @param group The group that holds the property object
	 * @return A code representing the results of the validation.
	 * <PRE>
	 * Possible return values are:
	 *		0 - kValidName
	 *		1 - kInvalidNameDuplicate
	 *		2 - kInvalidNameReserved
	 *		3 - kInvalidNameInvalidMatlab
	 *		4 - kInvalidNameInvalidGroup
	 *		5 - kInvalidNameGroupDuplicateOfProperty
	 *		6 - kInvalidNamePropertyDuplicateOfGroup
	 * </PRE>
	 */
	public int isValidPropertyName(String name, DriverGroup group);

	/**
	 * Adds a property to the instrument driver.
	 * @param property The Property object to add to the MID tool representation
	 */
	public int add(DriverProperty property);

	/**
	 * Removes a property from the instrument driver.
	 * @param property The Property object to remove
	 */
	public void remove(DriverProperty property);

	/**
	 * Gets all the function objects that are contained by the group specified.
	 * @param group The group object that this new function will belong to
	 * @return Vector containing all the Function objects in the group
	 */
	public Vector getFunctions(DriverGroup group);

	/**
	 * Gets a function based on its name and the group that holds the function.
	 * @param name The name of the function
	 * @param group The group object that contains the function
	 * @return An object of type Function from the group specified
	 */
	public DriverFunction getFunction(String name, DriverGroup group);

	/**
	 * Gets the names of the functions that reside in the group specified.
	 * @param group The group object that contains the function
	 * @return Vector containing all the string names of the function objects in group
	 */
	public Vector getFunctionNames(DriverGroup group);

	/**
	 * Create a class object of type Function.
	 * @param name The name of the object to create
	 * @param group The group object that this new function will belong to
	 * @return 
	 */
	public DriverFunction createFunction(String name, DriverGroup group);

	/**
	 * Checks the name of the function to ensure that it's valid.
	 * The function must have a valid name in order to add to the instrument
	 * driver. The group name must:
	 *		1. NOT be a duplicate group name 
	 *		2. NOT be a duplicate of an existing property name
	 *		3. NOT be a reserved word in Matlab
	 *		4. NOT be one of the base properties (i.e. 'Group' or 'Interface')
	 * @param name The name for the new Property object
	 * @param group The group that holds the property object
	 * @return A code representing the results of the validation.
	 * <PRE>
	 * Possible return values are:
	 *		0 - kValidName
	 *		1 - kInvalidNameDuplicate
	 *		2 - kInvalidNameReserved
	 *		3 - kInvalidNameInvalidMatlab
	 *		4 - kInvalidNameInvalidGroup
	 * </PRE>
	 */
	public int isValidFunctionName(String name, DriverGroup group);

	/**
	 * Adds a function to the instrument driver.
	 * @param function The Function object to add to the MID tool representation
	 */
	public int add(DriverFunction function);

	/**
	 * Removes a function from the instrument driver.
	 * @param function The Function object to remove
	 */
	public void remove(DriverFunction function);

	/** 
	 * Add a DriverModelListener object to listen for changes to the DriverModel object.
	 * @param listener The class that implements the DriverModelListener interface
	 */
	public void addDriverModelListener(DriverModelListener listener);

	/**
	 * Remove a DriverModelListener from listening to this class
	 * listener class.
	 * @param listener Class that will no longer listen to this class
	 */
	public void removeDriverModelListener(DriverModelListener listener);

}
