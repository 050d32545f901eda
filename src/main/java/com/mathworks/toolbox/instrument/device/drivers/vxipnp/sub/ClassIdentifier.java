package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

/**
 * This object stores the properties of class identifiers extracted from a
 * sub file.
 * @see SubFileParser
 */
public class ClassIdentifier {
	protected String name = "";
	/**
	 * Levels 1 to 3 are expected; SubFileParser stores classes in a three-slot array at index
	 * level - 1.
	 */
	protected int level = 1;
	protected String help = "";
	protected String parentClassName = "";
	
	/**
	 * Takes the level from field 0 and the name from field 2, and joins any further fields into
	 * the help text. Returns null with fewer than three fields. A non-numeric level throws
	 * NumberFormatException.
	 */
	public static Object initWithStringArray(String[] lineComponents) {
		if (lineComponents.length < 3)
			return null;
		ClassIdentifier ci = new ClassIdentifier();
		ci.setName(lineComponents[2]);
		ci.setLevel(Integer.parseInt(lineComponents[0]));
		if (lineComponents.length == 3)
			return ci;
		String helpStr = "";
		for (int i = 3; i < lineComponents.length; i++)
			helpStr += lineComponents[i];
		ci.setHelp(SubFileParser.formatHelpString(helpStr));
		return ci;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String newName) {
		name = newName;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int newLevel) {
		level = newLevel;
	}
	
	public String getHelp() {
		return help;
	}
	
	public void setHelp(String newHelp) {
		help = newHelp;
	}
	
	/**
	 * Returns the name of the parent for this class, i.e., if this class has level 2, will return a 
	 * level 1 class name; returns an empty string if no parent has been set.
	 * @return a String containing the name of the parent class
	 */
	public String getParentClassName() {
		return parentClassName;
	}
	
	public void setParentClassName(String newParentClassName) {
		parentClassName = newParentClassName;
	}
	
	public String toString() {
		return (name + " is a level " + level + " class.\n" + help);
	}
}
