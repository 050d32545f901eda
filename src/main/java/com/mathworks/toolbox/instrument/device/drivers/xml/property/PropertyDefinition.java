/*
 * Models one instrument property read from an XML driver: its configure and query commands,
 * optional M-code hooks, default and current values, and an ordered array of PropertyConstraint
 * objects that decide its type and allowed values. The overloads without arguments derive type and
 * constraint codes from the whole array. The XMLDriver and Parser overloads first filter dependent
 * constraints through getValidConstraints, keeping only those whose controlling property holds the
 * required value. configurePropInfo writes the filtered type, constraint, values and default into
 * the inherited PropertyInfo fields. getOutputValue turns driver strings into typed values, and
 * getSetList and getSetError build readable value lists from the active constraints.
 */
package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.beans.EnumPair;
import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.MatlabStructure;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

public class PropertyDefinition extends PropertyInfo implements MatlabStructure,
        AutoConvertStringToMatlabChar {

    /**
     * Indexed by the int codes below: TYPES[DOUBLESTRING] is "double&string" and
     * CONSTRAINTS[BOUNDEDENUM] is "bounded&enum", so the codes must stay in step with these array
     * positions.
     */
    protected static final String[] TYPES = new String[] { "double", "string",
            "boolean", "double&string", "object" };
    protected static final String[] CONSTRAINTS = new String[] { "bounded",
            "enum", "none", "bounded&enum" };
    public static final int DOUBLE = 0;
    public static final int STRING = 1;
    public static final int BOOLEAN = 2;
    public static final int DOUBLESTRING = 3;
    public static final int OBJECT = 4;
    /**
     * Constraint codes share numeric values with the type codes: BOUNDED equals DOUBLE (0), ENUM
     * equals STRING (1) and NONE equals BOOLEAN (2). A switch on getType() with case ENUM
     * therefore matches string-typed constraints.
     */
    public static final int BOUNDED = 0;
    public static final int ENUM = 1;
    public static final int NONE = 2;
    public static final int BOUNDEDENUM = 3;

    public String capabilityGroup;
    public String configureCommand = "";
    public String queryCommand = "";
    public String description;
    /**
     * Default location used until setLocation replaces it.
     */
    public String location = "parent";
    public PropertyConstraint[] constraints;
    public Object currentValue;
    /**
     * Per-index current values, filled and grown by setCurrentValue(Object, int) and read by
     * getDisplayValue(XMLDriver, String, int); it stays null until an indexed value is set.
     */
    public Object[] currentValueArray = null;
    /**
     * isMCode caches whether this type equals "mcode" ignoring case; setTypeOfProperty keeps the
     * two fields in step.
     */
    private String typeOfProperty = "InstrumentCommand";
    private boolean isMCode = false;
    private String setMCode;
    private String getMCode;
    private boolean isGroup = false;

    public PropertyDefinition(String name, String capabilityGroup) {
        super.setName(name);
        this.capabilityGroup = capabilityGroup;
        // Sets the inherited interfaceSpecific field to 1 for every property built through this
        // constructor.
        this.interfaceSpecific = 1;
    }

    public void setIsGroupProperty(boolean bool) {
        isGroup = bool;
    }

    public boolean isGroupProperty() {
        return isGroup;
    }

    public void setCapabilityGroup(String group) {
        capabilityGroup = group;
    }

    public void setTypeOfProperty(String type) {
        typeOfProperty = type;
        // The comparison ignores case, so "MCode" and "MCODE" both mark the property as M-code. A
        // null type throws NullPointerException here.
        isMCode = typeOfProperty.toLowerCase().equals("mcode");
    }

    public String getTypeOfProperty() {
        return typeOfProperty;
    }

    public boolean isPropertyTypeMCode() {
        return isMCode;
    }

    public void setSetMCodeToEvaluate(String mCode) {
        setMCode = mCode;
    }

    public String getSetMCodeToEvaluate() {
        return setMCode;
    }

    public void setGetMCodeToEvaluate(String mCode) {
        getMCode = mCode;
    }

    public String getGetMCodeToEvaluate() {
        return getMCode;
    }

    /**
     * With more than one constraint the result is DOUBLESTRING whatever the constraints are. With
     * a null array it is OBJECT, and otherwise it is the first constraint's type.
     */
    public int getType() {
        if (containsMultipleConstraints())
            return DOUBLESTRING;
        if (constraints == null)
            return OBJECT;
        return constraints[0].getType();
    }

    public void setCurrentValue(Object value) {
        currentValue = value;
    }

    /**
     * Sets both the scalar value and the indexed slot. When the array is too short it is replaced
     * by one of length index+1 with the old entries copied. For example, length 2 and index 4 give
     * a new array of 5 with slots 0–1 kept, 2–3 null, and slot 4 set.
     */
    public void setCurrentValue(Object value, int index) {
        currentValue = value;
        if (currentValueArray == null) {
            currentValueArray = new Object[index + 1];
        } else {
            if (currentValueArray.length <= index) {
                Object[] temp = new Object[index + 1];
                System.arraycopy(currentValueArray, 0, temp, 0,
                        currentValueArray.length);
                currentValueArray = temp;
            }
        }
        currentValueArray[index] = value;
    }

    public Object getCurrentValue() {
        return currentValue;
    }

    /**
     * Uses the stored value for this index when one exists. Otherwise it resets the current value
     * to the default converted through getOutputValue, then formats it with the two-argument
     * overload, which may overwrite currentValue again.
     */
    public Object getDisplayValue(XMLDriver p, String location, int index) {
        if (currentValueArray != null && currentValueArray.length > index
                && currentValueArray[index] != null) {
            currentValue = currentValueArray[index];
        } else {
            this.setCurrentValue(getOutputValue((String) getDefaultValue()));
            currentValue = getOutputValue((String) getDefaultValue());
        }
        return getDisplayValue(p, location);
    }

    /**
     * For a property that mixes a double range with an enum or boolean, the strings "min" and
     * "max" (any case) resolve to the first and second entries of getValidRange and are stored as
     * the current value. Any exception, such as a null range, leaves currentValue as it was and
     * returns it. Other properties only convert string values.
     */
    public Object getDisplayValue(XMLDriver p, String location) {
        if (isEnumAndValueAttribute()) {
            try {
                if (!(currentValue instanceof String))
                    return currentValue;
                // Lowercasing happens before the min/max test, and the lowercased text is also
                // what reaches getOutputValue.
                String value = ((String) currentValue).toLowerCase();
                Object[] range = getValidRange(p, location);
                if (value.equals("min")) {
                    currentValue = range[0];
                    return range[0];
                } else if (value.equals("max")) {
                    currentValue = range[1];
                    return range[1];
                } else {
                    currentValue = getOutputValue(value);
                }
            } catch (Exception e) {
                return currentValue;
            }
        } else {
            // Non-string values such as Doubles are already typed and pass through unchanged.
            if (currentValue instanceof String) {
                currentValue = getOutputValue((String) currentValue);
            }
        }
        return currentValue;
    }

    /**
     * Converts driver text to the value type given by getType. Doubles are parsed. String-typed
     * (code 1) and boolean constraints map the text through the first constraint's getEnum.
     * Multi-constraint properties use the helper below, and unconstrained ones return the text
     * unchanged. Any exception, such as NumberFormatException for "abc" on a double property,
     * yields null.
     */
    public Object getOutputValue(String value) {
        try {
            switch (getType()) {
            case DOUBLE:
                return new Double(value);
            case ENUM:
                return constraints[0].getEnum(value);
            case BOOLEAN:
                return constraints[0].getEnum(value);
            case DOUBLESTRING:
                return getOutputValueForMultipleConstraintsProperty(value);
            default:
                return value;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries a double parse first, so "5" becomes 5.0 even when an enum also lists "5". Failing
     * that, it returns the first string-typed constraint's non-null getEnum result or the mapping
     * of the first boolean constraint that accepts the value. If nothing matches, the raw text is
     * returned.
     */
    private Object getOutputValueForMultipleConstraintsProperty(String value) {
        try {
            Double d = new Double(value);
            if (d != null) {
                return d;
            }

        } catch (Exception e) {
        }
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint constraint = constraints[i];
            switch (constraint.getType()) {
            case ENUM:
                String str = constraint.getEnum(value);
                if (str != null) {
                    return str;
                }
                break;
            case BOOLEAN:
                if (constraint.isValidValue(value)) {
                    return constraint.getEnum(value);
                }
            }
        }

        return value;
    }

    /**
     * A range mixed with an enum reports BOUNDEDENUM, a null array reports NONE, and otherwise the
     * first constraint's code is used.
     */
    public int getConstraint() {
        if (isEnumAndValueAttribute())
            return BOUNDEDENUM;
        if (constraints == null)
            return NONE;
        return constraints[0].getConstraint();
    }

    public void setConfigureCommand(String cmd) {
        configureCommand = cmd;
        // The query command is derived only while none has been set. For example, "VOLT %s" gives
        // "VOLT %s?", and removing " %s" leaves "VOLT?". Once derived or set, it is not
        // regenerated by later calls, and setQueryCommand afterwards overrides it.
        if (queryCommand.equals("")) {
            queryCommand = configureCommand + "?";
            queryCommand = TMStringUtil.strrep(queryCommand, " %s", "");
            queryCommand = TMStringUtil.strrep(queryCommand, "%s", "");
        }
    }

    public String getConfigureCommand() {
        return configureCommand;
    }

    public void setQueryCommand(String cmd) {
        queryCommand = cmd;
    }

    public String getQueryCommand() {
        return queryCommand;
    }

    public void setDefaultValue(String val) {
        super.setDefaultValue(val);
    }

    /**
     * Returns the raw driver-supplied default with no validity check, unlike getDefaultValue.
     */
    public Object getDriverDefinedDefalutValue() {
        return super.defaultValue;

    }

    /**
     * Uses the driver default when any constraint accepts it, and otherwise falls back to the
     * first constraint's own default. With a null constraint array, isDefaultValueValid returns
     * true, so the raw default is returned as is.
     */
    public Object getDefaultValue() {
        Object val = super.defaultValue;
        if ((val != null) && (isDefaultValueValid(val)))
            return val;
        else if ((constraints == null) || (constraints.length == 0))
            return null;
        else
            return constraints[0].getDefaultValue();
    }

    /**
     * Returns true when there are no constraints or when at least one accepts the value. A
     * zero-length array yields false.
     */
    public boolean isDefaultValueValid(Object val) {
        if (constraints == null)
            return true;
        boolean b = false;
        for (int i = 0; i < constraints.length; i++) {
            b = constraints[i].isValidValue(val);
            if (b)
                return b;
        }
        return b;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setLocation(String loc) {
        location = loc;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns values only for BOUNDED or BOUNDEDENUM properties. It picks the first bounded double
     * constraint that is either independent or whose controlling property the driver reports as
     * holding the required value. getDisplayValue reads the result as [min, max].
     */
    public Object[] getValidRange(XMLDriver parser, String loc) {
        if ((getConstraint() != BOUNDED) && (getConstraint() != BOUNDEDENUM))
            return null;
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint propertyConstraint = constraints[i];
            if (propertyConstraint.getType() == DOUBLE) {
                if (propertyConstraint.getConstraint() == BOUNDED) {
                    if (!propertyConstraint.isDependent())
                        return propertyConstraint.getConstraintValues();
                    else {
                        if (parser.isValidConstraint(
                                propertyConstraint.getDependentPropertyName(),
                                getDependentPropertyLocation(propertyConstraint,
                                        parser),
                                propertyConstraint.getDependentPropertyValue()))
                            return propertyConstraint.getConstraintValues();
                        else
                            continue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first pass considers dependent constraints in order. The first one whose dependency
     * holds decides that pass: if it accepts the value the result is true, and if not the loop
     * stops. The second pass accepts the value if any independent constraint does, so an
     * independent constraint can still validate a value that the active dependent one rejected.
     */
    public boolean isValidValue(Object value, String loc, XMLDriver parser) {
        boolean valid = false;
        boolean depValid = false;
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint propertyConstraint = constraints[i];
            if (propertyConstraint.isDependent()) {
                depValid = parser.isValidConstraint(
                        propertyConstraint.getDependentPropertyName(),
                        getDependentPropertyLocation(propertyConstraint,
                                parser), propertyConstraint
                                .getDependentPropertyValue());
                if (depValid)
                    valid = propertyConstraint.isValidValue(value);

            }
            if (valid)
                return valid;
            else if (depValid)
                break;
        }

        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint propertyConstraint = constraints[i];

            if (!propertyConstraint.isDependent()) {
                valid = propertyConstraint.isValidValue(value);
            }
            if (valid)
                return valid;
        }
        return false;
    }

    /**
     * The first constraint that accepts the value normalizes it through its own getValidValue. If
     * none accepts it, the value is returned unchanged.
     */
    public Object getValidValue(Object value) {
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint propertyConstraint = constraints[i];
            if (propertyConstraint.isValidValue(value)) {
                return propertyConstraint.getValidValue(value);
            }
        }
        return value;
    }

    /**
     * The resolved location is cached on the constraint, with an empty string meaning not yet
     * resolved, so the driver search runs once per constraint. If the search returns an empty
     * string, it repeats on the next call.
     */
    private String getDependentPropertyLocation(PropertyConstraint constraint,
            XMLDriver parser) {
        String loc = constraint.getDependentPropertyLocation();
        if (!loc.equals(""))
            return loc;
        loc = parser.findLocationOfProperty(constraint
                .getDependentPropertyName());
        constraint.setDependentPropertyLocation(loc);
        return loc;
    }

    /**
     * Appends after the existing constraints, or at position 0 when there are none.
     */
    public PropertyConstraint createConstraint(String type, String constraint) {
        if (constraints == null)
            return createConstraint(type, constraint, 0);
        else
            return createConstraint(type, constraint, constraints.length);
    }

    /**
     * Type and constraint are matched ignoring case. String types become StringEnumProperty or
     * StringProperty, and double types become DoubleEnumProperty, DoubleBoundedProperty or
     * DoubleProperty. Boolean ignores the constraint text. For any other type, newConstraint stays
     * null and that null is inserted and returned.
     */
    public PropertyConstraint createConstraint(String type, String constraint,
            int position) {
        type = type.toLowerCase();
        constraint = constraint.toLowerCase();
        PropertyConstraint newConstraint = null;
        if (type.equals("string")) {
            if (constraint.equals("enum"))
                newConstraint = new StringEnumProperty();
            else
                newConstraint = new StringProperty();

        } else if (type.equals("double")) {
            if (constraint.equals("enum"))
                newConstraint = new DoubleEnumProperty();
            else if (constraint.equals("bounded"))
                newConstraint = new DoubleBoundedProperty();
            else
                newConstraint = new DoubleProperty();
        } else if (type.equals("boolean")) {
            newConstraint = new BooleanProperty();
        }
        insertConstraint(newConstraint, position);
        return newConstraint;
    }

    /**
     * Builds an array one longer, copies the entries before pos, places the new constraint at pos
     * and shifts the rest right by one. For example, [A,B,C] with pos 1 gives [A,N,B,C], since i=2
     * takes constraints[1] and i=3 takes constraints[2]. pos must lie between 0 and the current
     * length.
     */
    private void insertConstraint(PropertyConstraint newConstraint, int pos) {
        int curPos = pos + 1;
        int length = 1;
        if (constraints != null)
            length = constraints.length + 1;
        PropertyConstraint[] newConstraints = new PropertyConstraint[length];

        for (int i = 0; i < pos; i++) {
            newConstraints[i] = constraints[i];
        }
        newConstraints[pos] = newConstraint;
        int skipNum = 0;
        for (int i = curPos; i < length; i++) {
            skipNum++;
            newConstraints[i] = constraints[pos + skipNum - 1];
        }
        constraints = null;
        constraints = newConstraints;
    }

    /**
     * Matches by identity, not equals, and removes only the first match. An absent constraint
     * leaves the array unchanged.
     */
    public void removeConstraint(PropertyConstraint constraint) {
        if (constraints == null)
            return;
        for (int i = 0; i < constraints.length; i++) {
            if (constraints[i] == constraint) {
                removeConstraint(i);
                break;
            }
        }
    }

    /**
     * Copies every entry except the one at pos, so [A,B,C] with pos 1 becomes [A,C]. constraints
     * must be non-null and pos in range, and removing the last constraint leaves a zero-length
     * array, not null.
     */
    public void removeConstraint(int pos) {
        int length = constraints.length - 1;
        PropertyConstraint newConstraints[] = new PropertyConstraint[length];
        for (int i = 0; i < pos; i++) {
            newConstraints[i] = constraints[i];
        }
        for (int i = pos; i < length; i++) {
            newConstraints[i] = constraints[i + 1];
        }
        constraints = null;
        constraints = newConstraints;
    }

    /**
     * The first string-typed (code 1) or boolean constraint decides the result. A string enum
     * returns its pairs, a plain string returns null, and a boolean returns its pairs. Double
     * constraints are skipped.
     */
    public EnumPair[] getEnumPair() {
        if (constraints == null)
            return null;
        for (int i = 0; i < constraints.length; i++) {
            switch (constraints[i].getType()) {
            case ENUM:
                if (constraints[i].getConstraint() == ENUM)
                    return constraints[i].getEnumPair();
                else
                    return null;
            case BOOLEAN:
                return constraints[i].getEnumPair();
            }
        }
        return null;
    }

    /**
     * True only when at least one double-typed constraint coexists with at least one string enum
     * or boolean constraint, for example a bounded double together with an enum of keywords. This
     * is the case getDisplayValue and getConstraint treat as BOUNDEDENUM.
     */
    public boolean isEnumAndValueAttribute() {
        if (constraints == null)
            return false;
        boolean foundEnum = false;
        boolean foundRange = false;
        int currentConstraint = 0;
        while (currentConstraint < constraints.length) {
            switch (constraints[currentConstraint].getType()) {
            case DOUBLE:
                foundRange = true;
                break;
            case ENUM:
                if (constraints[currentConstraint].getConstraint() == ENUM) {
                    foundEnum = true;
                }
                break;
            case BOOLEAN:
                foundEnum = true;
            }
            currentConstraint++;
        }
        return (foundRange && foundEnum);
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWriteable() {
        // Compares the inherited readOnly text exactly, so only the lowercase "always" makes the
        // property read-only.
        return !(readOnly.equals("always"));
    }

    public boolean isDeprecated() {
        return false;
    }

    /**
     * Boolean properties report java.lang.String because their values are enum strings.
     * Multi-constraint and unconstrained properties report java.lang.Object.
     */
    public String getPropertyType() {
        switch (getType()) {
        case DOUBLE:
            return "double";
        case STRING:
            return "java.lang.String";
        case BOOLEAN:
            return "java.lang.String";
        case DOUBLESTRING:
        case OBJECT:
        default:
            return "java.lang.Object";
        }
    }

    /**
     * Uses the full constraint array with no dependency filtering, unlike configurePropInfo.
     */
    public void definePropInfoFields() {
        super.setType(TYPES[getPropInfoType()]);
        super.setConstraint(CONSTRAINTS[getPropInfoConstraint()]);
    }

    /**
     * Differs from getType: an unconstrained property reports DOUBLE rather than OBJECT, a boolean
     * reports STRING, and several constraints report DOUBLESTRING only for the range-plus-enum
     * mix. Otherwise the first constraint's type is used.
     */
    private int getPropInfoType() {
        if (isEnumAndValueAttribute())
            return DOUBLESTRING;
        if (constraints == null)
            return DOUBLE;
        int type = constraints[0].getType();
        if (type == BOOLEAN)
            return STRING;
        else
            return type;
    }

    /**
     * A boolean first constraint is presented as ENUM, which fits reporting its type as STRING.
     */
    private int getPropInfoConstraint() {
        if (isEnumAndValueAttribute())
            return BOUNDEDENUM;
        if (constraints == null)
            return NONE;
        if (constraints[0].getType() == BOOLEAN)
            return ENUM;
        else
            return constraints[0].getConstraint();
    }

    /**
     * Stores the given array itself. Later insertConstraint or removeConstraint calls replace the
     * field with a new array rather than writing into this one.
     */
    public void setRawPropertyConstraints(PropertyConstraint[] constraints) {
        this.constraints = constraints;
    }

    public PropertyConstraint[] getRawPropertyConstraint() {
        return constraints;
    }

    /**
     * Counts the values of StringEnumProperty constraints only. Double enums and booleans add
     * nothing, and a null constraint array throws NullPointerException.
     */
    public int getNumberOfEnums() {
        int numEnums = 0;
        for (int i = 0; i < constraints.length; i++) {
            if (constraints[i] instanceof StringEnumProperty) {
                numEnums += constraints[i].getConstraintValues().length;
            }
        }
        return numEnums;
    }

    /**
     * Decides each dependency locally: it fetches the controlling PropertyDefinition from the
     * parser and compares that definition's current value with its own conversion of the required
     * text. For example, a current value of 5.0 matches a required "5" because getOutputValue
     * gives 5.0. Independent constraints are always kept, and the original order is preserved.
     */
    public PropertyConstraint[] getValidConstraints(Parser parser) {
        if (constraints == null || constraints.length == 0)
            return null;

        Vector validConstraints = new Vector();
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint constraint = constraints[i];
            if (!constraint.isDependent()) {
                validConstraints.addElement(constraint);
            } else {
                String depPropName = constraint.getDependentPropertyName();
                String depPropLocation = getDependentPropertyLocation(
                        constraint, parser);
                String valueToCheck = constraint.getDependentPropertyValue();
                PropertyDefinition dependentValue = (PropertyDefinition) parser
                        .getPropertyInformation(depPropName, depPropLocation);
                Object value = dependentValue.getCurrentValue();
                if (value.equals(dependentValue.getOutputValue(valueToCheck))) {
                    validConstraints.addElement(constraint);
                }
            }
        }
        // Drains the vector from the front, so the array keeps the order in which constraints were
        // collected.
        PropertyConstraint[] validPropConstraints = new PropertyConstraint[validConstraints
                .size()];
        int pos = 0;
        while (validConstraints.size() > 0) {
            validPropConstraints[pos++] = (PropertyConstraint) validConstraints
                    .elementAt(0);
            validConstraints.removeElementAt(0);
        }
        return validPropConstraints;
    }

    /**
     * Same lookup-and-cache logic as the XMLDriver overload, searching through a Parser instead.
     */
    private String getDependentPropertyLocation(PropertyConstraint constraint,
            Parser parser) {
        String loc = constraint.getDependentPropertyLocation();
        if (!loc.equals(""))
            return loc;
        loc = parser.findLocationOfProperty(constraint
                .getDependentPropertyName());
        constraint.setDependentPropertyLocation(loc);
        return loc;
    }

    /**
     * Every value written here comes from the constraints active under the driver's current state,
     * so the result reflects the controlling properties' values at call time.
     */
    public void configurePropInfo(XMLDriver parser) {
        super.setType(TYPES[getPropInfoType(parser)]);
        super.setConstraint(CONSTRAINTS[getPropInfoConstraint(parser)]);
        super.setConstraintValue(getPropInfoConstraintValues(parser));
        super.setDefaultValue(getDefaultValue());
    }

    /**
     * Counts only constraints that are active for the driver's current state, not the full array.
     */
    public boolean containsMultipleConstraints(XMLDriver parser) {
        PropertyConstraint[] validConstraints = getValidConstraints(parser);
        if (validConstraints == null)
            return false;
        return (validConstraints.length > 1);
    }

    public boolean containsMultipleConstraints() {
        if (constraints == null)
            return false;
        return (constraints.length > 1);
    }

    /**
     * Compound means at least two active constraints that span two or more of three kinds: enum
     * (string enum or boolean), free string, and double. Two or more bounded doubles also count. A
     * bounded double plus a string enum is compound, while two double enums are not, because
     * boundedCount stays 0 and only the double kind is found.
     */
    public boolean isCompoundProperty(XMLDriver parser) {
        PropertyConstraint[] validConstraints = getValidConstraints(parser);
        if (validConstraints == null)
            return false;
        if (validConstraints.length <= 1)
            return false;
        boolean foundString = false;
        boolean foundEnum = false;
        boolean foundDouble = false;
        int boundedCount = 0;
        for (int i = 0; i < validConstraints.length; i++) {
            switch (validConstraints[i].getType()) {
            case DOUBLE:
                if (validConstraints[i].getConstraint() == BOUNDED)
                    boundedCount++;
                foundDouble = true;
                break;
            case ENUM:
                if (validConstraints[i].getConstraint() == ENUM) {
                    foundEnum = true;
                } else {
                    foundString = true;
                }
                break;
            case BOOLEAN:
                foundEnum = true;
            }
        }
        int container = 0;
        if (foundEnum == true)
            container++;
        if (foundString == true)
            container++;
        if (foundDouble == true)
            container++;
        if (container >= 2)
            return true;
        else if (boundedCount >= 2)
            return true;
        else
            return false;
    }

    /**
     * Flattens the active constraints into one list. A bounded double adds its whole value array
     * as a single Object[] element, and a double enum adds each value separately. Any other double
     * constraint, such as DoubleProperty, clears what the doubles added and leaves the marker "All
     * doubles". Free strings add "All strings". Enum values are added only when there are no free
     * strings.
     */
    public Object[] getCompoundConstraints(XMLDriver parser) {
        PropertyConstraint[] validConstraints = getValidConstraints(parser);
        Vector strings = new Vector();
        Vector enums = new Vector();
        Vector doubles = new Vector();

        for (int i = 0; i < validConstraints.length; i++) {
            switch (validConstraints[i].getType()) {
            case DOUBLE:
                doubles.addElement(validConstraints[i]);
                break;
            case ENUM:
                if (validConstraints[i].getConstraint() == ENUM) {
                    enums.addElement(validConstraints[i]);
                } else {
                    strings.addElement(validConstraints[i]);
                }
                break;
            case BOOLEAN:
                enums.addElement(validConstraints[i]);
                break;
            }
        }
        Vector validValues = new Vector();
        boolean bKillDoubles = false;
        for (int i = 0; i < doubles.size(); i++) {
            PropertyConstraint prop = (PropertyConstraint) doubles.elementAt(i);
            if (prop.getConstraint() == BOUNDED) {
                validValues.addElement(prop.getConstraintValues());
            } else if (prop.getConstraint() == ENUM) {
                Object[] doubleVec = prop.getConstraintValues();
                for (int j = 0; j < doubleVec.length; j++) {
                    validValues.addElement(doubleVec[j]);
                }
            } else {
                bKillDoubles = true;
                break;
            }
        }
        // After the marker is set, the ranges and double enum values already collected are
        // dropped, and the break above leaves the remaining doubles unprocessed.
        if (bKillDoubles == true) {
            validValues.removeAllElements();
            validValues.add("All doubles");
        }
        if (strings.size() > 0) {
            validValues.addElement("All strings");
        }
        // Enum values are listed only without a free-string constraint, since "All strings"
        // already covers any string value.
        if (strings.size() == 0) {
            for (int i = 0; i < enums.size(); i++) {
                PropertyConstraint prop = (PropertyConstraint) enums
                        .elementAt(i);
                Object[] values = prop.getConstraintValues();
                for (int j = 0; j < values.length; j++) {
                    validValues.addElement(values[j]);
                }
            }
        }
        Object[] returnedValues = new Object[validValues.size()];
        for (int i = 0; i < returnedValues.length; i++) {
            returnedValues[i] = validValues.elementAt(i);
        }
        return returnedValues;
    }

    /**
     * Mirrors getPropInfoType() but uses only active constraints. It reports DOUBLE when none are
     * active and STRING for a boolean first constraint.
     */
    public int getPropInfoType(XMLDriver parser) {
        if (isCompoundProperty(parser))
            return DOUBLESTRING;
        PropertyConstraint[] validConstraints = getValidConstraints(parser);
        if (validConstraints == null || validConstraints.length == 0)
            return DOUBLE;
        int type = validConstraints[0].getType();
        if (type == BOOLEAN)
            return STRING;
        else
            return type;
    }

    /**
     * Non-compound properties take the first active constraint's code. Compound ones classify the
     * flattened list: the markers are tested first, then scalar String or Double entries count as
     * enum values and Object[] entries as ranges. For example, range [0,10] plus enum strings
     * gives BOUNDEDENUM, and "All doubles" plus "All strings" gives NONE.
     */
    public int getPropInfoConstraint(XMLDriver parser) {
        if (!isCompoundProperty(parser)) {
            PropertyConstraint[] validConstraints = getValidConstraints(parser);
            if (validConstraints == null || validConstraints.length == 0)
                return NONE;
            return validConstraints[0].getConstraint();
        }
        Object[] values = getCompoundConstraints(parser);
        boolean containsAllDoubles = false;
        boolean containsAllStrings = false;
        boolean containsEnums = false;
        boolean containsRange = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("All strings")) {
                containsAllStrings = true;
            } else if (values[i].equals("All doubles")) {
                containsAllDoubles = true;
            } else if ((values[i] instanceof String)
                    || (values[i] instanceof Double)) {
                containsEnums = true;
            } else if (values[i] instanceof Object[]) {
                containsRange = true;
            }
        }
        if (containsAllDoubles && containsAllStrings)
            return NONE;
        else if (containsAllDoubles && containsEnums)
            return ENUM;
        else if (containsRange && containsEnums)
            return BOUNDEDENUM;
        else if (containsAllStrings && containsEnums)
            return ENUM;
        else if (containsRange && containsAllStrings)
            return BOUNDED;
        else if (containsRange)
            return BOUNDED;
        else if (containsEnums)
            return ENUM;
        else
            return NONE;
    }

    /**
     * Uses containsMultipleConstraints rather than isCompoundProperty, so two double enums also go
     * through the flattened list. The marker strings are removed, and null is returned when
     * nothing else remains, for example when only "All strings" is left.
     */
    public Object[] getPropInfoConstraintValues(XMLDriver parser) {
        if (!containsMultipleConstraints(parser)) {
            PropertyConstraint[] validConstraints = getValidConstraints(parser);
            if (validConstraints == null || validConstraints.length == 0)
                return null;
            return validConstraints[0].getConstraintValues();
        }
        Object[] values = getCompoundConstraints(parser);
        Vector newValues = new Vector();
        for (int i = 0; i < values.length; i++) {
            Object val = values[i];
            if (val.equals("All strings") || val.equals("All doubles"))
                continue;
            else
                newValues.addElement(val);
        }
        if (newValues.size() == 0)
            return null;

        values = new Object[newValues.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = newValues.elementAt(i);
        }
        return values;
    }

    /**
     * Enum constraints' lists are gathered apart and merged by combineEnumsForSetList, and other
     * non-empty lists are joined with " -or- ". The merged enum text comes first, and the default
     * value is then marked in braces.
     */
    public String getSetList(XMLDriver parser) {
        PropertyConstraint[] validCon = getValidConstraints(parser);
        if (validCon == null)
            return "";
        String message = "";
        int stringCon = 0;
        Vector enums = new Vector();
        for (int i = 0; i < validCon.length; i++) {
            if (validCon[i].getConstraint() == ENUM) {
                enums.addElement(validCon[i].getSetList());
            } else {
                if (!validCon[i].getSetList().equals("")) {
                    stringCon++;
                    message += validCon[i].getSetList() + " -or- ";
                }
            }
        }
        // Trims the trailing " -or- " separator, which is six characters long.
        if (stringCon > 0)
            message = message.substring(0, message.length() - 6);
        String enumString = combineEnumsForSetList(enums);
        if (enumString.length() == 0)
            return addCurlyBracesAroundDefaultValue(message);
        else if (message.equals(""))
            return addCurlyBracesAroundDefaultValue(enumString);
        else
            return addCurlyBracesAroundDefaultValue(enumString
                    + " -or- " + message);
    }

    /**
     * Replaces every occurrence of the default surrounded by spaces with the same value in braces.
     * The list is left unchanged when the default's first match is the start or end of a "from to"
     * range, or when the default is only whitespace. A default at the very start, with no leading
     * space, is not wrapped.
     */
    private String addCurlyBracesAroundDefaultValue(final String list) {
        String defaultValue = getDefaultValue().toString();
        int pos = list.indexOf(defaultValue + " ");

        if (pos == -1)
            return list;
        // def val is the "from" value in a range
        else if (list.indexOf(defaultValue + " to") == pos)
            return list;
        // def val is the "to" value in a range
        else if ((list.indexOf("to " + defaultValue) != -1)
                && ((list.indexOf("to " + defaultValue) + 3) == pos))
            return list;
        else {
            if (TMStringUtil.isOnlyWhiteSpace(defaultValue))
                return list;

            return TMStringUtil.strrep(list, " " + defaultValue + " ", " {"
                    + defaultValue + "} ");
        }
    }

    /**
     * name is the inherited property name.
     */
    public String getErrorMessage(XMLDriver parser) {
        String message = "Invalid value for " + name + ". ";
        message += getSetError(parser);
        return message;
    }

    /**
     * Follows the same shape as getSetList, but joins non-enum errors with " or " (four characters
     * trimmed below), joins enum errors with ", ", and wraps the result as "Valid values: … .".
     */
    public String getSetError(XMLDriver parser) {
        PropertyConstraint[] validCon = getValidConstraints(parser);
        if ((validCon == null) || (validCon.length == 0)) {
            return "";
        }
        String message = "";
        int stringCon = 0;
        Vector enums = new Vector();
        for (int i = 0; i < validCon.length; i++) {
            if (validCon[i].getConstraint() == ENUM) {
                enums.addElement(validCon[i].getSetError());
            } else {
                if (!validCon[i].getSetError().equals("")) {
                    stringCon++;
                    message += validCon[i].getSetError() + " or ";
                }
            }
        }
        if (stringCon > 0)
            message = message.substring(0, message.length() - 4);
        String enumString = combineEnumsForSetError(enums);
        if (enumString.length() == 0)
            return "Valid values: " + message + ".";
        else if (message.equals(""))
            return "Valid values: " + enumString + ".";
        else
            return "Valid values: " + enumString + " or " + message + ".";
    }

    /**
     * A single enum list is returned as is. For several lists, the first and last character of
     * each is stripped and the inner texts are joined with "|" inside new brackets, so "[on|off]"
     * and "[auto]" become "[on|off|auto]".
     */
    private String combineEnumsForSetList(Vector enums) {
        if (enums.size() == 0)
            return "";
        if (enums.size() == 1) {
            return (String) enums.elementAt(0);
        }
        String message = "";
        for (int i = 0; i < enums.size(); i++) {
            String enumValue = (String) enums.elementAt(i);
            message += enumValue.substring(1, enumValue.length() - 1) + "|";
        }
        message = "[" + message.substring(0, message.length() - 1) + "]";
        return message;
    }

    /**
     * Joins the enum messages with ", " and drops the final separator, so "a" and "b" become "a,
     * b".
     */
    private String combineEnumsForSetError(Vector enums) {
        if (enums.size() == 0)
            return "";
        if (enums.size() == 1) {
            return (String) enums.elementAt(0);
        }
        String message = "";
        for (int i = 0; i < enums.size(); i++) {
            String enumValue = (String) enums.elementAt(i);
            message += enumValue + ", ";
        }
        message = message.substring(0, message.length() - 2);
        return message;
    }

    /**
     * Keeps every independent constraint and each dependent one the driver reports as satisfied,
     * preserving order. It returns null for a null or empty array, which callers check before
     * indexing.
     */
    public PropertyConstraint[] getValidConstraints(XMLDriver driver) {
        if ((constraints == null) || (constraints.length == 0))
            return null;

        Vector validConstraints = new Vector();
        for (int i = 0; i < constraints.length; i++) {
            PropertyConstraint constraint = constraints[i];
            if (!constraint.isDependent()) {
                validConstraints.addElement(constraint);
            } else {
                if (driver.isValidConstraint(constraint
                        .getDependentPropertyName(), getDependentPropertyLocation(constraint,
                        driver), constraint.getDependentPropertyValue()))
                    validConstraints.addElement(constraint);
            }
        }
        PropertyConstraint[] validPropConstraints = new PropertyConstraint[validConstraints
                .size()];
        int pos = 0;
        while (validConstraints.size() > 0) {
            validPropConstraints[pos++] = (PropertyConstraint) validConstraints
                    .elementAt(0);
            validConstraints.removeElementAt(0);
        }
        return validPropConstraints;

    }
}
