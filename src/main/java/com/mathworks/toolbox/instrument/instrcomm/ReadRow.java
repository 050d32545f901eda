package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * MCode for commands relating to read commands.
 */
class ReadRow extends MCode
{
	/**
	 * Command associated with the row.
	 */
	private String command = "";
	
	/**
	 * Information about the read command.
	 */
	private Object[] info = null;

	/**
	 * The amount of information read as part of a fread command.
	 */
	private int sizeRead = 0;

	/**
	 * Constructor sets the object, the type and the variable name.
	 * Can use the object and read information and create the right command.
	 * 
	 * @param theInfo Information associated with the read command.
	 * @param theSizeRead Amount of information read.
	 */
	public ReadRow(Object[] theInfo, int theSizeRead)
	{
		super();
		
		type = 5;
		sizeRead = theSizeRead;
		
		object = (Instrument) theInfo[2];
		info = theInfo;
		// theInfo[5] is a zero-based count, so 0 gives the variable name data1.
		int varNum = ((Integer) theInfo[5]).intValue();
		varName = "data" + (varNum + 1);
	}
	
	/**
	 * @see MCode#getMCode
	 */
	public String getMCode()
	{
		if (!command.equals(""))
		{
			return command;
		}
		else
		{
			// info[1] is the read function name, [3] the format and [4] the display argument.
			String cmdType = (String) info[1];
			String readFormat = (String) info[3];
			String displayFormat = (String) info[4];

			// Display a minimal command.
			if (cmdType.equals("fscanf"))
			{
				command = "fscanf(obj";
				// The default %c is left out unless a display argument follows, because that
				// argument must come third; "%c" with "10" gives fscanf(obj, '%c', 10);.
				if (!readFormat.equals("%c"))
				{
					command = command + ", '" + readFormat + "'";
				}

				if (displayFormat.equals(""))
				{
					command = command + ");";
				}
				else
				{
					if (readFormat.equals("%c"))
					{
						command = command + ", '" + readFormat + "'";
					}
					command = command + ", " + displayFormat + ");";
				}
			}
			else if (cmdType.equals("fread"))
			{
				// sizeRead is always written; the default uchar precision is left out.
				command = "fread(obj, " + sizeRead;
				if (readFormat.equals("uchar"))
				{
					command = command + ");";
				}
				else
				{
					command = command + ", '" + readFormat + "');";
				}
			}
			else if (cmdType.equals("binblockread"))
			{
				command = "binblockread(obj";
				if (readFormat.equals("uchar"))
				{
					command = command + ");";
				}
				else
				{
					command = command + ", '" + readFormat + "');";
				}
			}
		
			// An unknown command name leaves the command empty, so it is rebuilt on every call.
			return command;
		}
	}
}
