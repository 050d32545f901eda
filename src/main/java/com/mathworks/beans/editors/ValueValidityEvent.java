package com.mathworks.beans.editors;

import java.util.EventObject;

/**
 * Tells that the value in an editor component became valid or invalid.
 */
public class ValueValidityEvent extends EventObject {

    private boolean fValid;

    public ValueValidityEvent(Object source, boolean valid) {
        super(source);
        fValid = valid;
    }

    public boolean isValueValid() {
        return fValid;
    }
}
