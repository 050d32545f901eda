package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * MCode for commands relating to query commands.
 */
class QueryRow extends MCode
{
	/**
	 * Information about the query command.
	 */
	private Object[] info = null;

	/**
	 * Constructor sets the object and the type.
	 * Can use the object and query information and create the right command.
	 * 
	 * @param theInfo Information associated with the query command.
	 */
	public QueryRow(Object[] theInfo)
	{
		super();
		
		type = 7;
				
		// theInfo holds the instrument at [2], the command text at [3], the write format at [4]
		// and the read format at [5].
		object = (Instrument) theInfo[2];
		info = theInfo;
	}
	
	/**
	 * @see MCode#getMCode
	 */
	public String getMCode()
	{
		// The text is built once and then reused.
		if (!command.equals(""))
		{
			return command;
		}
		else
		{
			String name = (String) info[3];
			String cmdFormat = (String) info[4];
			String readFormat = (String) info[5];
			if (name == null)
			{
				name = "";
			}

			// Display a minimal command.
			if (cmdFormat.equals("%s\\n") 
				&& readFormat.equals("%c"))
			{
				command = "query(obj, '" + name + "');";
			}
			else if (readFormat.equals("%c"))
			{
				command = "query(obj, '" + name + "', '" 
					+ cmdFormat + "');";
			}
			else
			{
				command = "query(obj, '" + name + "', '" + cmdFormat
					+ "' ,'" + readFormat + "');";
			}

			return command;	
		}
	}
}
