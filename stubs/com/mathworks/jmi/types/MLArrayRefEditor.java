/*
 * Stand-in for the host engine's property editor for arrays (the numeric engine is not part of
 * this project).
 */
package com.mathworks.jmi.types;

import java.beans.PropertyEditorSupport;

/**
 * Edits an MLArrayRef property. A 1 x 1 array's value is cached as a scalar and shown as text.
 */
public class MLArrayRefEditor extends PropertyEditorSupport {
    private Object fScalar;

    public void setValue(Object value) {
        fScalar = null;
        super.setValue(value);
    }

    public void setCachedScalar(Object scalar) {
        fScalar = scalar;
    }

    public String getAsText() {
        if (fScalar instanceof double[] && ((double[]) fScalar).length == 1)
            return String.valueOf(((double[]) fScalar)[0]);
        if (fScalar != null)
            return fScalar.toString();
        Object value = getValue();
        return value == null ? "" : value.toString();
    }
}
