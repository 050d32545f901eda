/*
 * Stand-in for the host engine's property editor for arrays of handle objects (the numeric
 * engine is not part of this project).
 */
package com.mathworks.jmi.bean;

import java.beans.PropertyEditorSupport;

/**
 * Edits a UDDObject[] property; the Property Inspector shows one row per element under it.
 */
public class UDDArrayEditor extends PropertyEditorSupport {
    public String getAsText() {
        Object value = getValue();
        if (value instanceof Object[])
            return "[" + ((Object[]) value).length + " objects]";
        return value == null ? "" : value.toString();
    }
}
