package com.mathworks.beans.editors;

import java.beans.PropertyEditor;

/**
 * A property editor whose custom editor collects changes and sets them only when told to, so
 * its dialog gets OK and Cancel instead of Done.
 */
public interface ApplyPropertyEditor extends PropertyEditor {
    /**
     * Sets the value edited in the custom editor.
     */
    void apply();
}
