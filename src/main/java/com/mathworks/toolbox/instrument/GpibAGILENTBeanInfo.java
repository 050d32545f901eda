/*
 * Supplies JavaBeans metadata for GpibAGILENT, giving it the display name GPIB; the bean class is
 * looked up by name once, when this class initializes.
 */
package com.mathworks.toolbox.instrument;

import java.beans.BeanDescriptor;

public class GpibAGILENTBeanInfo extends GpibDllBeanInfo {

    static Class gpibAgilentClass;
    private final static Class BEAN_CLASS = gpibAgilentClass == null ? (gpibAgilentClass = loadClass ("com.mathworks.toolbox.instrument.GpibAGILENT")) : gpibAgilentClass;
    private final static String BEAN_DISPLAY_NAME = "GPIB";

    public java.beans.BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bDescriptor;
        bDescriptor = new BeanDescriptor(BEAN_CLASS);
        bDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return bDescriptor;
    }

    static Class loadClass(String className) {
        try {
        return Class.forName(className);
        } catch(ClassNotFoundException e) {
        // A missing class is rethrown as NoClassDefFoundError, so the static initialization of
        // BEAN_CLASS fails with that error.
        throw new NoClassDefFoundError(e.getMessage());
        }
    };


}
