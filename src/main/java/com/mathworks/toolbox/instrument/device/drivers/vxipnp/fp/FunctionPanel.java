package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.ICDevice;

/**
 * Represents a single function panel from the help file, contains all necessary data to construct a
 * {@link DriverProperty} or {@link DriverFunction}.
 * 
 */
public class FunctionPanel {
	
	/** Specifies the default array-size for character arrays in MATLAB */
	static public int sDefaultCharArrayArgumentSize = 512;

	// Determines if the generated M-code checks the returned status for errors
	static public boolean sCheckForErrorsIsOn = true;
	
	/** Name of the function panel */
	private String fName;

	/** Name of class {@link FunctionPanel} belongs too */
	private String fClassName;
	
	/** List of {@link FunctionPanel} arguments */
	private Argument[] fArgumentList;

	/** The driver-library prefix to use for calling the function */
	private String fDriverPrefix;

	/** Help text of the function panel */
	private String helpText = "";
	
	/**
	 * Constructs the function panel.
	 * 
	 * @param name of the function panel.
	 * @param className class name of the function panel.
	 * @param driverPrefix prefix of the driver-library.
	 */
	public FunctionPanel(String name, String className, String driverPrefix) {
		fName = name;
		fClassName = className;
		fDriverPrefix = driverPrefix;
	}
	
	/**
	 * @return string name of the function panel.
	 */
	public String getName() {
		return fName;
	}
	
	/**
	 * @return string class name of the function panel.
	 */
	public String getClassName() {
		return fClassName;
	}
	
	public void setClassName(String className) {
		fClassName = className;
	}
	
	public String getMATLABSafeClassName() {
		// Remove non-word characters; a name not starting with a letter gets a "Group" prefix
		String safeName = getClassName().replaceAll("\\W+", "");
		// E.g. "3D Scope" becomes "3DScope", then "Group3DScope". A class name with no word
		// characters leaves safeName empty, and charAt(0) throws.
		if (!Character.isLetter(safeName.charAt(0))){
			safeName = "Group" + safeName;
		}
		// Names clashing with base device properties get a "Driver" prefix
		String[] pseudoClasses = ICDevice.BASE_PROPS;
		for (int i=0; i<pseudoClasses.length; i++) {
			// Case-insensitive match; the prefix is added at most once.
			if (pseudoClasses[i].equalsIgnoreCase(safeName)) {
				safeName = "Driver" + safeName;
				break;
			}
		}
		// Strip a trailing "functions" suffix
		if ((safeName.endsWith("functions") || safeName.endsWith("Functions")) && safeName.length() > "functions".length()) {
			// The length check keeps a name that is exactly "functions". E.g. "UtilityFunctions"
			// becomes "Utility"; all-caps "FUNCTIONS" is not stripped.
			safeName = safeName.substring(0,safeName.length() - "functions".length());
		}			
		return safeName;
	}

