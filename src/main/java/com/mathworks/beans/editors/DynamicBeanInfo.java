package com.mathworks.beans.editors;

import java.beans.PropertyDescriptor;

/**
 * An object whose properties depend on the object itself rather than on its class, so they come
 * from the object instead of from the Introspector.
 */
public interface DynamicBeanInfo {
    PropertyDescriptor[] getDynamicPropertyDescriptors();
}
