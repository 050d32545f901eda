package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * MCode implementation that holds data relating to the creation of an
 * instrument object.
 */
class ObjectCreatedRow extends MCode
{
	/**
	 * Constructor sets the object to the one passed in and sets the type.
	 * 
	 * @param object Object associated with the row.
	 */
	public ObjectCreatedRow(Object object)
	{
		super();

		// Type 1 has no case in MCodeWriter, so these rows add no code to the file.
		type = 1;
		
		this.object = (Instrument) object;
	}
	
	/**
	 * @see MCode#getMCode
	 */
	public String getMCode()
	{
		// The constructor text is fetched once and then reused.
		if (!command.equals(""))
		{
			return command;
		}
		else
		{
			command = object.getConstructor();
			return command;
		}
	}
}
