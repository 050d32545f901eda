package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * MCode for object deletions.
 */
class ObjectDeletedRow extends MCode
{
	/**
	 * Command associated with the row.
	 */
	private String command = "";
	
	/**
	 * Constructor sets the command to "delete(obj);" and the object to the one passed 
	 * in, and sets the type.
	 * 
	 * @param object Object associated with the row.
	 */
	public ObjectDeletedRow(Instrument object)
	{
		super();

		this.object = object;
		// Type 10 is the delete case in MCodeWriter, which replaces "obj" with the generated
		// variable name.
		type = 10;
		command = "delete(obj);";
	}
	
	/**
	 * @see MCode#getMCode
	 */
	public String getMCode()
	{
		return command;
	}
}
