/*
 * Holds one value set: a named, typed list of constants whose insertion order is kept in keys,
 * with values and help in hashtables keyed by constant name. initWithStringArray reads fields from
 * SubFileParser.split: field 1 is the name, then an optional DataType pair, then repeated groups
 * of constant name, value and any quoted help fields. addConstantValue converts each value by the
 * current data type, so the type has to be set before constants are added.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This object stores the properties of value sets extracted from a sub file.
 * @see SubFileParser
 */
public class ValueSet {
	
	public static final int INTEGER = 0, REAL = 1, STRING = 2;
	private String name = "";
	private int dataType = INTEGER;
	private boolean isHex = false;
	Vector keys = new Vector();
	Hashtable values = new Hashtable();
	Hashtable help = new Hashtable();
	
	public static ValueSet initWithStringArray(String[] vsElements) {
		if (vsElements.length < 4)
			return null;
		ValueSet vs = new ValueSet();
		vs.setName(vsElements[1]);
		// A name starting with x_, in any case, marks the set as hex.
		if (vsElements[1].toLowerCase().startsWith("x_")) 
			vs.setIsHex(true);
		int idx = 2;
		if (vsElements[2].startsWith("DataType")) { // Way the file is formatted is not very helpful
			// The second character of the type field chooses the type: i integer, d real, s
			// string; any other character leaves INTEGER.
			switch (vsElements[3].charAt(1)) {
				case 'i':
					vs.setDataType(INTEGER);
					break;
				case 'd':
					vs.setDataType(REAL);
					break;
				case 's':
					vs.setDataType(STRING);
					break;
			}
			idx = 4;
		}
		String constName, constValue, helpString;
		while (idx < vsElements.length) {
			// A last constant name with no value after it is dropped.
			if (vsElements.length <= idx + 1)
				return vs;
			constName = vsElements[idx];
			constValue = vsElements[idx + 1];
			helpString = "";
			if (vsElements.length > idx + 2) {
				int i = 2;
				// Quoted fields after a value are joined with spaces into its help, so A 1 "x" "y"
				// B 2 gives A that help and moves idx ahead by four to B.
				while (vsElements.length > idx + i && vsElements[idx + i].startsWith("\""))
					helpString += vsElements[idx + i++] + ' ';
				idx += i;
			}
			else
				idx += 2;
			vs.addConstantValue(constName, constValue, SubFileParser.formatHelpString(helpString));
		}
		return vs;
	}
	
	public ValueSet() {}
	
	public ValueSet(String newName, int newDataType) {
		this();
		name = newName;
		dataType = newDataType;
	}
	
	public String getName() { return name; }
	public void setName(String newName) { name = newName; }
	public int getDataType() { return dataType; }
	public void setDataType(int newDataType) { dataType = newDataType; }
	public boolean isHex() { return isHex; }
	public void setIsHex(boolean newIsHex) { isHex = newIsHex; }
	
	public void addConstantValue(String constName, String constValue, String constHelp) {
		keys.add(constName);
		help.put(constName, constHelp);
		// Parentheses are removed first, so (5) is read as 5.
		constValue = constValue.replaceAll("[()]", "");
		switch (dataType) {
			case INTEGER:
				try {
					// The value is parsed as a double and truncated, so 1e3 gives 1000 and 2.7
					// gives 2.
					Double dValue = Double.valueOf(constValue);	// Might be represented in exponential format.
					values.put(constName, new Integer(dValue.intValue()));
				}
				catch (NumberFormatException e) {
					// Without a number the key and help remain, but no value is stored for the
					// key.
					System.out.println(constValue); // put a breakpoint here and analyze values
				}
				break;
			case REAL:
				// A real value that does not parse throws NumberFormatException out of this
				// method.
				values.put(constName, Double.valueOf(constValue));
				break;
			case STRING:
				values.put(constName, constValue);
				break;
		}
	}
}
