package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.ICDeviceChild;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * The DriverProperty object is used in by the DriverGroup class and is a representation of 
 * a property object in the instrument driver. Each Property object must 
 * belong to a group object. The Property object is used to create the
 * groups of properties that are part of the instrument driver.
 *
 */
public class DriverProperty implements Cloneable, Serializable {

    //--------------------------------------------------------------------------

    public static final int BOOLEAN = 2;
    /**
     * Data-type values share numbers with the constraint-type values below (BOOLEAN and NONE are
     * both 2). A value is meaningful only next to the getter it came from: getDataType for these,
     * getConstraintType for those.
     */
    public static final int DOUBLE  = 0;
    public static final int STRING  = 1;

    /**
     * Constraint types. NONE accepts any value of the data type, BOUNDED checks an inclusive
     * range, and ENUM checks a list.
     */
    public static final int NONE    = 2;
    public static final int BOUNDED = 0;
    public static final int ENUM    = 1;

    /**
     * Command constant.
     */
    public static final int sCommandType = 0;

    /**
     * MFile constant
     */
    public static final int sMCodeType = 1;

    /**
     * Name used by the no-argument constructor and when a property definition has no name.
     */
    private static final String kDefaultFunctionName = "UnknownProperty";
    /**
     * The default get and set code is only a MATLAB function header with help text.
     * writeCodeForIvi appends a body to it rather than replacing it.
     */
    private static final String sDefaultGetCode = 
        "function propertyValue = getProperty(obj, propertyName)\n" +
        "% Return a property value.\n" + 
        "%   This function is called to return the device or group object property\n" +
        "%   value. If the property is a group property, OBJ is the group object. If\n" +
        "%   the property is a base device property, OBJ is the device object.\n";

    private static final String sDefaultSetCode = 
        "function set(obj, propertyName, propertyValue)\n" +
        "% Set a property value.\n" + 
        "%   This function is called to set the device or group object property\n" +
        "%   value. If the property is a group property, OBJ is the group object. If\n" +
        "%   the property is a base device property, OBJ is the device object.\n";

    // Member data
    protected String fName = kDefaultFunctionName;
    /**
     * Not written by writeObject. It is also the listener that addPropertyType registers on each
     * data type.
     */
    protected DriverGroup fGroup;

    protected int    fType            = sCommandType;
    protected String queryCommand     = "";
    protected String configureCommand = "";
    /**
     * readOnly holds text such as "never" or "always", not a boolean; writeCodeForIvi sets
     * "always".
     */
    protected String readOnly         = "never";
    protected String setCode          = sDefaultSetCode;
    protected String getCode          = sDefaultGetCode;
    protected String description      = "";
    protected String defaultValue     = "";
    protected Vector fPropertyTypes   = new Vector();

    //--------------------------------------------------------------------------
    // Create a vector to keep track of all of the listeners for this object class
    private Vector fChangeListeners = new Vector();

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    public DriverProperty() {
    }

    /**
     * Builds a new DriverGroup from the name on each call, so the property is not tied to any
     * group object the caller already holds.
     */
    public DriverProperty(String name, String group) {
        this(name, new DriverGroup(group));
    }

    /**
     * These setters run while the listener list is still empty and mostly against equal initial
     * values, so construction fires no events.
     */
    public DriverProperty(String name, DriverGroup group){
        fName = name;
        setGroup(group);
        setDefaultValue("");
        setReadOnly("never");
        setGetCodeToEvaluate(sDefaultGetCode);
        setSetCodeToEvaluate(sDefaultSetCode);
        setDescription("");
        fPropertyTypes = new Vector();
    }

    public static DriverProperty createFromPropertyDefinition(PropertyDefinition definition) {
        return createFromPropertyDefinition(definition, null);
    }

