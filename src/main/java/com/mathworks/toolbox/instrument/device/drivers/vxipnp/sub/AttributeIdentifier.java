/*
 * Builds an attribute record from one sub file item already split into fields, adding a macro
 * name, data type, access flags, an optional value set name and help text to the name, level and
 * help that ClassIdentifier holds. SubFileParser calls initWithStringArray for a level item whose
 * fourth field is not quoted help.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

/**
 * This object stores the properties of attribute identifiers extracted from a
 * sub file.
 * @see SubFileParser
 */
public class AttributeIdentifier extends ClassIdentifier {
	
	protected String macroName = "";
	protected String dataType = "";
	protected boolean isSettable = false;
	protected boolean isGettable = false;
	protected boolean isHidden = false;
	protected String valueSetName = "";
	
	/**
	 * Returns null below six fields; field 0 is the level digit, 2 the name, 3 the macro, 4 the
	 * data type and 5 the access field, while field 1 is not read.
	 */
	public static Object initWithStringArray(String[] lineComponents) {
		if (lineComponents.length < 6)
			return null;
		AttributeIdentifier ai = new AttributeIdentifier();
		ai.setName(lineComponents[2]);
		ai.setLevel(Integer.parseInt(lineComponents[0]));
		ai.setMacroName(lineComponents[3]);
		ai.setDataType(lineComponents[4]);
		// Access is tested by letter, so "GS" sets both flags, while "hidden" contains neither 'g'
		// nor 's' and sets only the hidden flag.
		if (lineComponents[5].toLowerCase().indexOf('g') >= 0)
			ai.setGettable(true);
		if (lineComponents[5].toLowerCase().indexOf('s') >= 0)
			ai.setSettable(true);
		if (lineComponents[5].equalsIgnoreCase("hidden"))
			ai.setHidden(true);
		if (lineComponents.length == 6)
			return ai;
		int k = 6;
		// A seventh field without a leading quote is the value set name, lowercased so it matches
		// the lowercased keys SubFileParser stores value sets under.
		if (lineComponents[6].charAt(0) != '"') {	// String is not help
			ai.setValueSetName(lineComponents[6].toLowerCase());
			k++;
		}
		String helpStr = "";
		// Remaining fields are joined with no separator; formatHelpString then removes each
		// closing-and-opening quote pair between adjacent quoted pieces.
		for (int i = k; i < lineComponents.length; i++)
			helpStr += lineComponents[i];
		ai.setHelp(SubFileParser.formatHelpString(helpStr));
		return ai;
	}
	
	public String getMacroName() { return macroName; }
	public void setMacroName(String newMacroName) { macroName = newMacroName; }
	
	public String getDataType() { return dataType; }
	public void setDataType(String newDataType) { dataType = newDataType; }
	
	public boolean isSettable() { return isSettable; }
	public void setSettable(boolean newIsSettable) { isSettable = newIsSettable; }
	
	public boolean isGettable() { return isGettable; }
	public void setGettable(boolean newIsGettable) { isGettable = newIsGettable; }
	
	public boolean isHidden() { return isHidden; }
	public void setHidden(boolean newIsHidden) { isHidden = newIsHidden; }
	
	public String getValueSetName() { return valueSetName; }
	public void setValueSetName(String newValueSetName) { valueSetName = newValueSetName; }
}
