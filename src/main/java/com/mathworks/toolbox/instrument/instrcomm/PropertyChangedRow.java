package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Instrument;

/**
 * MCode for commands relating to properties being changed.
 */
class PropertyChangedRow extends MCode
{
	/**
	 * Command associated with the row.
	 */
	private String command = "";
	
	/**
	 * Constructor sets the command for the row and the type.
	 * Can use the object and property information and create the right command.
	 * 
	 * @param object Object associated with the row.
	 * @param property Property that has been changed.
	 * @param value New value of the property.
	 */
	public PropertyChangedRow(Instrument object, String property, Object value)
	{
		super();

		this.object = object;
		type = 3;
	
		// Strings are wrapped in single quotes; for example BaudRate and 9600 give set(obj,
		// 'BaudRate', 9600);.
		if (value instanceof String)
		{
			command = "set(obj, '" + property + "', '" + value + "');";
		}
		else if (value instanceof MLArrayRef)
		{
			command = "set(obj, '" + property + "', " 
				+ convertMLArrayRef((MLArrayRef) value) + ");";
		}
		else
		{
			// Other values use string concatenation, so a null value appears as null.
			command = "set(obj, '" + property + "', " + value + ");";
		}
	}
	
	/**
	 * @see MCode#getMCode
	 */
	public String getMCode()
	{
		return command;
	}
	
	/**
	 * Convert from MLArrayRef to its M-code representation.
	 * 
	 * @param ref MLArrayRef.
	 * 
	 * @return String representation of the array.
	 */
	private String convertMLArrayRef(MLArrayRef ref)
	{
		String result = "";
		
		// Type 1 holds an array of values.
		if (ref.getType() == 1)
		{		
			Object [] data = (Object []) ref.getData();
			// Only one or two elements produce a cell array; any other length gives an empty
			// string.
			switch(data.length)
			{
				case 1:
				{
					result = "{" + createDisplay(data[0]) + "}"; 
					break;
				}
				case 2:
				{
					result = "{" + createDisplay(data[0]) + "," 
						+ createDisplay(data[1]) + "}";
					break;
				}
			}
		}
		else
		{
			result = createDisplay(ref.getData());
		}

		return result;
	}

	/**
	 * Create the display for the property.
	 * 
	 * @param data Information
	 * 
	 * @return Returns the string representation of the data.
	 */
	protected String createDisplay(Object data)
	{
		String result = "";

		if (data instanceof Double)
		{
			// Whole doubles drop the decimal point: 9600.0 gives "9600" and 2.5 gives "2.5".
			return formatDouble(((Double) data).doubleValue());
		}

		if (data instanceof double[])
		{
			// One element is shown as a scalar, several as a row vector; an empty array gives [].
			if (((double[]) data).length == 0)
			{
				return "[]";
			}
			else if (((double[]) data).length == 1)
			{
				return formatDouble(((double[]) data)[0]);
			}
			else
			{
				double[] values = (double[]) data;
				StringBuffer buffer = new StringBuffer("[");
				for (int i = 0; i < values.length; i++)
				{
					if (i > 0)
					{
						buffer.append(" ");
					}
					buffer.append(formatDouble(values[i]));
				}
				return buffer.append("]").toString();
			}
		}

		// A null value or an empty string becomes the empty MATLAB string ''.
		if ((data == null) || (data.equals("")))
		{
			return "''";
		}
		else if (data instanceof String || data instanceof Character)
		{
			return "'" + data + "'";			
		}

		// Any other type produces an empty string.
		return result;
	}

	/**
	 * Convert a double to its M-code representation.
	 * 
	 * @param d Value.
	 * 
	 * @return String representation of the value.
	 */
	private static String formatDouble(double d)
	{
		if (Double.isInfinite(d))
		{
			return (d > 0) ? "Inf" : "-Inf";
		}
		if ((d == Math.rint(d)) && (Math.abs(d) < 1e15))
		{
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}
}