    public static DriverProperty createFromPropertyDefinition(PropertyDefinition definition, 
                                                              DriverGroup            group) {
        DriverProperty       property;
        PropertyConstraint[] constraintDefinitions;

        // Without a group, one is made from the definition's location, as the (String, String)
        // constructor does.
        if(group == null) {
            group = new DriverGroup(definition.getLocation());
        }

        if(definition.getName() == null) {
            property = new DriverProperty(kDefaultFunctionName, group);
        } else {
            property = new DriverProperty(definition.getName(), group);
        }

        // A missing type of property, or "InstrumentCommand" in any letter case, gives a command
        // property. Any other text gives an M-code property.
        if(definition.getTypeOfProperty() == null ||
           definition.getTypeOfProperty().equalsIgnoreCase("InstrumentCommand")) {
            // Command Property
            property.setCodeType(sCommandType);
        } else {
            // M-Code Property
            property.setCodeType(sMCodeType);
        }
        // Each field is copied only when present. Absent fields keep the constructor defaults:
        // empty strings, "never" and the default get/set headers.
        if(definition.getQueryCommand() != null) {
            property.setQueryCommand(definition.getQueryCommand());
        }
        if(definition.getConfigureCommand() != null) {
            property.setConfigureCommand(definition.getConfigureCommand());
        }
        if(definition.getReadOnly() != null) {
            property.setReadOnly(definition.getReadOnly());
        }
        if(definition.getSetMCodeToEvaluate() != null) {
            property.setSetCodeToEvaluate(definition.getSetMCodeToEvaluate());
        }
        if(definition.getGetMCodeToEvaluate() != null) {
            property.setGetCodeToEvaluate(definition.getGetMCodeToEvaluate());
        }
        if(definition.getDescription() != null) {
            property.setDescription(definition.getDescription());
        }
        if(definition.getDefaultValue() != null) {
            // The default value must be a String here; any other type fails the cast with
            // ClassCastException.
            property.setDefaultValue((String)definition.getDefaultValue());
        }

        // Each raw constraint becomes one data type on the property, in the given order.
        // addPropertyType skips any that equals one already added.
        constraintDefinitions = definition.getRawPropertyConstraint();
        if(constraintDefinitions != null) {
            for(int index = 0; index < constraintDefinitions.length; index++) {
                DriverDataType newNode = new DriverDataType(constraintDefinitions[index]);
                newNode.setParentProperty(property);
                property.addPropertyType(newNode);
            }
        }
        return property;
    }

    //Description method
    //This method creates a property based on data from the IVI configuration file.
    //Data have already been assembled into arguments
    //group : the group which will hold this property
    //description : description of property from ivi
    //iviType : a string of 'bool','double','string' or 'enum' since we get it as string from ivi
    //readOnly : true if this property is read only
    //indexed : true if this property is or is under location which has NumberAttributes in ivi
    //path : the path to the interface objects which have this property (object.property).  For
    //properties in the main group this will be zero length.
    //enumValues : a String array of enum values if this property is an enum, else null.
    public static DriverProperty createFromIviInfo(String  name,
                                                   DriverGroup group,
                                                   String  description,  
                                                   String  iviType,   
                                                   boolean readOnly,  
                                                   boolean indexed,   
                                                   String[] path,      
                                                   String[] enumValues){

        String[]       baseNames   = null;
        String         propName    = name;
        DriverProperty newProperty = null;    

        //Check whether this is one of the base properties.  In this case,
        //prepend the group name to the property.
        if (group.isParentGroup())
            baseNames = ICDevice.BASE_PROPS;
        else
            baseNames = ICDeviceChild.BASE_PROPS;
		
        // A name matching a base property of the group's object level, ignoring case, would clash
        // with it, so the name gets the group name prepended. For example, a clashing name X in
        // group Chan becomes ChanX.
        for (int i=0; i<baseNames.length;i++){
            if (baseNames[i].equalsIgnoreCase(propName)) {
                propName = group.getName() + propName;
                break;
            }
        }
        /*The property name is now fully qualified */

        newProperty = new DriverProperty(propName, group);
        //Add type -- if it fails, return the property without description or code
        if (!newProperty.addDataTypeForIvi(iviType, enumValues)){
            // An unknown IVI type leaves the default code, no description and the command code
            // type. The only sign of this case is the missing data type.
            return newProperty;
        }
            
        newProperty.setDescription(description);
        // The unprefixed name is passed because the generated code reads the property from the
        // interface object under its IVI name.
        newProperty.writeCodeForIvi(name, path, indexed, readOnly);
        return newProperty;
    }

    public String toString() {
        return getName();
    }

