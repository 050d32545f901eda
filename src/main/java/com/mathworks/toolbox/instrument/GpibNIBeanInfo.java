package com.mathworks.toolbox.instrument;

import java.beans.BeanDescriptor;

public class GpibNIBeanInfo extends GpibDllBeanInfo
{
   /**
    * Fields initialize in order, so this is null when BEAN_CLASS is set and the lookup runs
    * exactly once.
    */
   static Class cachedClass = null;
   
   // The particular kind of Instrument.
   private static final Class BEAN_CLASS = (cachedClass != null?cachedClass:(cachedClass = loadClass("com.mathworks.toolbox.instrument.GpibNI")));
   
   // The name displayed for the Instrument.
   private static final String BEAN_DISPLAY_NAME = "GPIB";
  
   public BeanDescriptor getBeanDescriptor() 
   {
      BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
      beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
      return beanDescriptor;
   }
   
   /* Load the class and return the Class object */
   static Class loadClass(String str)
   {
      try {
         return (Class.forName(str));
      } 
      catch (ClassNotFoundException e) {
         // A missing class fails initialization of this BeanInfo with an Error instead of a
         // checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
