/*
 * Describes RuntimeArea as a bean shown as "Window", with five properties and a 16x16 colour icon.
 * The bean class is resolved once, during class initialization, through classForName and cached in
 * runtimeAreaClass. The icon is loaded in the static block and returned only for the colour 16x16
 * request.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWImageResource;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** BeanInfo for RuntimeArea. */
 
public class RuntimeAreaBeanInfo extends SimpleBeanInfo {
                                    
  /** The RuntimeArea class. */
  private static final Class kBeanClass = RuntimeAreaBeanInfo.runtimeAreaClass == null ? (RuntimeAreaBeanInfo.runtimeAreaClass = classForName("com.mathworks.ide.layout.RuntimeArea")) : RuntimeAreaBeanInfo.runtimeAreaClass;

  /** The text to be used as the bean name in the palette. */
  private static final String kBeanDisplayName = "Window";
  
  /** The name of the icon file. */
  private static final String kBeanIconPath = "/com/mathworks/ide/resources/figureicon.gif";
  private static Image sBeanIcon = null;

  /**
   * Load the bean icon.
   */
  static
  {
    // Runs at class load, so the image is read once and shared by every call to getIcon.
    sBeanIcon = new MWImageResource(kBeanIconPath).getImage();	
  }

  public PropertyDescriptor[] getPropertyDescriptors() {

    PropertyDescriptor[] descriptors;

    try {
      // The bounds property uses getDocumentBounds and setDocumentBounds, which go through the
      // owning editor. The color property maps to the background accessors, and the other three
      // use the standard get and set names.
      descriptors = new PropertyDescriptor[]{property("bounds","getDocumentBounds","setDocumentBounds"),
                                             property("color","getBackground","setBackground"),
                                             property("font"),
                                             property("name"),
                                             property("title")
                                            };

    } // try

    catch (IntrospectionException existing) {

      // If any descriptor fails, SimpleBeanInfo's result is returned instead. That result is null,
      // which leaves the properties to default introspection.
      descriptors = super.getPropertyDescriptors();

    } // catch

    return descriptors;

  } // getPropertyDecriptors()

  private static PropertyDescriptor property(String propertyName) throws IntrospectionException {
    return new PropertyDescriptor(propertyName, kBeanClass);
  }

  private static PropertyDescriptor property(String propertyName, String getter, String setter) throws IntrospectionException {
    return new PropertyDescriptor(propertyName, kBeanClass, getter, setter);
  }

  public BeanDescriptor getBeanDescriptor() {

    BeanDescriptor bd = new BeanDescriptor(kBeanClass);
    bd.setDisplayName(kBeanDisplayName);

    return bd;

  } // getBeanDescriptor()

  public Image getIcon(int iconType) {

    Image icon = null;

    if (iconType == ICON_COLOR_16x16) {
      icon = sBeanIcon;
    }

    return icon;

  } // getIcon(int)

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error so that no throws clause is needed where kBeanClass is initialized.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * This field has no initializer, so it keeps the Class stored here when kBeanClass was
   * initialized earlier in textual order.
   */
  static Class runtimeAreaClass;

}
