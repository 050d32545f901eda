/*
 * Describes one driver property: name, type, constraint with its value, default, read-only flag
 * and two integer flags, built empty, from all eight values, or copied from another instance.
 * Public fields and accessors touch the same storage.
 */
package com.mathworks.toolbox.testmeas.device;

public class PropertyInfo implements com.mathworks.jmi.MatlabStructure, 
                                     com.mathworks.jmi.AutoConvertStringToMatlabChar {
    // Define the fields
	public String name;
    public String type;
  	public String constraint;
  	public Object constraintValue;
  	public Object defaultValue;
    /**
     * Stored as a String rather than a boolean; this class gives it no meaning beyond storage.
     */
    public String readOnly;
    /**
     * Treated as a flag by isInterfaceSpecific: any positive value means true.
     */
    public int interfaceSpecific;
    public int hidden;
    
	public PropertyInfo() {
	}
	
	public PropertyInfo( String name, String type, String constraint, Object constraintValue, Object defaultValue, String readOnly, int interfaceSpecific, int hidden){
		this.name = name;
		this.type = type;
		this.constraint = constraint;
		this.constraintValue = constraintValue;
		this.defaultValue = defaultValue;
		this.readOnly = readOnly;
		this.interfaceSpecific = interfaceSpecific;
		this.hidden = hidden;
	}

	/**
	 * A copy of info, field by field.
	 */
	public PropertyInfo( PropertyInfo info ){
		// Shallow copy: the constraint value and default value objects are shared with info, so
		// mutating one mutates both; a null info throws NullPointerException.
		this( info.name, info.type, info.constraint, info.constraintValue, info.defaultValue, info.readOnly, info.interfaceSpecific, info.hidden );
	}
	
	// assign
	public final void setName( String s) {
		name = s;
	}
	
	//get
    public String getName(){
    	return name;
    }
    
    // assign
	public final void setType( String s) {
		type = s;
	}

    // assign
	public final void setConstraint( String s) {
		constraint = s;
	}

    // assign
	public final void setConstraintValue( Object s) {
		constraintValue = s;
	}

	// set the default value
	public void setDefaultValue(Object o){
		defaultValue = o;
	}

	//Get the default value
	public Object getDefaultValue(){
		return defaultValue;
	}

	// assign
	public final void setReadOnly( String s) {
		readOnly = s;
	}

	//get
    public final String getReadOnly(){
    	return readOnly;
    }
    
    // assign
	public final void setInterfaceSpecific( int i) {
		interfaceSpecific = i;
	}

    // assign
	public final void setHidden( int i) {
		hidden = i;
	}
    
	/*
	 * If this variable is interface specific then return true,
	 * else false
	 */
	public boolean isInterfaceSpecific(){
		// Only values above zero count, e.g. 1 gives true while 0 or -1 gives false.
		if (interfaceSpecific > 0){
			return true;
		}
		return false;
	}
}
