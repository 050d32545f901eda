package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

/**
 * Adds the instrument-specific attributes found by a <strong>SubFileParser</strong> to a driver
 * model.
 * @see SubFileParser
 */
public interface AttributeParser {

	public void parseAttributes(SubFileParser subParser, DriverModel model);
}
