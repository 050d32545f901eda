/*
 * Describes the tree view to JavaBeans introspection and builder tools: its class, display name,
 * 16x16 color icon, property list, and action and item event sets. The four icon properties come
 * from a helper that attaches a table of named image resources for property editors to offer as
 * choices, while the other properties come from BeanUtils. Static fields resolve in declaration
 * order, so the class is loaded before the icon and descriptors use it.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.beans.editors.MWImageResourceNameTagPair;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * LOTreeViewBeanInfo
 */
public class LOTreeViewBeanInfo extends SimpleBeanInfo {
    // Bean class
    private static final Class kBeanClass = (LOTreeViewBeanInfo.sLOTreeViewClass == null) 
        ? (LOTreeViewBeanInfo.sLOTreeViewClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTreeView")) : LOTreeViewBeanInfo.sLOTreeViewClass;

    // Bean name
    private static final String kBeanDisplayName = "Tree View";

    // Bean icon
    private static final String kBeanIconPath = "/com/mathworks/mwt/resources/MWTList.gif";
    /**
     * Placed after kBeanClass so the class is already resolved when the icon is loaded.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, kBeanIconPath);

    // =================================================
    // Image resource mappings used on property bean editors
    // =================================================
    private static MWImageResourceNameTagPair[] sImageResourceTags = new MWImageResourceNameTagPair[] {
        new MWImageResourceNameTagPair("Disk Icon", "/com/mathworks/mwt/resources/diskwin.gif"),
        new MWImageResourceNameTagPair("Folder Icon", "/com/mathworks/mwt/resources/folderwin.gif"),
        new MWImageResourceNameTagPair("Document Icon", "/com/mathworks/mwt/resources/document.gif"),
    };

    /**
     * No initializer, so the class stored here during kBeanClass initialization is not overwritten
     * afterwards.
     */
    static Class sLOTreeViewClass;

    // =================================================
    // PropertyDescriptors
    // =================================================

    public PropertyDescriptor[] getPropertyDescriptors() {
        // imageResourceProperty can also throw, so a failure on any icon property drops the whole
        // list to the fallback.
        try {
            return new PropertyDescriptor[] {
                imageResourceProperty("leafIcon"),
                imageResourceProperty("openIcon"),
                imageResourceProperty("closedIcon"),
                imageResourceProperty("rootIcon"),
                BeanUtils.property(kBeanClass, "name"),
                BeanUtils.property(kBeanClass, "font"),
                BeanUtils.property(kBeanClass, "bounds"),
                BeanUtils.property(kBeanClass, "events") 
            };
        }
        catch (IntrospectionException e) {
            return super.getPropertyDescriptors();
        }
    }

    /**
     * The PropertyDescriptor constructor requires matching accessors on LOTreeView, so "leafIcon"
     * needs getLeafIcon and setLeafIcon, otherwise it throws IntrospectionException.
     */
    private static PropertyDescriptor imageResourceProperty(String name) throws IntrospectionException {
        PropertyDescriptor result = new PropertyDescriptor(name, kBeanClass);
        // Shares the same three name and path pairs across all four icon properties, under the
        // "NamedResources" key.
        result.setValue("NamedResources", sImageResourceTags);
        return result;
    }


    /**
     * Both descriptors are built inside one try, so if either fails, neither is returned.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            return new EventSetDescriptor[] {
                BeanUtils.actionEvt(kBeanClass),
                BeanUtils.itemEvt(kBeanClass)
            };
        }
        catch (IntrospectionException e) {
            // SimpleBeanInfo returns null, leaving event sets to be found by reflection.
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
     * Only the 16x16 color request gets the image; every other icon type returns null.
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
            // Turns the checked exception into an Error so the static initializer of kBeanClass
            // can call this.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
