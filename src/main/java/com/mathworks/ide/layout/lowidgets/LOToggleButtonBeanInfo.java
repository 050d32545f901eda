/*
 * Describes the toggle button to JavaBeans introspection and builder tools: its class, display
 * name, 16x16 color icon, property list with labelled choices for text alignment, and its item
 * event set. Class and icon are resolved once by static initializers in declaration order, and
 * each descriptor method builds a fresh array on every call.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.beans.EnumPair;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * LOToggleButtonBeanInfo
 */
public class LOToggleButtonBeanInfo extends SimpleBeanInfo {
    // Bean class
    private static final Class kBeanClass = (LOToggleButtonBeanInfo.sLOToggleButtonClass == null) 
        ? (LOToggleButtonBeanInfo.sLOToggleButtonClass = loadClass("com.mathworks.ide.layout.lowidgets.LOToggleButton")) : LOToggleButtonBeanInfo.sLOToggleButtonClass;

    // Bean name
    private static final String kBeanDisplayName = "Toggle Button";

    // Bean icon
    private static final String kBeanIconPath = "resources/togglebuttonicon.gif";
    /**
     * Must stay below kBeanClass, because static fields initialize in text order; moved above it,
     * this would load the icon with a null class.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, kBeanIconPath);

    // =================================================
    // Property tags
    // =================================================

    // Text alignment values: left = 1, center = 0, right = 2
    private static final EnumPair[] kTextAlignTags = new EnumPair[] { 
        new EnumPair("Left", 1),
        new EnumPair("Center", 0),
        new EnumPair("Right", 2),
    };

    /**
     * Has no initializer, so the value stored here while kBeanClass was being initialized is kept;
     * adding one, even "= null", would reset it afterwards.
     */
    static Class sLOToggleButtonClass;

    // =================================================
    // PropertyDescriptors
    // =================================================

    public PropertyDescriptor[] getPropertyDescriptors() {
        // If any single listed property lacks its accessors, the whole array is abandoned for the
        // fallback, not just that entry.
        try {
            return new PropertyDescriptor[] {
                BeanUtils.property(kBeanClass, "bounds"),
                BeanUtils.property(kBeanClass, "font"),
                BeanUtils.property(kBeanClass, "label"),
                BeanUtils.property(kBeanClass, "name"),
                BeanUtils.property(kBeanClass, "textAlignment", kTextAlignTags),
                BeanUtils.property(kBeanClass, "state"),
                BeanUtils.property(kBeanClass, "events"),
            };
        }
        catch (IntrospectionException e) {
            // SimpleBeanInfo returns null here, which tells the Introspector to find properties by
            // reflection instead.
            return super.getPropertyDescriptors();
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            return new EventSetDescriptor[] {
                BeanUtils.itemEvt(kBeanClass),
            };
        }
        catch (IntrospectionException e) {
            return super.getEventSetDescriptors();
        }
    }

    // =================================================
    // Other BeanInfo methods
    // =================================================

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor result = new BeanDescriptor(kBeanClass);
        result.setDisplayName(kBeanDisplayName);
        return result;
    }

    /**
     * Only a 16x16 color request gets the image; 32x32 and monochrome requests take the default
     * branch and get null.
     */
    public Image getIcon(int iconType) {
        Image img = null;
        switch(iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            img = sBeanIcon;
            break;
        default:
            break;
        }
        return img;
    }

    //
    // Utilities
    //
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {    
            // Rethrown as an Error so this can be called from a static field initializer, where a
            // checked exception is not allowed.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
