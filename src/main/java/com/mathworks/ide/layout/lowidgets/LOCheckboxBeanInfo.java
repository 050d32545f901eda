/*
 * Describes the checkbox to JavaBeans tools by resolving its class once and caching it, then
 * loading its icon. It supplies a display name, eight property descriptors, a single item-event
 * set and that icon. Each getter builds new descriptor objects on every call.
 */
package com.mathworks.ide.layout.lowidgets;

public class LOCheckboxBeanInfo extends java.beans.SimpleBeanInfo
{
  /**
   * Checks the loCheckboxClass holder first and loads the class only when the holder is still
   * null. The assignment inside the condition stores the class, and the holder has no initializer
   * of its own to overwrite it.
   */
  private static final Class kBeanClass = ((LOCheckboxBeanInfo.loCheckboxClass==null)?
                                           loCheckboxClass=loadClass("com.mathworks.ide.layout.lowidgets.LOCheckbox"):
                                           LOCheckboxBeanInfo.loCheckboxClass);
  private static final String kBeanDisplayName = "Checkbox";
  private static final String kBeanIconPath = "/com/mathworks/mwt/resources/MWCheckbox.gif";
  private static java.awt.Image sBeanIcon = com.mathworks.beans.BeanUtils.loadIcon(kBeanClass, kBeanIconPath);


  public java.beans.PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      return new java.beans.PropertyDescriptor[]
      {
        com.mathworks.beans.BeanUtils.property(kBeanClass, "background"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "bounds"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "events"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "font"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "label"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "name"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "opaque"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "state")
      };
    }
    catch (java.beans.IntrospectionException e)
    {
      // On an IntrospectionException it falls back to SimpleBeanInfo, which returns null so tools
      // use automatic introspection.
      return super.getPropertyDescriptors();
    }
  }


  public java.beans.EventSetDescriptor[] getEventSetDescriptors()
  {
    try
    {
      // Only one event set is published, built by BeanUtils.itemEvt for the checkbox class.
      return new java.beans.EventSetDescriptor[]
      {
        com.mathworks.beans.BeanUtils.itemEvt(kBeanClass)
      };
    }
    catch (java.beans.IntrospectionException e)
    {
      return super.getEventSetDescriptors();
    }
  }


  public java.beans.BeanDescriptor getBeanDescriptor()
  {
    java.beans.BeanDescriptor  beanDescriptor = new java.beans.BeanDescriptor(kBeanClass);
    beanDescriptor.setDisplayName( kBeanDisplayName);
    return beanDescriptor;
  }


  public java.awt.Image getIcon( int iconType)
  {
    // Only ICON_COLOR_16x16 has an icon; every other icon kind leaves this null, meaning no icon.
    java.awt.Image image = null;

    switch ( iconType )
    {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        image = sBeanIcon;
        break;
    }

    return image;
  }


  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError because a static field initializer cannot
   * throw a checked exception.
   */
  static Class loadClass( String name)
  {
    try
    {
       return Class.forName( name);
    }
    catch( ClassNotFoundException e)
    {
       throw new NoClassDefFoundError( e.getMessage());
    }
  }

  static Class loCheckboxClass; // holder to cache the class
}
