/*
 * Holds one editable permissible type of a driver property and tells listeners when it changes. It
 * is built empty, from a data type and constraint code, or from a PropertyConstraint read from a
 * driver file. Every setter, add and remove stores its change and then calls fireChanged, which
 * sends a property-changed event to each registered DriverModelListener with the parent property
 * as its source. The parent and the listeners are transient, so readObject recreates the listener
 * list after deserialization, and clone copies the value lists but no listeners.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.Serializable;
import java.util.Vector;

/**
 * One permissible type of a <code>DriverProperty</code>: a data type (double, string or
 * boolean), a constraint (bounded, enumeration or none) with its range or enumeration values,
 * and an optional dependency on the value of another property. It is written to the driver
 * file as a PermissibleType element.
 */
public class DriverDataType implements Cloneable, Serializable {

    /**
     * The int codes are used as positions in these arrays: the string getters index them directly,
     * so a code outside 0 to 2 throws ArrayIndexOutOfBoundsException, and the String setters turn
     * a name back into its position.
     */
    private static final String[] sDataTypeNames = {"Double", "String", "Boolean"};
    private static final String[] sConstraintNames = {"Bounded", "Enumeration", "None"};

    private int fDataType = DriverProperty.STRING;
    private int fConstraintType = DriverProperty.NONE;
    private double fRangeMin = 0.0;
    private double fRangeMax = 0.0;
    /**
     * Key i of fStringEnumKeys pairs with value i of fStringEnumVals. The PropertyConstraint
     * constructor adds both together, but the add, set and remove methods change one list at a
     * time, so keeping the lengths equal is left to the caller.
     */
    private Vector fDoubleEnums = new Vector();
    private Vector fStringEnumKeys = new Vector();
    private Vector fStringEnumVals = new Vector();
    private String fDependentPropertyName = "";
    private String fDependentPropertyValue = "";

    /**
     * Deserialization leaves transient fields null and skips their initializers, so readObject
     * must recreate fChangeListeners or fireChanged would throw NullPointerException. The parent
     * stays null until setParentProperty is called.
     */
    private transient DriverProperty fParentProperty;
    private transient Vector fChangeListeners = new Vector();

    /**
     * A string without constraint.
     */
    public DriverDataType() {
    }

    public DriverDataType(int dataType, int constraintType) {
        fDataType = dataType;
        fConstraintType = constraintType;
    }

    /**
     * Builds the type from a constraint read from a driver file. Booleans take no constraint,
     * whatever the file's constraint was.
     */
    public DriverDataType(PropertyConstraint constraint) {
        fDataType = constraint.getType();
        fConstraintType = constraint.getConstraint();
        if (fDataType == DriverProperty.BOOLEAN) {
            fConstraintType = DriverProperty.NONE;
        } else if (fConstraintType == DriverProperty.BOUNDED) {
            // A bounded constraint must give exactly two Doubles, min then max; any other length
            // leaves the range at 0.0 to 0.0, and elements that are not Double throw
            // ClassCastException.
            Object[] range = constraint.getConstraintValues();
            if (range != null && range.length == 2) {
                fRangeMin = ((Double) range[0]).doubleValue();
                fRangeMax = ((Double) range[1]).doubleValue();
            }
        } else if (fConstraintType == DriverProperty.ENUM) {
            Object[] values = constraint.getConstraintValues();
            for (int i = 0; values != null && i < values.length; i++) {
                // Double enums are copied as they are. For strings each value becomes a key and
                // getValidValue of it the matching value, with null stored as "" so both lists
                // grow together; for example values A and B give keys [A, B] and values
                // [getValidValue(A), getValidValue(B)].
                if (fDataType == DriverProperty.DOUBLE) {
                    fDoubleEnums.add(values[i]);
                } else {
                    fStringEnumKeys.add(values[i]);
                    Object command = constraint.getValidValue(values[i]);
                    fStringEnumVals.add(command == null ? "" : command);
                }
            }
        }
        // These setters call fireChanged, but a new object has no listeners yet, so no event is
        // sent.
        setDependentPropertyName(constraint.getDependentPropertyName());
        setDependentPropertyValue(constraint.getDependentPropertyValue());
    }

    /**
     * The clone has copies of the value lists, no listeners and the same parent property.
     */
    public Object clone() {
        // The two-argument constructor fires nothing. The Vector copies mean adding to or removing
        // from the clone's lists leaves this object's lists alone, though the elements themselves
        // are shared; the clone's listener list is the empty one from the field initializer.
        DriverDataType clone = new DriverDataType(fDataType, fConstraintType);
        clone.fRangeMin = fRangeMin;
        clone.fRangeMax = fRangeMax;
        clone.fDoubleEnums = new Vector(fDoubleEnums);
        clone.fStringEnumKeys = new Vector(fStringEnumKeys);
        clone.fStringEnumVals = new Vector(fStringEnumVals);
        clone.fDependentPropertyName = fDependentPropertyName;
        clone.fDependentPropertyValue = fDependentPropertyValue;
        clone.fParentProperty = fParentProperty;
        return clone;
    }

    public void setParentProperty(DriverProperty property) {
        fParentProperty = property;
    }

    public int getDataType() {
        return fDataType;
    }

