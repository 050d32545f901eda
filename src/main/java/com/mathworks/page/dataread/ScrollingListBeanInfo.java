/*
 * Describes ScrollingList to JavaBeans introspection with a display name, a lightweight flag, the
 * superclass's bean info as additional info, and three event sets (action, item and value) built
 * by BeanUtils.
 */
package com.mathworks.page.dataread;

import com.mathworks.beans.BeanUtils;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * Bean Info for the ScrollingList component
 *
 */
public class ScrollingListBeanInfo extends SimpleBeanInfo
{
   static Class scrollingListClass;
   /**
    * The bean class is loaded once, when this class is initialized; a missing class ends in
    * NoClassDefFoundError.
    */
   private static final Class kBeanClass = ((scrollingListClass == null) ? (scrollingListClass = loadClass("com.mathworks.page.dataread.ScrollingList")) : scrollingListClass);
   private static final String kBeanDisplayName = "ScrollingList";

   public ScrollingListBeanInfo()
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

   public EventSetDescriptor[] getEventSetDescriptors() {
      try {
         // All three descriptors are built together; if any of them fails, the SimpleBeanInfo
         // default is returned instead, which leaves the events to ordinary introspection.
         return new EventSetDescriptor[] {BeanUtils.actionEvt(kBeanClass), BeanUtils.itemEvt(kBeanClass), BeanUtils.valueEvt(kBeanClass)};
      } catch(IntrospectionException e) {
         return super.getEventSetDescriptors();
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
