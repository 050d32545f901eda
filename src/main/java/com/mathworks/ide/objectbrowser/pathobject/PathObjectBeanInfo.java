/*
 * Describes PathObject to JavaBeans introspection with the display name Path and a fixed path
 * icon. The described class is looked up by name once, in the static initializer, and a failed
 * lookup surfaces as a NoClassDefFoundError.
 */
package com.mathworks.ide.objectbrowser.pathobject;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PathObjectBeanInfo extends SimpleBeanInfo {
   private static final Class kBeanClass;
   private static final String kBeanDisplayName = "Path";
   private static final String kBeanIconPath = "/com/mathworks/mwt/resources/path.gif";
   static Class pathObjectClass;

   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor descriptor = new BeanDescriptor(kBeanClass);
      descriptor.setDisplayName("Path");
      return descriptor;
   }

   public Image getIcon(int iconKind) {
      Image image = null;
      switch(iconKind) {
      // Only icon kind 1 gets the image, through the fall-through into the return; every other
      // kind gets null.
      case 1:
         image = this.loadImage("/com/mathworks/mwt/resources/path.gif");
      default:
         return image;
      }
   }

   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      kBeanClass = pathObjectClass == null?(pathObjectClass = loadClass("com.mathworks.ide.objectbrowser.pathobject.PathObject")):pathObjectClass;
   }
}
