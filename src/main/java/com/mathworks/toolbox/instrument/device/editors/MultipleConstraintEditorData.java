package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.toolbox.testmeas.device.InstrumentDriver;

/**
 * A data structure to store the name of a property with multiple constraints
 * and the driver information needed by MultipleConstraintEditor.
 */


public class MultipleConstraintEditorData {
	private String propertyName;
	/**
	 * Holds the object passed in. Driver and type are read from it on each call, not copied at
	 * construction.
	 */
	private MultipleConstraintEditorDriver bd; 
	
	
	/**
	 * Constructor that initializes the class variable information.  
	 * 
	 * @param bd Provides the driver and object type.
	 * @param propertyName Name of the property being edited.
	 */



	public MultipleConstraintEditorData(MultipleConstraintEditorDriver bd, String propertyName) {
		this.propertyName = propertyName; 
		this.bd = bd; 
	}
	

	// Returns the name of the property being edited.
	public String getPropertyName() {
		return this.propertyName; 
	}
	
	public InstrumentDriver getDriver() {
		// The driver is fetched from bd on every call. MultipleConstraintEditor casts it to
		// XMLDriver when it builds its panel.
		return this.bd.getDriver(); 
	}
	
	public String getType() {
		// The object type is passed with the property name to look up the property's definition.
		return this.bd.getType(); 
	}
		
}
