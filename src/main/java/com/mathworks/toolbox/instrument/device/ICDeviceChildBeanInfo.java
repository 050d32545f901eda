/*
 * Describes ICDeviceChild to the JavaBeans machinery, with the display name Channel, no event sets
 * and the property descriptors of DeviceChildBeanInfo.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.toolbox.testmeas.device.DeviceChildBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

/**
 * A Beaninfo class for {@link ICDeviceChild}.
 */
public class ICDeviceChildBeanInfo extends DeviceChildBeanInfo
{

    /**
     * iCDeviceChildClass is still null when this initializer runs, so the class is loaded by name
     * here and cached; a missing class raises NoClassDefFoundError from loadClass.
     */
    private static
    final Class BEAN_CLASS = ICDeviceChildBeanInfo.iCDeviceChildClass == null ? ICDeviceChildBeanInfo.iCDeviceChildClass = loadClass("com.mathworks.toolbox.instrument.device.ICDeviceChild") : ICDeviceChildBeanInfo.iCDeviceChildClass;
    private static final String BEAN_DISPLAY_NAME = "Channel";

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            return super.getPropertyDescriptors();
        }
        catch(Exception e)
        {
            // On an exception the message is printed and the superclass is asked once more; an
            // exception from that second call is not caught.
            System.out.println(new StringBuffer().append("Exception: ").append(e.getMessage()).toString());
            return super.getPropertyDescriptors();
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor desc = new BeanDescriptor(BEAN_CLASS);
        desc.setDisplayName("Channel");
        return desc;
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        return new EventSetDescriptor[0];
    }

    public Class getBeanClass()
    {
        return BEAN_CLASS;
    }

    static Class iCDeviceChildClass;



    static
    Class loadClass(String name)
    {
        Class result;
        try
        {
            Class loaded = Class.forName(name);
            result = loaded;
        }
        catch(ClassNotFoundException x)
        {
            throw new NoClassDefFoundError(x.getMessage());
        }
        return result;
    }
}
