/*
 * Holds a PropertyEditor with its name plus editable and mixed flags. The editable flag is set at
 * construction and can later only be cleared, by setParentReadOnly. The mixed flag starts false
 * and changes only through setMixed.
 */
package com.mathworks.ide.inspector;

import java.beans.PropertyEditor;

/**
 * The label and name associated with a particular PropertyEditor
 */
class NamedEditor {
    private String fName;
    private PropertyEditor fEditor;
    private boolean fEditable;
    private boolean fMixed;

    NamedEditor(String name, PropertyEditor pe, boolean editable) {
        fName = name;
        fEditor = pe;
        fEditable = editable;
    }
    String getName() { return fName; }

    PropertyEditor getEditor() { return fEditor; }

    void setParentReadOnly() { fEditable = false; }
    boolean isEditable() { return fEditable; }

    void setMixed(boolean value) { fMixed = value; }
    boolean isMixed() { return fMixed; }
}
