package com.mathworks.toolbox.instrument.device.drivers.xml;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * XML Driver class.
 * 
 * 
 */
public abstract class XMLDriver{

    /**
     * Static, so setting it through isOKToWarn affects every driver instance.
     */
    protected static boolean OK_TO_WARN = true;
    public static void isOKToWarn(boolean ok_to_warn){
        OK_TO_WARN = ok_to_warn;
    }

    /**
     * Nearly every method delegates to this, so it must be assigned before use.
     */
    protected Parser xmlParser;

    /**
     * Filled on the first getAvailableCapabilityGroups call and never refreshed. All callers get
     * this same array, so editing it alters the cache.
     */
    protected String[] capabilityGroups = null; // cache copy

    protected String driverName = "";
    protected String driverNameWithPath = "";
    /**
     * Set by getDisplayValue (the group index, or -1) and read by getCommandToQueryHardware and
     * getCommandToConfigureHardware. Those commands therefore use the index from the most recent
     * getDisplayValue call.
     */
    protected int currentChannelIndex = 1;

    // Utility matlab link methods
    protected MatlabMCR matlabMCR = MatlabMCRFactory.getForCurrentMCR();

    /**
     * @return the parser associated with this driver
     */
    public Parser getParser(){
        return xmlParser;
    }


    /**
     * @return the code to create the instrument object
     */
    public String getCreateInitializationCode(){
        return xmlParser.getCreateInitializationCode();
    }

    /**
     * @return the code to connect to the instrument
     */
    public String getConnectInitializationCode(){
        return xmlParser.getConnectInitializationCode();
    }


    /**
     * @return the code to destroy the instrument object
     */
    public String getCleanupCode(){
        return xmlParser.getCleanupCode();
    }


    /**
     * @return the generic name of the instrument
     */
    public String getInstrumentType(){
        return xmlParser.getInstrumentType();
    }

    /**
     * @return version of the driver
     */
    public String getDriverVersion(){
        return "1.0";
    }

    /**
     * @return the manufacturer of the instrument
     */
    public String getInstrumentManufacturer(){
        return xmlParser.getInstrumentManufacturer();
    }

    /**
     * @return the model of this particular hardware instrument
     */
    public String getHwInstrumentModel(){
        return xmlParser.getInstrumentModel();
    }

    //***************************************************************
    // DRIVER-GENREAL
    //***************************************************************
    // Driver Name
    public String getDriverName(){
        return driverName;
    }

    /**
     * A backslash is searched first, and "/" only if there is none. Example: "dir\sub/x.xml" gives
     * "sub/x.xml", while "a/b.xml" gives "b.xml". Also stores the result in driverName.
     */
    public String parseDriverName(String driverNameWithPath){
        int pos = driverNameWithPath.lastIndexOf("\\");
        if(pos == -1){
            pos = driverNameWithPath.lastIndexOf("/");
        }
        if(pos != -1){
            driverName = driverNameWithPath.substring(pos+1);
        } else {
            driverName = driverNameWithPath;
        }
        return driverName;
    }


    //***************************************************************
    // Capability Groups
    //***************************************************************

    /**
     * @return Return an array of capability group names
     */
    public String[] getAvailableCapabilityGroups(){
        if(capabilityGroups == null){
            capabilityGroups = TMStringUtil.vector2StringArray(xmlParser.getCapabilityGroups());
        }
        return capabilityGroups;
    }

    /**
     * @return Get the properties or methods that define this capability group
     */
    public String[] getCapabilityGroupProperties(String capabilityGroupName){
        return TMStringUtil.vector2StringArray(xmlParser.getCapabilityGroupProperties(capabilityGroupName));
    }

    public String[] getCapabilityGroupMethods(String capabilityGroupName){
        return TMStringUtil.vector2StringArray(xmlParser.getCapabilityGroupMethods(capabilityGroupName));
    }
    //***************************************************************
    // Methods
    //***************************************************************
    // Sets the group size
    public void setGroupSize(String groupName, int size){
        xmlParser.setGroupSize(groupName, size);
    }

