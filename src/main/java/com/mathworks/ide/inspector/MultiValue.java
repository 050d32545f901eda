/*
 * Holds a value together with a flag marking it as mixed; both are set in the constructor and only
 * read afterwards.
 */
package com.mathworks.ide.inspector;

class MultiValue {
    private Object fValue;
    private boolean fMixed;

    MultiValue(Object value, boolean mixed) {
        fValue = value;
        fMixed = mixed;
    }

    Object getValue() { return fValue; }
    boolean isMixed() { return fMixed; }
}
