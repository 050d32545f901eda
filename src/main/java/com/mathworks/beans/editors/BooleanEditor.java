package com.mathworks.beans.editors;

import java.beans.PropertyEditorSupport;

/**
 * Editor for a true/false property; the inspector shows it as a toggle button. Its text is
 * "true" or "false".
 */
public class BooleanEditor extends PropertyEditorSupport {

    /**
     * "true" or "false", or null when there is no value.
     */
    public String getAsText() {
        Object value = getValue();
        return (value == null) ? null : value.toString();
    }

    /**
     * Takes "true" or "false" in any case.
     *
     * @throws IllegalArgumentException for any other text
     */
    public void setAsText(String text) {
        if ("true".equalsIgnoreCase(text))
            setValue(Boolean.TRUE);
        else if ("false".equalsIgnoreCase(text))
            setValue(Boolean.FALSE);
        else
            throw new IllegalArgumentException(text);
    }
}
