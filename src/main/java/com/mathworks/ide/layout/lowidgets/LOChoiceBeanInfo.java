package com.mathworks.ide.layout.lowidgets;

public class LOChoiceBeanInfo extends java.beans.SimpleBeanInfo
{

  /**
   * Loads the class only if the loChoiceClass holder is still null and stores it there. The holder
   * has no initializer, so the stored class stays.
   */
  private static final Class kBeanClass = ((LOChoiceBeanInfo.loChoiceClass==null)?
                                           loChoiceClass=loadClass("com.mathworks.ide.layout.lowidgets.LOChoice"):
                                           LOChoiceBeanInfo.loChoiceClass);
  /**
   * Overview: Describes the popup-menu choice to JavaBeans tools by resolving its class once and
   * loading a 16x16 icon for it. It publishes a display name, seven property descriptors, one
   * item-event set and that icon, and every getter builds new descriptors on each call.
   */
  private static final String kBeanDisplayName = "Popup Menu";
  private static final String kBeanIconPath = "resources/popupmenuicon.gif";
  private static java.awt.Image sBeanIcon = com.mathworks.beans.BeanUtils.loadIcon(kBeanClass, kBeanIconPath);


  public java.beans.PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
    return new java.beans.PropertyDescriptor[]
    {
      com.mathworks.beans.BeanUtils.property(kBeanClass, "bounds"),
      com.mathworks.beans.BeanUtils.property(kBeanClass, "enabled"),
      com.mathworks.beans.BeanUtils.property(kBeanClass, "events"),
      com.mathworks.beans.BeanUtils.property(kBeanClass, "font"),
      com.mathworks.beans.BeanUtils.arrayProperty(kBeanClass, "labels"),
      com.mathworks.beans.BeanUtils.property(kBeanClass, "name"),
      com.mathworks.beans.BeanUtils.property(kBeanClass, "selectedIndex")
    };
    }
    catch (java.beans.IntrospectionException e)
    {
      // If any descriptor fails, the whole list is dropped and SimpleBeanInfo's null is returned,
      // so tools fall back to automatic introspection.
      return super.getPropertyDescriptors();
    }
  }


  public java.beans.EventSetDescriptor[] getEventSetDescriptors()
  {
    try
    {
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
      java.beans.BeanDescriptor  beanDescriptor = new java.beans.BeanDescriptor( kBeanClass );
      beanDescriptor.setDisplayName( kBeanDisplayName );
      return beanDescriptor;
  }


  public java.awt.Image getIcon( int iconType)
  {
    java.awt.Image image = null;

    switch (iconType)
    {
      // Only the 16x16 color icon is provided; any other requested kind returns null.
      case java.beans.BeanInfo.ICON_COLOR_16x16:
      {
        image = sBeanIcon;
        break;
      }
    }

    return image;
  }


  /**
   * Rethrows as NoClassDefFoundError so the lookup can run in the kBeanClass static initializer,
   * which cannot throw checked exceptions.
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

  // holder to cache the classes
  static Class loChoiceClass;
}
