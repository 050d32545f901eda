package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

/**
 * This object stores the function identifiers extracted from a sub file: items whose level
 * field is 0.
 * @see SubFileParser
 */
public class FunctionIdentifier {
	protected String name = "";
	
	/**
	 * Splits the item like the other identifiers and takes the name from the third field.
	 * Returns null with fewer than three fields.
	 */
	public static FunctionIdentifier initWithString(String itemStr) {
		String[] lineComponents = SubFileParser.split(itemStr);
		if (lineComponents == null || lineComponents.length < 3)
			return null;
		FunctionIdentifier fi = new FunctionIdentifier();
		fi.name = lineComponents[2];
		return fi;
	}
	
	public String getName() { return name; }
}
