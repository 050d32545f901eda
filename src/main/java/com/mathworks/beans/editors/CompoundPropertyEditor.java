package com.mathworks.beans.editors;

import java.beans.PropertyEditor;

/**
 * A property editor for a value that has properties of its own. The inspector can expand such a
 * property and edit the properties of its introspectable value, the object that stands for the
 * value.
 */
public interface CompoundPropertyEditor extends PropertyEditor {
    /**
     * False if the value itself cannot be edited as a whole, only its parts.
     */
    boolean isTopLevelEditable();

    /**
     * The object whose properties the inspector shows for the current value.
     */
    Object getIntrospectableValue();

    /**
     * Sets the value from an edited introspectable object.
     */
    void setIntrospectableValue(Object value);
}
