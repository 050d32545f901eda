package com.mathworks.beans;

/**
 * One choice of an enumerated property: the name shown to the user and the value the property
 * takes, for example "on" and the Integer 1.
 */
public class EnumPair {

    private String fName;
    private Object fValue;

    public EnumPair(String name, Object value) {
        fName = name;
        fValue = value;
    }

    /**
     * A choice whose value is an int, kept as an Integer.
     */
    public EnumPair(String name, int value) {
        this(name, new Integer(value));
    }

    public String getName() {
        return fName;
    }

    public Object getObjectValue() {
        return fValue;
    }

    /**
     * The value of a numeric choice as an int. A choice with a value that is not a number throws
     * ClassCastException.
     */
    public int getValue() {
        return ((Number) fValue).intValue();
    }
}