    public void setGroupObjectName(String groupName, int groupIndex, String objectName){
        xmlParser.setGroupObjectName(groupName, groupIndex, objectName );
    }

    // Returns the list of methods associated with this capability group
    public String[] getMethods(String capabilityGroupName)throws TMException{
        return TMStringUtil.vector2StringArray(xmlParser.getMethods(capabilityGroupName));
    }

    // returns the method definition class object for this particular capability group
    public MethodDefinition getMethodDefinition(String capabilityGroupName, String methodName) throws TMException{
        MethodDefinition methodDefinition;
        methodDefinition = xmlParser.getMethodDefinition(capabilityGroupName, methodName);
        // The message names only the group, not the method.
        if(methodDefinition == null){
            TMStringUtil.error("Invalid method: " + capabilityGroupName + ".");
        }
        return methodDefinition;
    }

    public String getMethodType(String capabilityGroupName, String methodName)throws TMException{
        // Returns the definition's type string.
        return getMethodDefinition(capabilityGroupName, methodName).getType();
    }

    /**
     * Return true if the method is of type MCode
     **/
    public boolean isMethodMCode(String capabilityGroupName, String methodName)throws TMException{
        // Ignores case, like getSignature, so "mcode" is matched too. A null type throws
        // NullPointerException.
        return getMethodDefinition(capabilityGroupName, methodName).getType().toLowerCase().equals("mcode");
    }

    /**
     * Return the MCode for the method
     **/
    public String getMethodMCode(String capabilityGroupName, String methodName)throws TMException{
        return getMethodDefinition(capabilityGroupName, methodName).getMCodeToEvaluate();
    }

    public String getMethodHelp(String capabilityGroupName, String methodName)throws TMException{
        MethodDefinition temp = getMethodDefinition(capabilityGroupName, methodName);
        String description = temp.getDescription();
        // A null or empty description falls back to the generated invoke command.
        if( (description == null) || description.equals("")){
            description = temp.getInvokeCommand();
        }
        return description;
    }

    public String getMethodSignature(String capabilityGroupName, String methodName)throws TMException{
        return getMethodDefinition(capabilityGroupName, methodName).getSignature();
    }

    //***************************************************************
    // PROPERTIES
    //***************************************************************
    // returns the names of the property groups. The order in which
    // they occur determines the index for each group.
    public Vector getPropertyGroups(){
        return xmlParser.getPropertyGroups();
    }

    // returns the number of channels for a particular property group
    public int getPropertyGroupSize(String groupName){
        return xmlParser.getGroupSize(groupName);
    }

    // returns the command name for a particular object and index
    public String getGroupName(String commandName, int index){
        return xmlParser.getGroupCommandNameAt(commandName, index);
    }

    // returns the description for the property group
    public String getGroupHelp(String groupName){
        return xmlParser.getGroupDescription(groupName);
    }

    // Returns an array of strings that define all the properties that are
    // associated with this group.
    public Vector getProperties(String propertyGroupName){
        return xmlParser.getProperties(propertyGroupName);
    }

    //returns true if specified property/group  is an mcode property/group
	public boolean isPropertyTypeMCode(String propertyName, String propertyGroupName){
		return ( (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName)).isPropertyTypeMCode();
	}

	//return the mcode of the Set property to evaluate
	public String getPropertySetMCode(String propertyName, String propertyGroupName){
		return ( (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName)).getSetMCodeToEvaluate();
	}

	//return the mcode of the Get property to evaluate
	public String getPropertyGetMCode(String propertyName, String propertyGroupName){
		return ( (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName)).getGetMCodeToEvaluate();
	}

	public String findLocationOfProperty(String propertyName){
	    return xmlParser.findLocationOfProperty(propertyName);
	}