    /**
     * The clone shares the group object but gets copies of the strings and of each data type. Its
     * listener list starts empty.
     */
    public Object clone() {
        DriverProperty  clone = new DriverProperty(getName(), getGroup());
        clone.setConfigureCommand(new String(getConfigureCommand()));
        clone.setQueryCommand(new String(getQueryCommand()));
        clone.setDescription(new String(getDescription()));
        clone.setReadOnly(new String(getReadOnly()));
        clone.setDefaultValue(new String((String)getDefaultValue()));
        clone.setCodeType(getCodeType());
        clone.setGetCodeToEvaluate(getGetCodeToEvaluate());
        clone.setSetCodeToEvaluate(getSetCodeToEvaluate());

        // Add property types
        Vector  propertyTypes = getPropertyTypes();
        if(propertyTypes != null) {
            for(int index = 0; index < propertyTypes.size(); index++) {
                // addPropertyType re-parents each cloned type to the clone and registers the group
                // as its listener.
                clone.addPropertyType((DriverDataType)((DriverDataType)propertyTypes.get(index)).clone());
            }
        }
        return clone;
    }

    /**
     * Field order here must match readObject exactly. writeUTF throws on a null string and on text
     * longer than 65535 encoded bytes, which long get or set code can reach.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(fName);
        out.writeInt(fType);
        out.writeUTF(queryCommand);
        out.writeUTF(configureCommand);
        out.writeUTF(readOnly);
        out.writeUTF(setCode);
        out.writeUTF(getCode);
        out.writeUTF(description);
        out.writeUTF(defaultValue);
        out.writeObject(fPropertyTypes);
    }

    /**
     * fGroup is not in the stream and stays unset after reading.
     */
    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        fName = in.readUTF();
        fType = in.readInt();
        queryCommand = in.readUTF();
        configureCommand = in.readUTF();
        readOnly = in.readUTF();
        setCode = in.readUTF();
        getCode = in.readUTF();
        description = in.readUTF();
        defaultValue = in.readUTF();
        fPropertyTypes = (Vector)in.readObject();
        fChangeListeners = new Vector();
    }

    /**
     * Gets the Code type associated with this property; either a MATLAB Code
     * value or a Command Code value.
     * @return The code type (MATLAB or Command)
     */
    public int getCodeType() {
        return fType;
    }

    /**
     * Sets the Code type for the property.
     * @param codeType The code type (MATLAB or Command)
     */
    public void setCodeType(int codeType) {
        // Events fire only on an actual change. The string setters below follow the same rule and
        // throw NullPointerException on a null argument.
        if(codeType != fType) {
            fType = codeType;
            firePropertyChangedEvent();
        }
    }

    /**
     * Determines if the property contains contraints for enumerated values.
     * @return True if property is enumerated, false if not.
     */
    public boolean isEnumeratedProperty() {
        // True if any one data type carries an ENUM constraint, even when others do not.
        for(int index = 0; index < fPropertyTypes.size(); index++) {
            if(((DriverDataType)fPropertyTypes.get(index)).getConstraintType() == ENUM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the enum key names that comprise an enumerated property.
     * @return
     */
    public Vector getEnumNames() {
        DriverDataType  type;
        Vector          enumNames = new Vector();

        for(int index = 0; index < fPropertyTypes.size(); index++) {
            type = (DriverDataType)fPropertyTypes.get(index);
            if(type.getConstraintType() == ENUM) {
                // String enums give their keys. Double enums give each value's text, so for double
                // enums the names and values are the same list. Enums of other data types add
                // nothing.
                if(type.getDataType() == STRING) {
                    for(int ii = 0; ii < type.getStringEnumKeyCount(); ii++) {
                        enumNames.add(type.getStringEnumKey(ii));
                    }
                } else if(type.getDataType() == DOUBLE) {
                    for(int ii = 0; ii < type.getDoubleEnumCount(); ii ++) {
                        enumNames.add(type.getDoubleEnum(ii).toString());
                    }
                }
            }
        }
        return enumNames;
    }

    /**
     * Gets the enum values that comprise an enumerated property.
     * @return
     */
    public Vector getEnumValues() {
        DriverDataType  type;
        Vector          enumValues = new Vector();

        for(int index = 0; index < fPropertyTypes.size(); index++) {
            type = (DriverDataType)fPropertyTypes.get(index);
            if(type.getConstraintType() == ENUM) {
                // String enums give their values here; keys and values come from separate lists on
                // the data type.
                if(type.getDataType() == STRING) {
                    for(int ii = 0; ii < type.getStringEnumValCount(); ii++) {
                        enumValues.add(type.getStringEnumVal(ii));
                    }
                } else if(type.getDataType() == DOUBLE) {
                    for(int ii = 0; ii < type.getDoubleEnumCount(); ii ++) {
                        enumValues.add(type.getDoubleEnum(ii).toString());
                    }
                }
            }
        }
        return enumValues;
    }

    /**
     * Determines if a value is a valid default value by comparing value against
     * the data type, the constraint type, and the constraint value(s).
     * @return True if the default value is valid for this property, false if not.
     * @param value
     */
    public boolean isValidDefaultValue(String value) {

        boolean isDoubleValue = false;
        boolean isLogicalValue = false;
        double  doubleValue = 0;

        // An empty string is always accepted, even with no data types. A null value throws.
        if(value.length() == 0) {
            return true;
        }

        try {
            doubleValue = Double.parseDouble(value);
            isDoubleValue = true;
        } catch(NumberFormatException ex){
        }

        if(value.equalsIgnoreCase("on")  ||
           value.equalsIgnoreCase("1")   ||
           value.equalsIgnoreCase("off") ||
           value.equalsIgnoreCase("0")) {
            isLogicalValue = true;
        }

        // The value passes if any data type accepts it, so one unconstrained STRING type accepts
        // everything. With no data types, only the empty string passes.
        for(int index = 0; index < fPropertyTypes.size(); index ++) {
            DriverDataType  type = (DriverDataType)fPropertyTypes.get(index);

            if(type.getDataType() == STRING) {
                if(type.getConstraintType() == NONE) {
                    return true;
                } else if(type.getConstraintType() == ENUM) {
                    // String enum values match ignoring case.
                    for(int constraint = 0; constraint < type.getStringEnumValCount(); constraint++) {
                        if(value.equalsIgnoreCase(type.getStringEnumVal(constraint))) {
                            return true;
                        }
                    } // for
                }
            } else if(type.getDataType() == DOUBLE && isDoubleValue) {
                if(type.getConstraintType() == NONE) {
                    return true;
                } else if(type.getConstraintType() == ENUM) {
                    for(int constraint = 0; constraint < type.getDoubleEnumCount(); constraint++) {
                        // The match is numeric, so "1.0" matches an enum value of 1.
                        if(doubleValue == type.getDoubleEnum(constraint).doubleValue()) {
                            return true;
                        }
                    } // for
                } else if(type.getConstraintType() == BOUNDED) {
                    // Bounds are inclusive: with a range of 0 to 10, "10" passes and "10.5" fails.
                    if((doubleValue >= type.getRangeMin()) &&
                       (doubleValue <= type.getRangeMax())) {
                        return true;
                    }
                }
            } else if(type.getDataType() == BOOLEAN) {
                // Accepts on, off, 1 or 0, ignoring case, for boolean data types.
                if(isLogicalValue) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the data type associated with this property.
     * @return
     */
    public Vector getPropertyTypes() {
        // Returns the live Vector. Changes made through it bypass addPropertyType, so no parent,
        // group listener or event is set up.
        return fPropertyTypes;
    }

    /**
     * Get the data type representation of the node.
     * @return
     */
    public DriverDataType getDataType(int index) {
        return (DriverDataType)fPropertyTypes.get(index);
    }

    /**
     * Adds a data type constraint to this property.
     * @param dataType The data type to add
     */
    public void addPropertyType(DriverDataType dataType) {
        // Duplicates by equals are ignored. The group current at this call is registered as the
        // type's listener, and a later setGroup does not move it.
        if(!fPropertyTypes.contains(dataType)) {
            dataType.setParentProperty(this);
            dataType.addDriverModelListener(fGroup);
            fPropertyTypes.add(dataType);
            firePropertyChangedEvent();
        }
    }

    public void removePropertyType(int index) {
        DriverDataType type = (DriverDataType)fPropertyTypes.get(index);
		
        // This must be the same group that addPropertyType registered for the listener to come
        // off.
        type.removeDriverModelListener(fGroup);
        fPropertyTypes.removeElementAt(index);
        firePropertyChangedEvent();
    }

    public String getName() {
        return fName;
    }

    public void setName(String newName) {
        String property;

        // Null or empty names are ignored. A rename to the same name still fires the event with
        // the old name.
        if((newName == null) || (newName.length() == 0)) {
            return;
        }

        property = getName();
        fName = newName;
        firePropertyNameChangedEvent(property);
    }

    /**
     * Sets the configuration command function name.
     * @param config
     */
    public void setConfigureCommand(String config) {
        if(! config.equals(configureCommand)) {
            configureCommand = config;
            firePropertyChangedEvent();
        }
    }

    /**
     * Gets the configuration command for a property
     * @return
     */
    public String getConfigureCommand() {
        return configureCommand;
    }

    /**
     * Sets the query command function name.
     * @param query
     */
    public void setQueryCommand(String query) {
        if(! query.equals(queryCommand)) {
            queryCommand = query;
            firePropertyChangedEvent();
        }
    }

    /**
     * Gets the query command for a property
     * @return
     */
    public String getQueryCommand() {
        return queryCommand;
    }

    /**
     * Set the default value using a string
     * @param value string representation of the value
     */
    public void setDefaultValue(String value) {
        if(!value.equals(defaultValue)) {
            defaultValue = value;
            firePropertyChangedEvent();
        }
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the description for the property.
     * @param description
     */
    public void setDescription(String description) {
        if(! description.equals(this.description)) {
            this.description = description;
            firePropertyChangedEvent();
        }
    }

    /**
     * Gets the description for the property.
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * Associates the property with a group. Each Property object is
     * associated with a group function.
     * @param group
     */
    public void setGroup(DriverGroup group) {
        // Does not move the listener registrations of existing data types and fires no event.
        fGroup = group;
    }

    /**
     * Gets the group that a property belongs to.
     * @return
     */
    public DriverGroup getGroup() {
        return fGroup;
    }

    /**
     * Set the string holding the MATLAB code that will be evaluated when this property is
     * queried.
     * @param get
     */
    public void setGetCodeToEvaluate(String get) {
        if(! get.equals(getCode)) {
            getCode = get;
            firePropertyChangedEvent();
        }
    }

    public String getGetCodeToEvaluate() {
        return getCode;
    }

    public void appendGetCodeToEvaluate(String textToAppend) {
        // Appending always fires an event, even for empty text.
        getCode += textToAppend;
        firePropertyChangedEvent();
    }

    /**
     * Set the string holding the MATLAB code that will be evaluated when this property is
     * configured.
     * @param set
     */
    public void setSetCodeToEvaluate(String set) {
        if(! set.equals(setCode)) {
            setCode = set;
            firePropertyChangedEvent();
        }
    }

    public String getSetCodeToEvaluate() {
        return setCode;
    }

    public void appendSetCodeToEvaluate(String textToAppend) {
        setCode += textToAppend;
        firePropertyChangedEvent();
    }

    //This method creates the code to be used by the get and set
    //wrapper functions for ivi properties.  The code path through the
    //object hierarchy has already been computed, and is in path[]
    //name     : string name of the property within the object pointed to by path
    //path     : containing names of objects to get this property
    //indexed  : true if the final property is under a location with NumberAttributes
    //readOnly : true if the property cannot be set
    public void writeCodeForIvi(String   name,
                                String[] path,
                                boolean  indexed,
                                boolean  readOnly) {
        StringBuffer pathToParent = new StringBuffer();
        StringBuffer pathNoSet = new StringBuffer();

        // The generated code is MATLAB, so the property becomes M-code type first.
        this.setCodeType(DriverProperty.sMCodeType);		
    	
        // The top-level group reads from the device's Interface. Child groups go to the Parent
        // device's Interface and then walk path, one get per entry.
        if(getGroup().isParentGroup()) {                
            pathToParent.append("try\n\tcomobj = get(obj, 'Interface');\n");
        } else {
            pathToParent.append("try\n\tcomobj = get(obj, 'Parent');\n");
            pathToParent.append("\tcomobj = get(comobj, 'Interface');\n");

            for(int ii = 0; ii < path.length; ii++) {          
                pathToParent.append("\tcomobj = get(comobj, '" + path[ii] + "');\n");	
            }
            if(indexed) {

                //If this is a child group, first use the hardware index to get the 
                //correct name of the child from the parent list, then use that name
                //to get the correct child object.
                pathToParent.append("\tname = comobj.Name(obj.HwIndex);\n");
                pathToParent.append("\tcomobj = comobj.Item(name);\n");
            }
        } 
        // The navigation is copied before the get line is added so the set code can reuse it. It
        // still opens with try, which the set code closes.
        pathNoSet.append(pathToParent);
        pathToParent.append("\tpropertyValue = get(comobj, '" + name + "');\n");
        // A failed get yields [] instead of raising an error.
        pathToParent.append("catch\n\tpropertyValue = [];\nend\n");
        appendGetCodeToEvaluate(pathToParent.toString());

        StringBuffer codeForSet = new StringBuffer();

        if(!readOnly) {  
            // Example: for the top-level group and name Freq, the set code is the try, the
            // Interface get, set(comobj, 'Freq', propertyValue), then a catch that rethrows.
            codeForSet.append(pathNoSet + " set(comobj, '" + name  +"', propertyValue);\n");
            codeForSet.append("catch\n\trethrow(lasterror);\nend");
        } else {
            // Read-only properties get only a comment line as set code, and readOnly becomes
            // "always".
            codeForSet.append("%\tNOTE: This property is defined as read only.");
            setReadOnly("always");
        }
        appendSetCodeToEvaluate(codeForSet.toString());
    }

    //add data type tag based on type from ivi
    public boolean addDataTypeForIvi(String type, String[] enumValues) {
        DriverDataType driverType = null;

        // Type names match exactly and case-sensitively. Any other name returns false and adds
        // nothing.
        if(type.equals("bool")) {
            driverType = new DriverDataType(BOOLEAN, NONE);
        } else if(type.equals("double")) {
            driverType = new DriverDataType(DOUBLE, NONE);
        } else if(type.equals("string")) {
            driverType = new DriverDataType(STRING, NONE);
        } else if(type.equals("enum")) {
            // IVI enums become string enums with each key equal to its value. A null list gives an
            // enum with no entries.
            driverType = new DriverDataType(STRING, ENUM);

            if(enumValues != null) {
                for(int ii = 0; ii < enumValues.length; ii++) {
                    driverType.addStringEnumKey(enumValues[ii]);
                    driverType.addStringEnumVal(enumValues[ii]);
                }
            }
        } else {
            return false;
        }

        this.addPropertyType(driverType);
        return true;
    }

    public void setReadOnly(String readOnlyValue) {
        if(! readOnlyValue.equals(readOnly)) {
            readOnly = readOnlyValue;
            firePropertyChangedEvent();
        }
    }

    public String getReadOnly() {
        return readOnly;
    }

    //--------------------------------------------------------------------------
    public void addDriverModelListener(DriverModelListener listener) {
        // A listener is added only once, and listeners are called in the order they were added.
        if (!fChangeListeners.contains(listener)) {
            fChangeListeners.add(listener);
        }
    }

    //--------------------------------------------------------------------------
    public void removeDriverModelListener(DriverModelListener listener) {
        fChangeListeners.remove(listener);
    }

    //--------------------------------------------------------------------------
    // Event type 9 signals a change to this property's settings
    private void firePropertyChangedEvent() {
        DriverModelEvent   event = new DriverModelEvent(this, DriverModelEvent.sPropertyChanged, null, 0);

        for (int i=0; i<fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(event);
        }
    }

    //--------------------------------------------------------------------------
    // Event type 10 signals a rename, carrying the old name
    private void firePropertyNameChangedEvent(String oldName) {
        DriverModelEvent   event = new DriverModelEvent(this, DriverModelEvent.sPropertyNameChanged, oldName, 0);

        for (int i=0; i<fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(event);
        }
    }

}
