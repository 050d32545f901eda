/*
 * Describes LOTextField to a visual builder as Text Field, with a fixed set of seven properties,
 * action and text event sets, and a 16x16 icon. The bean class is resolved by name through
 * loadClass once, while the class initializes.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOTextFieldBeanInfo extends SimpleBeanInfo {
    static Class sLOTextFieldClass;
    private static final Class kBeanClass = null != sLOTextFieldClass ? sLOTextFieldClass : ( sLOTextFieldClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTextField"));
    /**
     * Must follow kBeanClass, because static fields initialize in textual order and the icon is
     * loaded against that class.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "resources/textfieldicon.gif");
    private static final String kBeanDisplayName = "Text Field";

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // events maps to the LOEvents getter and setter on LOTextField, so assigning it
            // unwires the old events and wires the new ones. A failure on any entry discards the
            // whole list.
            return new PropertyDescriptor[]{
                 BeanUtils.property(kBeanClass, "bounds"),
                 BeanUtils.property(kBeanClass, "editable"),
                 BeanUtils.property(kBeanClass, "enabled"),
                 BeanUtils.property(kBeanClass, "events"),
                 BeanUtils.property(kBeanClass, "font"),
                 BeanUtils.property(kBeanClass, "name"),
                 BeanUtils.property(kBeanClass, "text")};
        } catch (IntrospectionException ex) {
            return super.getPropertyDescriptors();
        }
    }
    
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Both event sets must build, or the default from SimpleBeanInfo is used instead.
            return new EventSetDescriptor[] {
                BeanUtils.actionEvt(kBeanClass),
                BeanUtils.textEvt(kBeanClass) };
        } catch (IntrospectionException ex) {
            return super.getEventSetDescriptors();
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        return bd;
    }
    private static final String kBeanIconPath = "resources/textfieldicon.gif";
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an Error, so a missing class makes class
			// initialization fail.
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
