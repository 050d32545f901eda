/*
 * Pairs function panels by a "_Q" name suffix: a panel named X_Q is read as the getter for X, and
 * any panel may serve as a setter.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

public class HPParser extends DefaultVendorParser
{
	protected boolean canBeGetFunction(FunctionPanel f)
	{
		return f.getName().endsWith("_Q");
	}

	protected FunctionPanel findSetFunctionFor(FunctionPanel f)
	{
		// Looks up the name with its last two characters stripped, so the getter "Volt_Q" finds a
		// setter stored under "Volt"; null when none exists.
		return fFunctions.containsKey(propertyNameFor(f, null)) ? (FunctionPanel) fFunctions.get(propertyNameFor(f, null)) : null;
	}

	protected boolean canBeSetFunction(FunctionPanel f)
	{
		return true;
	}

	protected FunctionPanel findGetFunctionFor(FunctionPanel f)
	{
		String GetName = f.getName() + "_Q";
		return fFunctions.containsKey(GetName) ? (FunctionPanel) fFunctions.get(GetName) : null;
	}

	protected String propertyNameFor(FunctionPanel f, FunctionPanel m)
	{
		if(m != null)
		{
			return m.getName();
		}
		else if(f != null)
		{
			// Drops the last two characters, so "Volt_Q" yields the property name "Volt".
			return f.getName().substring(0,f.getName().length() - 2);
		}
		else
		{
			return "";
		}
	}

	protected String functionNameFor(FunctionPanel f)
	{
		return f.getName().toLowerCase();
	}
}
