/*
 * Describes DataTable to JavaBeans introspection with a display name, a lightweight flag, and its
 * superclass's bean info as additional info.
 */
package com.mathworks.page.dataread;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * Bean Info for the DataTable component
 *
 */
public class DataTableBeanInfo extends SimpleBeanInfo
{
   static Class dataTableClass;
   /**
    * The bean class is loaded once, when this class is initialized.
    */
   private static final Class kBeanClass = ((dataTableClass == null) ? (dataTableClass = loadClass("com.mathworks.page.dataread.DataTable")) : dataTableClass);
   private static final String kBeanDisplayName = "DataTable";

   public DataTableBeanInfo()
   {
   }

   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor b = new BeanDescriptor(kBeanClass);
      b.setDisplayName(kBeanDisplayName);
      b.setValue("lightweight", new Boolean(true));
      return b;
   }

   public BeanInfo[] getAdditionalBeanInfo()
   {
      try {
         return new BeanInfo[] {Introspector.getBeanInfo(kBeanClass.getSuperclass())};
       } catch(IntrospectionException e) {
         // If the superclass cannot be introspected, no additional bean info is reported.
         return null;
       }
   }

   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      } catch(ClassNotFoundException e) {
         // The checked exception becomes an Error so it can escape the static initializer.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
