/*
 * Marks the two auto-connect functions, matched by name regardless of case, as ignored; any other
 * function is not ignored here.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

public class TKParser extends DefaultVendorParser
{
	protected boolean ignoreThisFunction(FunctionPanel f)
	{
		boolean autoConnect = (f.getName().equalsIgnoreCase("autoconnecttoall"));
		if(autoConnect) return true;
		
		autoConnect = (f.getName().equalsIgnoreCase("autoconnecttofirst"));
		if(autoConnect) return true;
		
		return false;
	}
}
