package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

/**
 * Default implementation of <strong>AttributeParser</strong>, does nothing.  Use this implementation
 * if there are no instrument-specific attributes.
 * @see SubFileParser
 */
public class DefaultAttributeParser implements AttributeParser {

	/**
	 * Leaves the model unchanged, so a sub file with no instrument-specific attributes adds
	 * nothing.
	 */
	public void parseAttributes(SubFileParser subParser, DriverModel model) {}
	
}
