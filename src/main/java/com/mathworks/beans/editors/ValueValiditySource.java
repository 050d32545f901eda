package com.mathworks.beans.editors;

/**
 * An editor component that knows whether the value it holds may be applied, and tells its
 * listeners when that changes.
 */
public interface ValueValiditySource {
    boolean isValueValid();

    void addValueValidityListener(ValueValidityListener listener);

    void removeValueValidityListener(ValueValidityListener listener);
}
