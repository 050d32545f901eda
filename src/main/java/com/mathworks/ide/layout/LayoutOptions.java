/*
 * Stores named options in a table and reads them back in typed form. setOptions fills the table
 * from parallel key and value arrays, and the accessors interpret the stored objects. Boolean
 * options and the release number accept a double[] (its first element is used) or any object whose
 * text parses as a number. Resize policy and accessibility take the first element of a String[].
 * Missing or unparsable values give false, -1 or null.
 */
package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGColor;

import java.util.Hashtable;

public class LayoutOptions 
{
	private Hashtable fOptionTable = new Hashtable(15);
	
	public static String sAccessibility = "accessibility";
	public static String sCreateCallback ="callbacks";
	public static String sOverride = "override";
	public static String sReleaseNumber = "release";
	public static String sResizePolicy = "resize";
	public static String sSingleton = "singleton";
	public static String sUseSystemColor= "syscolorfig";
	static String sSystemColor = "systemcolor";
	public static String sUseMFile = "mfile";

	public static String ACCESSIBILITY_CALLBACK = "callback";
	public static String ACCESSIBILITY_ON = "on";
	public static String ACCESSIBILITY_OFF = "off";
	public static String ACCESSIBILITY_CUSTOM = "custom";
	public static String RESIZE_NONE = "none";
	public static String RESIZE_PROPORTIONAL = "simple";
	public static String RESIZE_SPECIFIED = "custom";

	public LayoutOptions(Object[] optionKeys, Object[] optionValues)
	{
		setOptions(optionKeys, optionValues);
	}

	public void setOptions(Object[] keys, Object[] vals) 
	{
		if (keys == null || vals == null || keys.length != vals.length)
		{
			// mismatched input: leave the option table unchanged
			return;
		}
		else
		{
			// Pairs with a null key or value are skipped. A repeated key keeps the later value,
			// and entries from earlier calls stay unless they are overwritten.
			for (int i = 0; i < keys.length; i++)
			{
				if (vals[i] != null && keys[i] != null)
				{
					fOptionTable.put(keys[i], vals[i]);
				}
			}
		}
	}

	public Object getOption(Object key)
	{
		return fOptionTable.get(key);
	}

	public boolean isUseSystemColor()
	{
		return returnBooleanOption(getOption(sUseSystemColor));
	}

	HGColor getSystemColor() 
	{
		HGColor ret = null;
		// The stored value must be a double[] with at least three elements; its first three become
		// the color components.
		double[] temp = (double[]) getOption(sSystemColor);
		if (temp != null)
		{
			ret = new HGColor(temp[0], temp[1], temp[2]);
		}
		return ret;
	}

	public boolean isCreateCallback()
	{
		return returnBooleanOption(getOption(sCreateCallback));
	}
	
	public boolean isSingleton()
	{
		return returnBooleanOption(getOption(sSingleton));
	}
	
	public boolean isMfileMode()
	{
	    return returnBooleanOption(getOption(sUseMFile));
	}
	
	public boolean isOverride()
	{
		return returnBooleanOption(getOption(sOverride));
	}

	private boolean returnBooleanOption(Object o)
	{
		boolean ret = false;
		// Example: {1.0} gives true and "0" gives false, while "yes" fails to parse, so the catch
		// leaves false.
		if (o != null)
		{
			if (o instanceof double[])
			{
				double[] dtemp = (double[]) o;
				ret = (dtemp[0] != 0);
			}
			else
			{
				try 
				{
					ret = ((new Double(o.toString())).doubleValue() != 0);
				}
				catch (Exception e)
				{
					//use ret = false
				}
			}
		}
		return ret;
	}
	
	public double getReleaseNumber()
	{
		double temp = -1 ;
		Object o = getOption(sReleaseNumber);
		if (o != null)
		{
			if (o instanceof double[])
			{
				double[] dtemp = (double[]) o;
				temp = dtemp[0];
			}
			else
			{
				try 
				{
					temp = (new Double(o.toString())).doubleValue();
				}
				catch (Exception e)
				{
					//use temp = -1;
				}
			}
		}
		return temp;
	}

	public String getResizePolicy()
	{
		String temp = null;
		Object o = getOption(sResizePolicy);
		// A value stored as a plain String rather than a String[] is ignored, as is an empty
		// array; both cases return null.
		if (o != null && o instanceof String[])
		{
			String[] stemp = (String[]) o;
			if (stemp.length > 0)
			{
				temp= stemp[0];
			}
		}
		return temp;
	}

	public String getAccessibility()
	{
		String temp = null;
		Object o = getOption(sAccessibility);
		if (o != null && o instanceof String[])
		{
			String[] stemp = (String[]) o;
			if (stemp.length > 0)
			{
				temp= stemp[0];
			}
		}
		return temp;
	}
}
