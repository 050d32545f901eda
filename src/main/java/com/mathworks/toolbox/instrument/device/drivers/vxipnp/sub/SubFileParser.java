/*
 * Reads a sub file into four hashtables of value sets, function, class and attribute identifiers.
 * parse opens the file and has readHeader check three header lines. Each later line beginning with
 * 'v' or a digit then starts an item, indented lines extend it, and the finished item goes to
 * processItem. processItem tracks the latest class seen at each level, so every class and
 * attribute takes its parent name from the lines before it, and file order decides the result. The
 * static helpers split fields outside quotes and unescape help text for the identifier and value
 * set classes.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This parser is used to extract information from a sub file.  The parseAttributes() method from the 
 * AttributeParser is used to parse any instrument-specific attributes.
 * @see AttributeParser
 */
public class SubFileParser {
	
	protected FileReader fr = null;
	protected BufferedReader reader = null;
	protected String fileName;
	protected String subType = "";
	protected String subVersion = "";
	/**
	 * Keyed by lowercased value set name; the other three tables use the name as read.
	 */
	protected Hashtable valueSets;
	protected Hashtable functionIdentifiers;
	protected Hashtable classIdentifiers;
	protected Hashtable attributeIdentifiers;
	/**
	 * Slot i holds the most recent class of level i + 1; currentClassLevel is the slot written
	 * last.
	 */
	protected ClassIdentifier[] currentClassIdentifier;
	protected int currentClassLevel;
	
	public SubFileParser(String subFileName) {
		fileName = subFileName;
		valueSets = new Hashtable();
		functionIdentifiers = new Hashtable();
		classIdentifiers = new Hashtable();
		attributeIdentifiers = new Hashtable();
	}

	public String getSubType() { return subType; }
	public String getSubVersion() { return subVersion; }
	public Hashtable getValueSets() { return valueSets; }
	public Hashtable getFunctionIdentifiers() { return functionIdentifiers; }
	public Hashtable getClassIdentifiers() { return classIdentifiers; }
	public Hashtable getAttributeIdentifiers() { return attributeIdentifiers; }
	