    public Object getDefaultValue(String propertyName, String propertyGroupName){
         PropertyDefinition propDef =  (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
         // The definition is configured against this driver before its default is converted. The
         // default must be a String or the cast fails.
         propDef.configurePropInfo(this);
         return propDef.getOutputValue( (String) propDef.getDefaultValue());
    }


    /**
     * Getter for property value related the current index.
     * @param propertyName property name
     * @param propertyGroupName property group name
     * @param groupIndex set the mappings based on this index
     * @return property value
     */
    public Object getDisplayValue(String propertyName, String propertyGroupName, int groupIndex){
        // Records the channel so later query and configure commands map to it.
        currentChannelIndex = groupIndex;
        PropertyDefinition propDef =  (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);

        return propDef.getDisplayValue(this, propertyGroupName, groupIndex);
    }

    public Object getDisplayValue(String propertyName, String propertyGroupName){
        // -1 marks that no channel is selected.
        currentChannelIndex = -1;
        PropertyDefinition propDef = (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
        
        return propDef.getDisplayValue(this, propertyGroupName);
    }


    public void setCurrentValue(String propertyName, String propertyGroupName, Object value){
        ( (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName)).setCurrentValue(value);
    }
    public void setCurrentValue(String propertyName, String propertyGroupName, Object value, int groupIndex){
        ( (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName)).setCurrentValue(value, groupIndex);
    }

    // returns the property definition of a particular property
    public PropertyInfo getPropertyInformation(String propertyName, String propertyGroupName){
        // The parser must return PropertyDefinition instances here, or the casts fail. A new
        // PropertyInfo is returned, never the parser's own object.
        PropertyInfo info = xmlParser.getPropertyInformation(propertyName, propertyGroupName);
        ( (PropertyDefinition) info).configurePropInfo(this);
        // Failsafe: a string without a constraint gets an empty constraint value
        Object outputValue = ( (PropertyDefinition) info).getOutputValue( (String) (info.defaultValue));
        // type and constraint must be non-null or equals throws.
        if( info.type.equals("string") &&
            info.constraint.equals("none")){
                return new PropertyInfo(info.name,
                                        info.type,
                                        info.constraint,
                                        "",
                                        outputValue,
                                        info.readOnly, info.interfaceSpecific,
                                        info.hidden);
        }

        return new PropertyInfo(info.name, info.type,
                                         info.constraint,
                                         info.constraintValue,
                                         outputValue,
                                         info.readOnly,
                                         info.interfaceSpecific, info.hidden);
    }


    // returns the property definition of a particular property
    public PropertyInfo getPropertyDefinition(String propertyName, String propertyGroupName){
        return xmlParser.getPropertyInformation(propertyName, propertyGroupName);
    }

    // For a particular group, returns an array of propertyDefinition
    // objects for each of the properties
    public PropertyDefinition[] getPropertyDefinitions(String propertyGroupName){
        // load the property names
        // load the group names
        Vector propertyNames = getProperties(propertyGroupName);
        // A group with no property list is treated as empty.
        if(propertyNames == null){
            propertyNames = new Vector();
        }
        Vector propertyGroupNames = getPropertyGroups();
        // Only the first "parent" entry is removed, so the parent group is not listed as a
        // property of itself.
        propertyGroupNames.removeElement("parent");
        int numberOfProperties = propertyNames.size();

        // At parent level the array also holds one entry per remaining group, after the parent's
        // own properties.
        if(propertyGroupName.equals("parent")){
            numberOfProperties = numberOfProperties + propertyGroupNames.size();
        }

        PropertyDefinition[] pd = new PropertyDefinition[numberOfProperties];
        int current = 0;
        for(int jj=0; jj < propertyNames.size(); jj++){
            String propertyName = (String)propertyNames.elementAt(jj);
            PropertyDefinition propertyDefinition = (PropertyDefinition)getPropertyDefinition(propertyName, propertyGroupName);
            pd[current++] = propertyDefinition;
        }

        // If we are at the parent level, add groups as properties
        if(propertyGroupName.equals("parent")){
            for(int jj=0; jj < propertyGroupNames.size(); jj++){
                String propertyName = (String)propertyGroupNames.elementAt(jj);
                PropertyDefinition propertyDefinition = getGroupPropertyDefinition(propertyName);
                pd[current++] = propertyDefinition;
            }
        }

        // An empty result is returned as null, not as an empty array, so callers must check for
        // null.
        if(numberOfProperties == 0){
            return null;
        }

        return pd;
    }

    /**
     * Add properties to display a group
     **/
    private PropertyDefinition getGroupPropertyDefinition(String propertyName){
        // A group appears as a writable object property with no constraint, marked as a group
        // property.
        PropertyDefinition pd = new PropertyDefinition(propertyName, "group");
        pd.setReadOnly("never");
        pd.setType("object");
        pd.setConstraint("none");
        pd.setIsGroupProperty(true);
        return pd;
    }



    //***************************************************************
    // Support
    //***************************************************************
    // Check to see if the value is valid for that type of property
    public boolean isValidPropertyValue(String propertyName, String propertyGroupName, Object value) throws TMException{
        PropertyDefinition pd = (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
        boolean answer = pd.isValidValue(value, propertyGroupName, this);
        if(answer){
            // This is a valid property
            return true;
        } else {
            // Send the error message from the property
            TMStringUtil.error(pd.getErrorMessage(this));
            return false;
        }
    }

    /**
     * Returns the range of a property in a way the user interface can consume it.
     **/
    public Object[] getValidRange(String propertyName, String propertyGroupName){
        PropertyDefinition pd = (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);

        return pd.getValidRange(this, propertyGroupName);
    }



    public abstract boolean isValidConstraint(String propertyName, String propertyGroupName, String constraintType);

    /**
     * Return the help for the property
     *
     * @param propertyname: name of the property
     * @return help for the property
     **/
    public String getPropertyHelp(String propertyName, String propertyGroupName)throws TMException{
        PropertyDefinition pd = (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
        // A missing property is reported by name before pd is dereferenced.
        if (pd == null) {
            TMStringUtil.error("Invalid property: " + propertyName);
        }
        return pd.getDescription();
    }

    /**
     * @param propertyName
     * @return number of enum values
     */
    public int getNumberOfEnums(String propertyName, String propertyGroupName){
        PropertyDefinition prop = (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
        return prop.getNumberOfEnums();
    }

    /** @return the setList as a string */
    public String getSetList(String propertyName, String propertyGroupName){
        PropertyDefinition propertyDefinition =
                 (PropertyDefinition)
                         getPropertyDefinition(propertyName, propertyGroupName);
        return propertyDefinition.getSetList(this);
    }

    /**
     * Returns the command to query a property
     *
     **/
    public String getCommandToQueryHardware(String propertyName, String propertyGroupName)throws TMException{
          PropertyDefinition propertyDefinition =
                (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
          String command = propertyDefinition.getQueryCommand();

          String location = propertyDefinition.getLocation();
          // Mapping substitution applies only when the property lives in a property group. It uses
          // currentChannelIndex from the last getDisplayValue call.
          if (xmlParser.isPropertyGroup(location)) {
              command = xmlParser.substituteMappingInCommand(location, command, currentChannelIndex);
          }

          return command;
    }



    public String getCommandToConfigureHardware(String propertyName, String propertyGroupName)throws TMException{

        PropertyDefinition propertyDefinition =
                (PropertyDefinition) getPropertyDefinition(propertyName, propertyGroupName);
        String command = propertyDefinition.getConfigureCommand();

        String location = propertyDefinition.getLocation();
        // Same channel mapping as for queries, driven by currentChannelIndex.
        if (xmlParser.isPropertyGroup(location)) {
            command = xmlParser.substituteMappingInCommand(location, command, currentChannelIndex);
        }

        return command;
    }



}
