/*
 * Callback contract notified with the changed object, property name and new value.
 */
package com.mathworks.toolbox.testmeas.device;

public interface PropertyChangedListener {
    public void propertyChanged(Object obj, String propertyName,Object value);
}
