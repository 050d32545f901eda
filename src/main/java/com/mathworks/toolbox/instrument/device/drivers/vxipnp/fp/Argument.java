/*
 * Holds one parameter of a VXIplug&play function: a name rewritten into a legal MATLAB identifier,
 * a lower-cased type name, a kind code from kInput to kMessage, and the step, range, default and
 * enum table used by slide, ring and binary parameters. The is* predicates classify the type name
 * by prefix, suffix or exact match. getPointerType builds on isReference and isString to pick the
 * libpointer type name for reference parameters.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Hashtable;

/**
 * Represents an argument of a VXIplug&play function.
 */
public class Argument {

	// argument types
	public static final int kInput = 0x1;
	/**
	 * Kind codes run 1 through 8 and are compared by equality, as isOutput does, not used as bit
	 * flags.
	 */
	public static final int kOutput = 0x2;
    public static final int kRing = 0x3;
	public static final int kBinary = 0x4;
	public static final int kSlide = 0x5;
	public static final int kReturnValue = 0x6;
	public static final int kGlobal = 0x7;
	public static final int kMessage = 0x8;

    // ring types
    public static final int kEnumRing = 0x1;
    /**
     * Ring subtypes, held separately in ringType.
     */
    public static final int kIntegerRing = 0x2;
    public static final int kDoubleRing = 0x3;

	private String name;
	private String dataTypeName;
	private int type;
    private int position;
    private int ringType;

    // for slide/ring/binary types
    private double increment;
    private double minValue;
    private double maxValue;
    private double defaultNumericValue;
    /**
     * Enum table for ring parameters; the constructor makes it empty and setEnums replaces it
     * whole.
     */
    private Hashtable enums;

	/**
	 * dataTypeName must be non-null because it is lower-cased here, and every type test below
	 * relies on that lower case.
	 */
	public Argument(String name, int type, String dataTypeName) {
        this.setName(name);
        this.setType(type);
		this.dataTypeName = dataTypeName.toLowerCase();
        this.enums = new Hashtable();
        // Numeric attributes default to 0 until a parser sets them.
        increment = 0;
        minValue = 0;
        maxValue = 0;
        defaultNumericValue = 0;
    }

	public int getType() {
		return type;
	}

	private void setType(int type) {
		this.type = type;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {

        // remove spaces and hyphens
        String tempName = TMStringUtil.strrep(name, " ", "");
        // Example: "Channel Name (1-4)" loses spaces, hyphens and brackets and becomes
        // "ChannelName14".
        tempName = TMStringUtil.strrep(tempName, "-", "");

        // remove brackets
        tempName = TMStringUtil.strrep(tempName, "(", "");
        tempName = TMStringUtil.strrep(tempName, ")", "");
        tempName = TMStringUtil.strrep(tempName, "[", "");
        tempName = TMStringUtil.strrep(tempName, "]", "");

        // verify that it's a valid MATLAB name; if not, insert "temp"
        if (!TMStringUtil.isvarname(tempName)) {
            // A name still invalid after stripping is prefixed, for example "2nd Value" becomes
            // "2ndValue" and then "temp2ndValue".
            tempName = new StringBuffer().append("temp").append(tempName).toString();
        }

        // truncate if the name is too long for MATLAB
        if (tempName.length() > Matlab.getNameLengthMax()) {
            // The result keeps getNameLengthMax() - 1 characters, so with a limit of 63 a longer
            // name is cut to 62.
            tempName = (String)tempName.subSequence(0, Matlab.getNameLengthMax() - 1);
        }

        this.name = tempName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

	public String getDataType() {
		return dataTypeName;
	}

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getDefaultNumericValue() {
        return defaultNumericValue;
    }

    public void setDefaultNumericValue(double defaultNumericValue) {
        this.defaultNumericValue = defaultNumericValue;
    }

    public Hashtable getEnums() {
        return enums;
    }

    public void setEnums(Hashtable enums) {
        this.enums = enums;
    }

	/**
	 * Determine whether this parameter is a reference
	 * @return true, if the parameter is either a reference, array, pointer, or
	 * if this parameter is output, else, false
	 */
	public boolean isReference() {
		// Matches pointer types such as "vipint32"; "via" below matches array types.
		if (dataTypeName.startsWith("vip")) {
			return true;
		}
        if (dataTypeName.startsWith("via")) {
            return true;
        }
		if (dataTypeName.endsWith("[]")) {
            return true;
        }
        if (dataTypeName.equalsIgnoreCase("virsrc")) {
            return true;
        }
        // An output parameter counts as a reference whatever its type name, since its value must
        // come back through a pointer.
        if (this.isOutput()) {
            return true;
        }
        return false;
	}

    /**
     * Determine whether this parameter is an array
     * @return true, if the parameter is an array type
     */
    public boolean isArray() {
        // Unlike isReference, pointer ("vip") types and output parameters are not arrays.
        if (dataTypeName.startsWith("via")) {
            return true;
        }
        if (dataTypeName.endsWith("[]")) {
            return true;
        }
        return false;
    }

	/**
	 * Determine whether this parameter contains a boolean
	 * @return true, if the parameter is a boolean type
	 */
	public boolean isBoolean() {
		if (dataTypeName.equalsIgnoreCase("viboolean")) {
			return true;
		}
		if (dataTypeName.equalsIgnoreCase("vipboolean")) {
			return true;
		}
		return false;
	}

    /**
     * Determine whether this parameter contains a string
     * @return true, if the parameter is a string type
     */
    public boolean isString() {
        if (dataTypeName.equalsIgnoreCase("vistring")) {
            return true;
        }
        if (dataTypeName.equalsIgnoreCase("vichar[]")) {
            return true;
        }
        if (dataTypeName.equalsIgnoreCase("vipchar")) {
            return true;
        }
        return false;
    }

    public boolean isOutput() {
        // True only for kOutput (2), not for kReturnValue or other kinds.
        return (this.type == this.kOutput);
	}

    public boolean isSession() {
        return (this.dataTypeName.equalsIgnoreCase("visession")) ? true : false;
    }

	public String getPointerType() {
		// Non-references give "notref" before any type name is checked.
		if (!isReference()) {
			return "notref";
		}
        // Suffix tests also match unsigned names: "viuint8" ends in "int8" and gives int8Ptr, and
        // "viareal64" gives doublePtr.
        if (dataTypeName.endsWith("int8") ||
            dataTypeName.endsWith("int8[]")) {
			return "int8Ptr";
		}
        if (dataTypeName.endsWith("int16") ||
            dataTypeName.endsWith("int16[]")) {
			return "int16Ptr";
		}
		if (dataTypeName.endsWith("int32") ||
            dataTypeName.endsWith("int32[]")) {
			return "int32Ptr";
		}
		if (dataTypeName.endsWith("real32") ||
            dataTypeName.endsWith("real32[]")) {
			return "singlePtr";
		}
		if (dataTypeName.endsWith("real64") ||
            dataTypeName.endsWith("real64[]")) {
			return "doublePtr";
		}
		// A session reference, such as "visession" on an output parameter, maps to int32Ptr.
		if (dataTypeName.endsWith("session") ||
            dataTypeName.endsWith("session[]")) {
			return "int32Ptr";
		}
		if (dataTypeName.endsWith("boolean") ||
            dataTypeName.endsWith("boolean[]")) {
			return "int8Ptr";
		}
		// Reached by "vichar[]" and "vipchar", which end in none of the suffixes above.
		if (this.isString()){
			return "int8Ptr";
		}
		// A reference whose name matches nothing, for example "virsrc", comes back unchanged as
		// its own type name.
		return dataTypeName;
	}
}
