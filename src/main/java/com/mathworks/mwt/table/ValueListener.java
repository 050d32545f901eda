package com.mathworks.mwt.table;

/**
 * Hears that the user changed the value of a table cell.
 */
public interface ValueListener {
    void valueChanged(ValueEvent event);
}
