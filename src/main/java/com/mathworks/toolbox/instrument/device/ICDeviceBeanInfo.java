/*
 * Describes ICDevice to JavaBeans introspection. The bean class is resolved by name once, during
 * static initialization, and is shown as "Device" with no event sets. Property descriptors come
 * from the superclass.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.toolbox.testmeas.device.DeviceBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

public class ICDeviceBeanInfo extends DeviceBeanInfo {

   static Class iCDeviceClass;
   private static final Class BEAN_CLASS = iCDeviceClass == null ? (iCDeviceClass = classForName("com.mathworks.toolbox.instrument.device.ICDevice"))  : iCDeviceClass;
   private static final String BEAN_DISPLAY_NAME = "Device";

   /**
    * If the first call throws, the message is printed and the call is tried again, so a second
    * failure propagates.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         return super.getPropertyDescriptors();
      }
      catch (Exception e) {
         System.out.println("Exception Bean Info: " + e.getMessage());
         return super.getPropertyDescriptors();
      }
   }

public BeanDescriptor getBeanDescriptor()
{
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName( BEAN_DISPLAY_NAME );
	return  bd;
}

    

public EventSetDescriptor [] getEventSetDescriptors() {
  return new EventSetDescriptor[0];
}

    public Class  getBeanClass() {
        return BEAN_CLASS;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so static initialization fails instead of
     * leaving BEAN_CLASS null.
     */
    static Class classForName(String cls){
        try{
            return Class.forName(cls);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
