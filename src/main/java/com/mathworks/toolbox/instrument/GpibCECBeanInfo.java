/*
 * Supplies JavaBeans metadata for GpibCEC by extending GpibDllBeanInfo and overriding only the
 * bean descriptor. The inherited getPropertyDescriptors still builds its descriptors against
 * GpibDll, because it reads the private field of its own class.
 */
package com.mathworks.toolbox.instrument;

import java.beans.BeanDescriptor;

public class GpibCECBeanInfo extends GpibDllBeanInfo
{
    /**
     * An unresolvable class name surfaces as NoClassDefFoundError while this class initializes.
     */
    private static final Class BEAN_CLASS = loadClass("com.mathworks.toolbox.instrument.GpibCEC");
    private static final String BEAN_DISPLAY_NAME = "GPIB";

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName(BEAN_DISPLAY_NAME);
        return (bd);
    }

    static Class loadClass(String className)
        {
        		try
                {
                    return Class.forName(className);
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
        	}
}
