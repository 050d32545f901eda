/*
 * Declares the one method each vendor parser implements, taking a driver model and a hashtable of
 * functions.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

import java.util.Hashtable;

/**
 * All VendorParsers must implement parseFunctionPanels.
 *
 */
public interface VendorParser
{

	public void parseFunctionPanels(DriverModel aDriverModel, Hashtable aFunctionsHashtable);
}
