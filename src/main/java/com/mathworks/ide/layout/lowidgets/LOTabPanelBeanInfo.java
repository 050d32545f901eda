/*
 * Describes LOTabPanel to a visual builder as Tab Panel, with a fixed set of seven properties and
 * a 16x16 icon. Several properties map to methods whose names differ from the property name, so
 * edits made in the builder run through LOTabPanel's own logic.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.beans.EnumPair;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOTabPanelBeanInfo extends SimpleBeanInfo {
    static Class sLOTabPanelClass;
    private static final Class kBeanClass = null != sLOTabPanelClass ? sLOTabPanelClass : ( sLOTabPanelClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTabPanel"));
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "resources/tabpanelicon.gif");
    private static final String kBeanDisplayName = "Tab Panel";

    /**
     * @see BeanInfo#getPropertyDescriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // labels is backed by getLabels/setLabels, so editing the array adds, removes or
            // renames pages. panelCount has no setter and is read-only. value reads
            // getSelectedIndex and writes through selectPanel, which fires the subpanel event when
            // the selection changes.
            return new PropertyDescriptor[]{
                 BeanUtils.property(kBeanClass, "bounds"),
                 BeanUtils.property(kBeanClass, "font"),
                 BeanUtils.arrayProperty(kBeanClass, "labels"),
                 BeanUtils.property(kBeanClass, "orientation", kOrientationTags),
                 BeanUtils.property(kBeanClass, "panelCount", "getPanelCount", null),
                 BeanUtils.property(kBeanClass, "name"),
                 BeanUtils.property(kBeanClass, "value", "getSelectedIndex", "selectPanel") };
        }
        catch (IntrospectionException ex) {
            return super.getPropertyDescriptors();
        }
    }

    
    /**
     * @see BeanInfo#getBeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        return bd;
    }

    /**
     * Maps the names shown for the orientation property to the int values that are stored. It is
     * read only when getPropertyDescriptors runs, after class initialization has filled it.
     */
    private static final EnumPair[] kOrientationTags = {
        new EnumPair("Top", 1),
        new EnumPair("Left", 2),
        new EnumPair("Bottom", 3),
        new EnumPair("Right", 4) };
    private static final String kBeanIconPath = "resources/tabpanelicon.gif";
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    public Image getIcon(int iconKind) {
        Image newImage = null;
        switch (iconKind) {
            case ICON_COLOR_16x16:
                newImage = sBeanIcon;
                break;
            default:
                break;
        }
        return newImage;
    }
}