    /**
     * A boolean takes no constraint and a string no range, so such a constraint becomes none.
     */
    public void setDataType(int dataType) {
        // For example STRING with a BOUNDED constraint becomes NONE while STRING with ENUM keeps
        // it; the range and the enum lists are left as they were in every case.
        fDataType = dataType;
        if ((dataType == DriverProperty.BOOLEAN)
            || (dataType == DriverProperty.STRING && fConstraintType == DriverProperty.BOUNDED)) {
            fConstraintType = DriverProperty.NONE;
        }
        fireChanged();
    }

    /**
     * Takes the names shown in the editor (Double, String, Boolean), ignoring case.
     */
    public void setDataType(String dataType) {
        // A name that matches none of the three changes nothing and fires no event.
        for (int i = 0; i < sDataTypeNames.length; i++) {
            if (sDataTypeNames[i].equalsIgnoreCase(dataType)) {
                setDataType(i);
                return;
            }
        }
    }

    public String getDataTypeString() {
        return sDataTypeNames[fDataType];
    }

    public int getConstraintType() {
        return fConstraintType;
    }

    public void setConstraintType(int constraintType) {
        // Unlike setDataType, nothing here checks the data type, so a boolean can be given a
        // constraint through this setter.
        fConstraintType = constraintType;
        fireChanged();
    }

    /**
     * Takes the names shown in the editor (Bounded, Enumeration, None), ignoring case.
     */
    public void setConstraintType(String constraintType) {
        for (int i = 0; i < sConstraintNames.length; i++) {
            if (sConstraintNames[i].equalsIgnoreCase(constraintType)) {
                setConstraintType(i);
                return;
            }
        }
    }

    public String getConstraintString() {
        return sConstraintNames[fConstraintType];
    }

    public double getRangeMin() {
        return fRangeMin;
    }

    public void setRangeMin(double min) {
        fRangeMin = min;
        fireChanged();
    }

    public double getRangeMax() {
        return fRangeMax;
    }

    public void setRangeMax(double max) {
        fRangeMax = max;
        fireChanged();
    }

    /**
     * Both bounds are stored before a single event, where setRangeMin followed by setRangeMax
     * would send two events and the first would carry a half-updated range.
     */
    public void setRange(double min, double max) {
        fRangeMin = min;
        fRangeMax = max;
        fireChanged();
    }

    public int getDoubleEnumCount() {
        return fDoubleEnums.size();
    }

    public Double getDoubleEnum(int index) {
        return (Double) fDoubleEnums.get(index);
    }

    public void addDoubleEnum(Double value) {
        fDoubleEnums.add(value);
        fireChanged();
    }

    public void setDoubleEnum(Double value, int index) {
        fDoubleEnums.set(index, value);
        fireChanged();
    }

    public void removeDoubleEnum(int index) {
        fDoubleEnums.remove(index);
        fireChanged();
    }

    public int getStringEnumKeyCount() {
        return fStringEnumKeys.size();
    }

    public String getStringEnumKey(int index) {
        return (String) fStringEnumKeys.get(index);
    }

    public void addStringEnumKey(String key) {
        fStringEnumKeys.add(key);
        fireChanged();
    }

    public void setStringEnumKey(String key, int index) {
        fStringEnumKeys.set(index, key);
        fireChanged();
    }

    public void removeStringEnumKey(int index) {
        fStringEnumKeys.remove(index);
        fireChanged();
    }

    public int getStringEnumValCount() {
        return fStringEnumVals.size();
    }

    public String getStringEnumVal(int index) {
        return (String) fStringEnumVals.get(index);
    }

    public void addStringEnumVal(String value) {
        fStringEnumVals.add(value);
        fireChanged();
    }

    public void setStringEnumVal(String value, int index) {
        fStringEnumVals.set(index, value);
        fireChanged();
    }

    public void removeStringEnumVal(int index) {
        fStringEnumVals.remove(index);
        fireChanged();
    }

    /**
     * An empty name means the type depends on no other property.
     */
    public String getDependentPropertyName() {
        return fDependentPropertyName;
    }

    public void setDependentPropertyName(String name) {
        fDependentPropertyName = (name == null) ? "" : name;
        fireChanged();
    }

    public String getDependentPropertyValue() {
        return fDependentPropertyValue;
    }

    public void setDependentPropertyValue(String value) {
        fDependentPropertyValue = (value == null) ? "" : value;
        fireChanged();
    }

    public void addDriverModelListener(DriverModelListener listener) {
        // Null and a listener already registered are ignored, so each listener is called at most
        // once per change.
        if (listener != null && !fChangeListeners.contains(listener)) {
            fChangeListeners.add(listener);
        }
    }

    public void removeDriverModelListener(DriverModelListener listener) {
        fChangeListeners.remove(listener);
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException,
    ClassNotFoundException {
        in.defaultReadObject();
        fChangeListeners = new Vector();
    }

    // A change of a type is a change of its property (event type 9), sent from the property.
    private void fireChanged() {
        // With no listeners no event is built; this also covers the constructors, whose dependency
        // setters run before anyone can register.
        if (fChangeListeners.size() == 0) {
            return;
        }
        // Listeners see the owning DriverProperty as the source, or this type itself when no
        // parent has been set.
        Object source = (fParentProperty != null) ? (Object) fParentProperty : this;
        DriverModelEvent event = new DriverModelEvent(source, DriverModelEvent.sPropertyChanged, null, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(event);
        }
    }
}