	public void parse() throws TMException {
		// The class stack is reset on each call, so parent links never carry over between files.
		currentClassIdentifier = new ClassIdentifier[3];
		currentClassLevel = 0;
		try {
			fr = new FileReader(fileName);
		}
		catch (FileNotFoundException e) {
			throw new TMException("File not found.");
		}
		reader = new BufferedReader(fr);
		try {
			readHeader();
			String line;
			String itemStr = null;	// Current item (value set or identifier)
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0)
					continue;
				char firstChar = line.charAt(0);
				// Indented lines join the open item after a newline; any that come before the
				// first item are dropped.
				if (Character.isWhitespace(firstChar)) {
					if (itemStr != null)
						itemStr += '\n' + line;
				}
				else if (firstChar == 'v') {
					if (itemStr != null)
							processItem(itemStr);
						itemStr = line;
				}
				else if (Character.isDigit(firstChar)) {
					if (itemStr != null)
						processItem(itemStr);
					// Only the first digit is read: 0 marks a function identifier and 1 to 3 a
					// class or attribute level; higher values are rejected because the stack has
					// three slots.
					int i = Integer.parseInt(line.substring(0,1));
					if (i > 3)
						throw new TMException("Unexpected class or attribute identifier value.");
					itemStr = line;
				}
				else
					throw new TMException("Unexpected line: " + line);
				
			}
			// No later start line will flush the final item, so it is processed here.
			if (itemStr != null)	// Process the last item.
				processItem(itemStr);
		}
		catch (IOException e) {
			throw new TMException(e.getMessage());
		}
		finally {
			try {
				// The reader is closed on every exit path, and errors from close are ignored.
				reader.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Blank lines are skipped first. The second line split on whitespace and '=' turns n SubType =
	 * "IVI" into n, SubType, "IVI", and subType becomes IVI once the quotes are removed; the
	 * SubVersion line has the same form with any value allowed.
	 */
	public void readHeader() throws IOException, TMException {
		String line = getNextLine();
		if (!"FPAttributeValueFile".equals(line))
			throw new TMException("File does not comply with the VXIplug&play sub file format.");
		line = getNextLine();
		String[] lineParts = (line == null) ? new String[0] : line.split("[\\s=]+");
		if (lineParts.length < 3 || !lineParts[0].equals("n") || !lineParts[1].equals("SubType") || !lineParts[2].equals("\"IVI\""))
			throw new TMException("File does not comply with the VXIplug&play sub file format.");
		subType = lineParts[2].replaceAll("\"", "");
		line = getNextLine();
		lineParts = (line == null) ? new String[0] : line.split("[\\s=]+");
		if (lineParts.length < 3 || !lineParts[0].equals("n") || !lineParts[1].equals("SubVersion"))
			throw new TMException("File does not comply with the VXIplug&play sub file format.");
		subVersion = lineParts[2].replaceAll("\"", "");
	}
	
	protected void processItem(String itemStr) throws TMException {
		// Unescaping runs before split, so an escaped quote becomes an apostrophe and cannot open
		// or close a quoted field.
		itemStr = removeEscapes(itemStr);
		ClassIdentifier ci;
		ValueSet vs;
		AttributeIdentifier ai;
		FunctionIdentifier fi;
		if (itemStr.charAt(0) == '0') {	// Function identifier
			fi = FunctionIdentifier.initWithString(itemStr);
			if (fi == null)
				return;
			functionIdentifiers.put(fi.getName(), fi);
			return;
		}
		String[] fields = split(itemStr);
		if (itemStr.charAt(0) == 'v') {	// Value set
			vs = ValueSet.initWithStringArray(fields);
			if (vs == null)
				return;
			valueSets.put(vs.getName().toLowerCase(), vs);
			return;
		}
		// Must be 1, 2, or 3
		if (fields.length < 3)
			return;
		// Exactly three fields, or a quoted fourth field, means a class; any other level item is
		// an attribute.
		if (fields.length == 3 || fields[3].charAt(0) == '"') {	// Class identifier
			ci = (ClassIdentifier) ClassIdentifier.initWithStringArray(fields);
			if (ci == null)
				return;
			classIdentifiers.put(ci.getName(), ci);
			// Same level copies the previous sibling's parent; a deeper level takes the previous
			// class as parent; a shallower one takes the latest class one level up. For 1 A, 2 B,
			// 2 C, 1 D, 2 E: B and C get A, D gets none, and E gets D.
			int level = ci.getLevel() - 1;
			if (level == currentClassLevel) {
				if (currentClassIdentifier[currentClassLevel] != null)
					ci.setParentClassName(currentClassIdentifier[currentClassLevel].getParentClassName());
			}
			else if (level > currentClassLevel) {
				if (currentClassIdentifier[currentClassLevel] != null)
					ci.setParentClassName(currentClassIdentifier[currentClassLevel].getName());
			}
			else if (level > 0 && currentClassIdentifier[level - 1] != null)	// level < currentClassLevel
				ci.setParentClassName(currentClassIdentifier[level - 1].getName());
			// Deeper slots are left as they were, so a later attribute can still find them.
			currentClassIdentifier[level] = ci;
			currentClassLevel = level;
			return;
		}
		ai = (AttributeIdentifier) AttributeIdentifier.initWithStringArray(fields);
		if (ai == null)
			return;
		attributeIdentifiers.put(ai.getName(), ai);
		// An attribute's parent is the latest class of its own level, so an attribute of level 2
		// is linked to the most recent level 2 class.
		if (currentClassIdentifier[ai.getLevel() - 1] != null)
			ai.setParentClassName(currentClassIdentifier[ai.getLevel() - 1].getName());
	}
	
	/**
	 * Returns the next non-empty line, or null at end of file.
	 */
	public String getNextLine() throws IOException {
		String line;
		while ((line = reader.readLine()) != null && line.length() == 0) 
			; // Do nothing (ignore blank lines)
		return line;
	}
	
	public static String formatHelpString(String inputStr) {
		return (removeEscapes(formatMultilineString(inputStr.trim())));
	}
	
	public static String formatMultilineString(String inputStr) {
		// Removes a closing quote, any whitespace and an opening quote, so "abc" "def" becomes
		// "abcdef".
		return (inputStr.replaceAll("\"([\\s]*)\"", ""));
	}
	
	public static String removeEscapes(String inputStr) {
		// \" → '
		// \n → newline
		// \\ → \
		String newStr = "";
		String nextSubStr;
		int start = 0, end = start;
		while ((start = inputStr.indexOf('\\', end)) >= 0) {
			nextSubStr = inputStr.substring(end, start);
			newStr += nextSubStr;
			end = start + 1;
			// A backslash at the very end is kept, and end then equals the length, so the loop
			// stops.
			if (start == inputStr.length() - 1) {
				newStr += "\\";
				continue;
			}
			switch (inputStr.charAt(start + 1)) {
				case '\"':
					newStr += '\'';
					end++;
					break;
				case 'n':
					newStr += '\n';
					end++;
					break;
				case '\\':
					newStr += "\\";
					end++;
					break;
				// Any other escape keeps its backslash, and the following character is copied with
				// the next chunk, so \t stays \t.
				default:
					newStr += "\\";
					break;
			}
		}
		// Copies whatever follows the last escape.
		if (end < inputStr.length())
			newStr += inputStr.substring(end, inputStr.length());
		return newStr;
	}
	
	/**
	 * Whitespace outside double quotes separates fields, and a quoted section with its quotes is
	 * one field. A field is recorded when whitespace, an opening quote or the end of the string
	 * ends it, or at its closing quote. Example: 1 x Name "help text" gives 1, x, Name, "help text". The array grows
	 * in steps of 20. Returns null when no field is found.
	 */
	public static String[] split(String str) { // Break into components without splitting quotes sections.
		boolean inQuotes = false;
		// True right after a field has ended, so a run of whitespace records nothing more.
		boolean space = false;
		int count = 0;
		int begin = 0;
		String[] parts = new String[20];
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '"') {
				if (inQuotes) {
					parts[count++] = str.substring(begin, i + 1).trim();
					begin = i + 1;
					space = true;
				}
				else  {
					// Text that directly touches an opening quote, as in abc"x", is recorded as
					// its own field before the quoted one.
					if (!space)
						parts[count++] = str.substring(begin, i);
					begin = i;
				}
				inQuotes = !inQuotes;
			}
			else if (Character.isWhitespace(chars[i])) {
				if (!inQuotes) {
					if (!space) {
						parts[count++] = str.substring(begin, i);
						begin = i + 1;
						space = true;
					}
					else
						begin = i + 1;
				}
			}
			else
				space = false;
			// The array grows before the next write can reach past its end.
			if (count == parts.length) {
				String[] temp = new String[count + 20];
				System.arraycopy(parts, 0, temp, 0, count);
				parts = temp;
			}
		}
		// A trailing unquoted field is recorded, but text after a quote that is never closed is
		// not.
		if (!space && !inQuotes && begin < chars.length)
			parts[count++] = str.substring(begin);
		if (count > 0) {
			String[] temp = new String[count];
			System.arraycopy(parts, 0, temp, 0, count);
			return temp;
		}
		return null;
	}
}
