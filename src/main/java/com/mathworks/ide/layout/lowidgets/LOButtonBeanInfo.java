/*
 * Describes LOButton to JavaBeans introspection under the display name Push Button, with a color
 * icon, six editable properties including an enumerated text alignment, and action events. The
 * bean class is resolved once while this class initializes, and the descriptor methods build their
 * arrays from it through BeanUtils.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.beans.EnumPair;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOButtonBeanInfo extends SimpleBeanInfo {

    /** Bean class to show info about. */
    static Class sBeanClassCache;
    /**
     * Static initializers run in order, so the cache is still null here and loadClass runs; a
     * missing class surfaces as NoClassDefFoundError during class initialization.
     */
    private static final Class kBeanClass =
        ((sBeanClassCache == null) ?
         (sBeanClassCache = loadClass("com.mathworks.ide.layout.lowidgets.LOButton")) :
         sBeanClassCache);

    /** Bean display name. */
    private static final String kBeanDisplayName = "Push Button";

    /** Bean icon path. */
    private static final String kBeanIconPath = "/com/mathworks/mwt/resources/MWButton.gif";

    /** Bean icon image. */
    private static Image sBeanIcon =
        BeanUtils.loadIcon(kBeanClass,
                           kBeanIconPath);

    /**
     * These are the labels offered for textAlignment and the integers stored for them: Center is
     * 0, Left 1 and Right 2.
     */
    private static final EnumPair[] kTextAlignTags =
    {
        new EnumPair("Left",     1),
        new EnumPair("Center",   0),
        new EnumPair("Right",    2),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        // If any property fails introspection, the whole list falls back to the SimpleBeanInfo
        // default.
        try {
            return new PropertyDescriptor[] {
                BeanUtils.property(kBeanClass, "bounds"),
                BeanUtils.property(kBeanClass, "font"),
                BeanUtils.property(kBeanClass, "label"),
                BeanUtils.property(kBeanClass, "name"),
                BeanUtils.property(kBeanClass, "textAlignment", kTextAlignTags),
                BeanUtils.property(kBeanClass, "events"),
            };
        } catch(IntrospectionException e) {
            return super.getPropertyDescriptors();
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            return new EventSetDescriptor[]{
                BeanUtils.actionEvt(kBeanClass),
            };
        } catch(IntrospectionException e) {
            return super.getEventSetDescriptors();
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor b = new BeanDescriptor(kBeanClass);

        b.setDisplayName(kBeanDisplayName);

        return b;
    }

    public java.awt.Image getIcon(int type) {
        // Only the 16 by 16 color icon is supplied, and other types return null.
        switch (type) {
        case ICON_COLOR_16x16:
            return sBeanIcon;
        }
        return null;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
