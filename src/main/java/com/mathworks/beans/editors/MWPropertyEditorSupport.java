package com.mathworks.beans.editors;

import java.beans.PropertyEditorSupport;

/**
 * Base for property editors that know the object whose property they edit and whether their
 * value can also be typed in place next to their custom editor.
 */
public class MWPropertyEditorSupport extends PropertyEditorSupport {

    private Object fEditObject;

    /**
     * True if the value can be typed in place as text besides being edited in the custom editor.
     * This default allows it; editors whose value has no text form return false.
     */
    public boolean supportsInPlaceEditing() {
        return true;
    }

    /**
     * Tells the editor which object's property it edits.
     */
    public void setEditObject(Object object) {
        fEditObject = object;
    }

    /**
     * The object whose property this editor edits, or null if it was not told.
     */
    public Object getEditObject() {
        return fEditObject;
    }
}
