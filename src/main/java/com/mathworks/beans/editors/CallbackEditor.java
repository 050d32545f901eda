package com.mathworks.beans.editors;

import java.beans.PropertyEditorSupport;

/**
 * Editor for a callback property, whose value is the text of the command to run. The inspector
 * gives it a cell that points the callback at a subfunction of the figure's M-file.
 */
public class CallbackEditor extends PropertyEditorSupport {

    /**
     * Sets the command text as the value.
     */
    public void setAsText(String text) {
        setValue(text);
    }
}
