// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.enum_.Enum), which
// is not served: the base of type-safe enumerations whose constants are made as static fields.
package com.mathworks.toolbox.stw.enum_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A constant of an enumeration class. Each constant has a value (its string form), a display
 * name, and an int value: its place among the constants of its class, in the order they are made.
 */
public class Enum {
    private static final Map<Class<?>, List<Enum>> sConstants = new HashMap<Class<?>, List<Enum>>();

    private final String fValue;
    private final String fDisplayName;
    private final int fIntValue;

    protected Enum(String value, String displayName) {
        fValue = value;
        fDisplayName = displayName;
        synchronized (sConstants) {
            List<Enum> constants = sConstants.get(getClass());
            if (constants == null) {
                constants = new ArrayList<Enum>();
                sConstants.put(getClass(), constants);
            }
            fIntValue = constants.size();
            constants.add(this);
        }
    }

    /** The constants of an enumeration class, in order. */
    public static Object[] enum_(Class<?> enumClass) {
        return constants(enumClass).toArray();
    }

    /** The constant of an enumeration class with this int value. */
    public static Enum enum_(Class<?> enumClass, int intValue) {
        List<Enum> constants = constants(enumClass);
        if (intValue < 0 || intValue >= constants.size()) {
            throw new IllegalArgumentException(enumClass.getName() + " has no value " + intValue);
        }
        return constants.get(intValue);
    }

    public int intValue() {
        return fIntValue;
    }

    public String stringValue() {
        return fValue;
    }

    public String getDisplayName() {
        return fDisplayName;
    }

    public String toString() {
        return fValue;
    }

    private static List<Enum> constants(Class<?> enumClass) {
        try {
            Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e.toString());
        }
        synchronized (sConstants) {
            List<Enum> constants = sConstants.get(enumClass);
            return constants == null ? new ArrayList<Enum>() : new ArrayList<Enum>(constants);
        }
    }
}
