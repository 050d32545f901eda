package com.mathworks.mwt.table;

import java.util.EventObject;

/**
 * Tells that the value of a table cell was changed by the user.
 */
public class ValueEvent extends EventObject {
    public ValueEvent(Object source) {
        super(source);
    }
}
