/*
 * Describes the card panel to JavaBeans tools by resolving its class once, loading a 16x16 icon
 * for it, and returning a display name, five property descriptors and the six style choices. The
 * icon field must stay below kBeanClass, because static fields are set in textual order and the
 * icon load needs the resolved class.
 */
package com.mathworks.ide.layout.lowidgets;

public class LOCardPanelBeanInfo extends java.beans.SimpleBeanInfo
{
  /**
   * Reuses loCardPanelClass if it is already set, otherwise calls loadClass and stores the result
   * there; the holder is declared later with no initializer, so this stored value is not reset to
   * null afterwards.
   */
  private static final Class kBeanClass = ((LOCardPanelBeanInfo.loCardPanelClass==null)?
                                           loCardPanelClass=loadClass("com.mathworks.ide.layout.lowidgets.LOCardPanel"):
                                           LOCardPanelBeanInfo.loCardPanelClass);
  private static final String kBeanDisplayName = "Card Panel";
  private static final String kBeanIconPath = "resources/cardpanelicon.gif";
  private static java.awt.Image sBeanIcon = com.mathworks.beans.BeanUtils.loadIcon(kBeanClass, kBeanIconPath);


  /**
   * Maps display names to style values 0 through 5; the card panel's constructor calls
   * setStyle(4), which shows here as Simple.
   */
  private static final com.mathworks.beans.EnumPair[] kStyleTags = new com.mathworks.beans.EnumPair[]
    {
      new com.mathworks.beans.EnumPair("Etched", 0),
      new com.mathworks.beans.EnumPair("Embossed", 1),
      new com.mathworks.beans.EnumPair("Raised", 2),
      new com.mathworks.beans.EnumPair("Recessed", 3),
      new com.mathworks.beans.EnumPair("Simple", 4),
      new com.mathworks.beans.EnumPair("None", 5)
    };


  public java.beans.PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // panelCount and value are given their accessor names explicitly because the methods are
      // getSubpanelCount/setSubpanelCount and getSubpanelIndex/setSubpanelIndex, not getPanelCount
      // or getValue.
      return new java.beans.PropertyDescriptor[]
      {
        com.mathworks.beans.BeanUtils.property(kBeanClass, "bounds"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "panelCount", "getSubpanelCount", "setSubpanelCount"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "name"),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "style", kStyleTags),
        com.mathworks.beans.BeanUtils.property(kBeanClass, "value", "getSubpanelIndex", "setSubpanelIndex")
      };
    }
    catch (java.beans.IntrospectionException e)
    {
      return super.getPropertyDescriptors();
    }
  }


  public java.beans.BeanDescriptor getBeanDescriptor()
  {
    java.beans.BeanDescriptor beanDescriptor = new java.beans.BeanDescriptor(kBeanClass);
    beanDescriptor.setDisplayName(kBeanDisplayName);
    return beanDescriptor;
  }


  public java.awt.Image getIcon( int iconType)
  {
    java.awt.Image image = null;

    switch (iconType)
    {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        image = sBeanIcon;
        break;
    }

    return image;
  };


  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the class lookup can run
   * inside a static field initializer.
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

  // holder to cache class
  static Class loCardPanelClass;
}
