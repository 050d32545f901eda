package com.mathworks.beans.editors;

import java.beans.PropertyEditor;

/**
 * A property editor that edits in its own window or tool instead of a modal dialog.
 */
public interface ModelessPropertyEditor extends PropertyEditor {
    /**
     * Starts the edit and returns without waiting for it.
     */
    void invokeModelessEdit();
}