	public String getHelpText() {
		return helpText;
	}
	
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}
	
	/**
	 * Adds an {@link Argument} to the {@link FunctionPanel}.
	 * 
	 * @param argument to add to the {@link FunctionPanel}.
	 */
	public void add(Argument argument) {
		// Arguments of type 6 are not added
		if (argument.getType() == Argument.kReturnValue) {
			return;
		}
		
		// Append to the existing list, or create the list
		if (fArgumentList != null) {
			// Grows by one per call. Arguments stay in insertion order until sortArguments
			// reorders them by position.
			Argument[] newList = new Argument[fArgumentList.length + 1];
			
			for (int index = 0; index < fArgumentList.length; index++) {
				newList[index] = fArgumentList[index];
			}
			
			newList[fArgumentList.length] = argument;
			fArgumentList = newList;
		} else {			
			fArgumentList = new Argument[1];
			fArgumentList[0] = argument;
		}
	}
	
	/**
	 * @return an array of argument objects.
	 */
	public Argument[] getArguments() {
		// Sorts in place on every call and returns the internal array.
		sortArguments();
		return fArgumentList;
	}
	
	/**
	 * Sorts the arguments by their position.
	 */
	private void sortArguments() {
		if (fArgumentList == null) {
			return;
		}
		
		Argument[] orderedList = new Argument[fArgumentList.length];
		
		for (int index = 0; index < fArgumentList.length; index++) {
			int position = fArgumentList[index].getPosition();
			// Positions must be distinct values from 0 to length-1. A duplicate overwrites a slot
			// and leaves another null, and an out-of-range position throws.
			orderedList[position] = fArgumentList[index];
		}
		
		fArgumentList = orderedList;
	}
	
	/**
	 * @return <code>true</code> if this is a valid getXXX() function; <code>false</code> otherwise.
	 */
	public boolean isValidAsGetFunction() {
		// Exactly two stored arguments, index 0 and the value. An output count of 2 means the
		// status plus one reference argument.
		if (getCalllibInputCount() != 2) {
			return false;
		}
		
		if (getCalllibOutputCount() != 2) {
			return false;
		}
		
		// Gets an array of the sorted arguments
		Argument[] arguments = getArguments();
		
		// Get property value is the 2nd argument
		Argument argument = arguments[1];
		
		// strings are not acceptable for Get calls	
		if (argument.isOutput() && !argument.isString()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return <code>true</code> if this is a valid setXXX() function; <code>false</code> otherwise.
	 */
	public boolean isValidAsSetFunction() {
		// Only the argument count and the value's direction are checked here; no output count is
		// required.
		if (getCalllibInputCount() != 2) {
			return false;	
		}
		
		// Gets an array of the sorted arguments
		Argument[] arguments = getArguments();		
		
		// If the set value is an output type, then not suitable
		if (arguments[1].isOutput()) {
			return false;
		}
		
		return true;
	}

	/**
	 * @return number of input arguments to calllib().
	 */
	public int getCalllibInputCount() {
		// Counts every stored argument, including index 0; type-6 arguments were never stored.
		return (fArgumentList.length);
	}
	
	/**
	 * @return number of output arguments to calllib().
	 */
	public int getCalllibOutputCount() {
		// One plus the number of reference arguments
		int count = 1;
		if (fArgumentList != null) {
			for (int index = 0; index < fArgumentList.length; index++) {
				if (fArgumentList[index].isReference()) {
					count++;
				}
			}
			
			return count;
		} else {
			return count;
		}
	}

	public boolean hasOutputs() {
		if (fArgumentList != null) {
			// Starts at 1, so index 0 is never counted as an output.
			for (int index = 1; index < fArgumentList.length; index++) {
				if (fArgumentList[index].isOutput()) {
					return true;
				}
			}
		} else {
			return false;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @return this function panel's generated M-code.
	 */
	public String getMCode() {
		return getMCode(getName());
	}

	/**
	 * 
	 * @return this function panel's generated M-code with a specified name override.
	 */
	public String getMCode(String functionName) {
		String mCode = "function ";
		// Once the first output is written the flag is true, so ", " precedes each later one, e.g.
		// "[a, b] = ".
		boolean isFirstOutputArgument = false;

		// Rearrange the output arguments in ascending by
		// their 'position' number.
		sortArguments();
		
		// Prepare function line
		if (hasOutputs() == true) {
			mCode += "[";
			// Skip first argument
			for (int index = 1; index < fArgumentList.length; index++) {
				if (fArgumentList[index].isOutput()) {
					// Put commas between output arguments
					if (isFirstOutputArgument == true) {
						mCode += ", ";
					}
					mCode += fArgumentList[index].getName();	
					isFirstOutputArgument = true;
				}
			}
			mCode += "] = ";
		}
		// "obj" stands in for argument 0, e.g. "function [value] = readx(obj, channel)".
		mCode += functionName + "(obj";
		if (fArgumentList != null) {
			// Skip first argument
			for (int index = 1; index < fArgumentList.length; index++) {
				// Skip outputs, except non-string arrays
				if (fArgumentList[index].isOutput() && (!fArgumentList[index].isArray() || fArgumentList[index].isString())) {
					continue;
				}
				
				// Non-string array outputs stay in the signature because their libpointer is
				// initialised from the passed array below.
				mCode += ", " + fArgumentList[index].getName();
			}
		}
		mCode += ")\n\n";
		
		// Prepare the M-code body
		mCode += writeSessionLibnameCode();
				
		// Preparation of all the output arguments
		if (fArgumentList != null) {
			for (int index = 1; index < fArgumentList.length; index++) {
				// Not output
				if (!fArgumentList[index].isOutput()) {
					if (fArgumentList[index].isString()) {
						mCode += fArgumentList[index].getName() + " = double(";
						mCode += fArgumentList[index].getName() + ");\n";
					}
					
					continue;
				}
				
				// Allocate for output
				mCode += fArgumentList[index].getName() + " = libpointer('";
				mCode += fArgumentList[index].getPointerType() + "', ";
				
				if (fArgumentList[index].isString()) {
					// String outputs get a buffer of sDefaultCharArrayArgumentSize elements, 512
					// by default.
					mCode += "repmat(10, 1, " + FunctionPanel.sDefaultCharArrayArgumentSize + "));\n";
				} else if (fArgumentList[index].isArray()) {
					mCode += fArgumentList[index].getName() + ");\n";
				} else {
					mCode += "0);\n";
				}				
			}
		}
		
		// The library symbol is the driver prefix, '_' and the panel's own name, not the
		// functionName parameter. session is passed in place of argument 0.
		mCode += "\nstatus = calllib(libname, '" + fDriverPrefix + "_" + getName() + "'" + ", session";
		// Skip first argument
		if (fArgumentList != null) {
			for (int index = 1; index < fArgumentList.length; index++) {
				mCode += ", " + fArgumentList[index].getName();
			}
		}
		mCode += ");\n\n";
		
		// Various output translation due to pointers
		if (fArgumentList != null) {
			for (int index = 1; index < fArgumentList.length; index++) {
				// Not output
				if (!fArgumentList[index].isOutput()) {
					continue;
				}
				
				mCode += fArgumentList[index].getName() + " = ";
				if (fArgumentList[index].isString()) {
					mCode += "strtrim(char(";
				} else {
					mCode += "double(";
				}
				mCode += fArgumentList[index].getName() + ".Value";
				if (fArgumentList[index].isString()) {
					mCode += "))";
				} else {
					mCode += ")";
				}
				mCode += ";\n";
			}
		}
		
		mCode += writeErrorCheckCode();
		return mCode;
	}
	
	/**
	 * @return a set property M-code representation of this function panel.
	 */
	public String getPropertySetMCode() {
		String mCode = "function ";

		// Rearrange the output arguments in ascending by
		// their 'position' number.
		sortArguments();
		
		
		// Prepare function line
		mCode += "setProperty(obj, propertyName, propertyValue)\n\n";
		
		mCode += writeSessionLibnameCode();
		// propertyName is not used. propertyValue goes straight through as the single value
		// argument.
		mCode += "\nstatus = calllib(libname, '" + fDriverPrefix + "_" + getName() + "', session, propertyValue);\n\n";

		mCode += writeErrorCheckCode();
		return mCode;
	}
	
	/**
	 * @return a get property M-code representation of this function panel.
	 */
	public String getPropertyGetMCode() {
		String mCode = "function ";
		
		// Rearrange the output arguments in ascending by
		// their 'position' number.
		sortArguments();
		
		// Prepare function line
		mCode += "propertyValue = getProperty(obj, propertyName)\n\n";
		
		mCode += writeSessionLibnameCode();
		// The value slot is passed as 0; calllib returns the filled value as its second output.
		mCode += "\n[status, propertyValue] = calllib(libname, '" + fDriverPrefix + "_" + getName() + "', session, 0);\n\n";
		mCode +=  "propertyValue = double(propertyValue);";

		mCode += writeErrorCheckCode();
		return mCode;
	}
	
	/**
	 * @return session and libname assignment statements.
	 */
	protected String writeSessionLibnameCode() {
		String code;

		// Assumes this is calling from a "parent" DriverObject type property
		// or a child derived from a base class
		if (fClassName.equalsIgnoreCase("parent")) {
			code = "libname = get(obj, 'DriverName');\n";
			code += "session = get(obj, 'Interface');\n";
		} else {
			// Assumes this is calling from a child Object derived from a base class
			code = "libname = get(get(obj, 'Parent'), 'DriverName');\n";
			code += "session = get(get(obj, 'Parent'), 'Interface');\n";
		}
		
		return code;
	}
	
	/**
	 * @return code that reports an error when the returned status is negative.
	 */
	protected String writeErrorCheckCode() {
		// A global switch; when it is off the generated code ignores the returned status.
		if (sCheckForErrorsIsOn == false) {
			return "";
		}

		// Only a negative status is treated as an error.
		String code = "\n\nif (status < 0)\n";
		code += "\terrorMessage = libpointer('int8Ptr', repmat(10, 1, 512));\n";
		// _error_message appended to the driverPrefix
		code += "\tstatus = calllib(libname, '" + fDriverPrefix + "_error_message', session, status, ";
		code += "errorMessage);\n";
		code += "\terrorMessage = strtrim(char(errorMessage.Value));\n";
		code += "\terror(sprintf('The instrument returned an error while setting the property value."
				+ "\\n%s', errorMessage))\n" + "end\n\n";
		return code;
	}
	
}
