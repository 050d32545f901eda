/*
 * Describes LOArrayView to JavaBeans introspection: a display name, a 16x16 color icon, one events
 * property, action and item event sets, and the superclass's bean info as additional info. Each
 * descriptor method falls back to the SimpleBeanInfo default when building its descriptors throws
 * IntrospectionException.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOArrayViewBeanInfo extends SimpleBeanInfo
{
  private static final Class kBeanClass = loadClass("com.mathworks.ide.layout.lowidgets.LOArrayView");
  private static final String kBeanDisplayName = "Array View";
  private static final String kBeanIconPath = "/com/mathworks/ide/arrayeditor/resources/ArrayView.gif";
  /**
   * Depends on kBeanClass, which is declared above and therefore initialized first.
   */
  private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, kBeanIconPath);

  // Superclass bean info
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] arr = new BeanInfo[1];
      arr[0] = Introspector.getBeanInfo(kBeanClass.getSuperclass());
      return arr;
    }
    catch (IntrospectionException e)
    {
    }

    // Reached only when introspecting the superclass failed.
    return null;
  }

  // Properties
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      PropertyDescriptor[] pds = new PropertyDescriptor[]
      {
        BeanUtils.property(kBeanClass, "events")
      };
      return pds;
    }
    catch (IntrospectionException e)
    {
      e.printStackTrace();
    }

    return super.getPropertyDescriptors();
  }

  // Events
  public EventSetDescriptor[] getEventSetDescriptors()
  {
    try
    {
      EventSetDescriptor[] esds = new EventSetDescriptor[]
      {
        BeanUtils.actionEvt(kBeanClass),
        BeanUtils.itemEvt(kBeanClass)
      };
      return esds;
    }
    catch (IntrospectionException e)
    {
    }
    return super.getEventSetDescriptors();
  }

  // Helpers

  private static PropertyDescriptor property(String propertyName) throws IntrospectionException
  {
    return new PropertyDescriptor(propertyName, kBeanClass);
  }

  // Bean
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(kBeanClass);
    bd.setDisplayName(kBeanDisplayName);
    return bd;
  }

  // Image
  public Image getIcon(int iconKind)
  {
    Image image = null;
    // Only the 16x16 color kind has an icon; every other kind yields null.
    switch (iconKind)
    {
      case BeanInfo.ICON_COLOR_16x16:
        image = sBeanIcon;
        break;
    }

    return image;
  }

  static Class kBeanClassCache;

  // Utils
  static Class loadClass(String className)
  {
    try
    {
      // The first loaded class is cached and returned on later calls. A missing class becomes
      // NoClassDefFoundError, which fails static initialization of this class.
      return kBeanClassCache != null ? kBeanClassCache : (kBeanClassCache = Class.forName(className));
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
