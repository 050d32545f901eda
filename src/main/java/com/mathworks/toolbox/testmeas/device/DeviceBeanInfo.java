package com.mathworks.toolbox.testmeas.device;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.testmeas.device.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Defines the bean properties for the TestAndMeasure Device
 * object class.
 *
 */
public class DeviceBeanInfo extends SimpleBeanInfo {

	/**
	 * All descriptors below introspect Device.
	 */
	private static final Class BEAN_CLASS = Device.class;

	private static final String BEAN_DISPLAY_NAME = "Device";

	/**
	 * Defines user readable name for 'DriverType'.
	 */
    private static final EnumPair[] DRIVERTYPE_TAGS = new EnumPair[]{
    		new EnumPair("MATLAB interface object", 0),
    		new EnumPair("MATLAB VXIplug&play", 1),
    		new EnumPair("MATLAB IVI", 2),
    		new EnumPair("MATLAB IVI", 3),
    		new EnumPair("MATLAB DAQ", 4)
    	};
    
	/**
	 * Defines user readable name for 'status'.
	 */
    private static final EnumPair[] STATUS_TAGS = new EnumPair[]{
    		new EnumPair("closed", 0),
    		new EnumPair("open",   1)
    	};

	/**
	 * Returns a PropertyDescriptor array for the beaninfo class.
	 * This method has been overriden to define the user readable strings
	 * for Bean properties.
	 *
	 * @return PropertyDescriptor array for Device class
	 */
    public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Entries are kept in alphabetical order by property name.
			return new PropertyDescriptor[] {
                BeanInfoUtil.property("ConfirmationFcn", false,
                        com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor.class, BEAN_CLASS),
				BeanInfoUtil.property("CreationTime",                   true, BEAN_CLASS),
				BeanInfoUtil.property("DriverName",         "getDriverName", null, BEAN_CLASS),
				BeanInfoUtil.property("DriverType",         "getDriverType", null, DRIVERTYPE_TAGS, BEAN_CLASS),
				BeanInfoUtil.property("InstrumentModel",    "getInstrumentModel", null, BEAN_CLASS),
				BeanInfoUtil.property("Interface",          "getInterface", null, BEAN_CLASS),
				BeanInfoUtil.property("LogicalName",        "getLogicalName", null, BEAN_CLASS),
				BeanInfoUtil.property("Name",                         BEAN_CLASS),
				BeanInfoUtil.property("ObjectVisibility", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
				BeanInfoUtil.property("RsrcName",           "getRsrcName", null, BEAN_CLASS),
				BeanInfoUtil.property("Status",             "getStatus",   null, STATUS_TAGS, BEAN_CLASS),
				BeanInfoUtil.property("Tag",                          BEAN_CLASS),
				BeanInfoUtil.property("Timeout",                      BEAN_CLASS),
				BeanInfoUtil.property("Type",               "getType",  null, BEAN_CLASS),
				BeanInfoUtil.property("UserData",                     BEAN_CLASS)
            };
		} catch (IntrospectionException exception) {
                    // On an introspection failure the message is printed and the method falls
                    // through to default introspection.
                    System.out.println("Exception: " + exception.getMessage());
		}
		// SimpleBeanInfo returns null here, which makes the Introspector fall back to reflection
		// on Device.
		return super.getPropertyDescriptors();
	}

    /**
     * Return 'Interface' property descriptor which enables editing
     * in the inpector.
     *
     * @return PropertyDescriptor object for 'Interface'
     */
    public PropertyDescriptor getSettableInterfacePD() {
        try {
            // This is built with the name-only form, unlike the Interface entry in
            // getPropertyDescriptors, which names only a getter.
            return BeanInfoUtil.property("Interface", BEAN_CLASS);
        } catch (IntrospectionException exception) {
            System.out.println("Exception: " + exception.getMessage());
        }
        // Callers get null if introspection fails and must check for it.
        return null;
    }

	/**
	 * Returns the BeanDescriptor for the Device class.
	 *
	 * @return BeanDescriptor for the Device class
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor desc = new BeanDescriptor(BEAN_CLASS);
		desc.setDisplayName(BEAN_DISPLAY_NAME);
		return desc;
	}

	/**
	 * Returns the EventSetDescriptors for Device class.
	 *
	 * @return EventSetDescriptor array for the Device class
	 */
	 public EventSetDescriptor[] getEventSetDescriptors() {
        // No event sets are defined
        return new EventSetDescriptor[0];
	}

    /**
     * Returns the same class the descriptors were built against.
     */
    public Class getBeanClass() {
        return BEAN_CLASS;
    }
}
