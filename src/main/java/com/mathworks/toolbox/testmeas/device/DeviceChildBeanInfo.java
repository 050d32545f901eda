package com.mathworks.toolbox.testmeas.device;

import com.mathworks.toolbox.testmeas.device.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Defines the bean properties for the DeviceChild class.
 *
 */
public class DeviceChildBeanInfo extends SimpleBeanInfo {

	/**
	 * All descriptors below introspect DeviceChild.
	 */
	private static final Class BEAN_CLASS = DeviceChild.class;

	private static final String BEAN_DISPLAY_NAME = "DeviceChild";

	/**
	 * Returns a PropertyDescriptor array for the beaninfo class.
	 * This method has been overriden to define the user readable strings
	 * for Bean properties.
	 *
	 * @return PropertyDescriptor array for DeviceChild class
	 */
    public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Only the five base properties are described here; driver-specific properties are
			// not.
			return new PropertyDescriptor[] {
				BeanInfoUtil.property("HwIndex",  "getHwIndex", null,     BEAN_CLASS),
				BeanInfoUtil.property("HwName",   "getHwName", null,      BEAN_CLASS),
				BeanInfoUtil.property("Name",                             BEAN_CLASS),
				BeanInfoUtil.property("Parent",                           BEAN_CLASS),
				BeanInfoUtil.property("Type",     "getType",  null,       BEAN_CLASS)
            };
		} catch (IntrospectionException exception) {
                // On an introspection failure the message is printed and the method falls through
                // to default introspection.
                System.out.println("Exception: " + exception.getMessage());
		}
		// SimpleBeanInfo returns null here, so the Introspector uses reflection instead.
		return super.getPropertyDescriptors();
	}

	/**
	 * Returns the BeanDescriptor for the DeviceChild class.
	 *
	 * @return BeanDescriptor for the DeviceChild class
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor desc = new BeanDescriptor(BEAN_CLASS);
		desc.setDisplayName(BEAN_DISPLAY_NAME);
		return desc;
	}

	/**
	 * Returns the EventSetDescriptors for DeviceChild class.
	 *
	 * @return EventSetDescriptor array for the DeviceChild class
	 */
	 public EventSetDescriptor[] getEventSetDescriptors() {
        // No event sets are defined for DeviceChild
        return new EventSetDescriptor[0];
	}

    /**
     * Returns the same class the descriptors were built against.
     */
    public Class getBeanClass() {
        return BEAN_CLASS;
    }
}
