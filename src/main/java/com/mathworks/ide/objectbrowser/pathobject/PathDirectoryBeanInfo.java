/*
 * Describes path directory items to JavaBeans introspection with the display name Directory and a
 * folder icon. The described class is resolved by name once, in the static initializer, and a
 * failed lookup becomes a NoClassDefFoundError. The constructor sets the shared static icon path
 * that getIcon later reads.
 */
package com.mathworks.ide.objectbrowser.pathobject;

import com.mathworks.util.PlatformInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class PathDirectoryBeanInfo extends SimpleBeanInfo {
   private static final Class kBeanClass;
   private static final String kBeanDisplayName = "Directory";
   private static String beanIconPath = null;
   static Class pathDirectoryClass;

   public PathDirectoryBeanInfo() {
      // Platform code 1 selects the alternative folder image, and any other code selects the
      // default one.
      if(PlatformInfo.getPlatform() == 1) {
         beanIconPath = "/com/mathworks/mwt/resources/folderwin.gif";
      } else {
         beanIconPath = "/com/mathworks/mwt/resources/folder.gif";
      }

   }

   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor descriptor = new BeanDescriptor(kBeanClass);
      descriptor.setDisplayName("Directory");
      return descriptor;
   }

   public Image getIcon(int iconKind) {
      Image image = null;
      switch(iconKind) {
      // Only icon kind 1 loads an image, because case 1 falls through to the return; every other
      // kind gets null.
      case 1:
         image = this.loadImage(beanIconPath);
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
      kBeanClass = pathDirectoryClass == null?(pathDirectoryClass = loadClass("com.mathworks.ide.objectbrowser.pathobject.PathDirectory")):pathDirectoryClass;
   }
}
