/*
 * Describes LOTabLayer to a visual builder under the name Panel, exposing only its label property
 * and a 16x16 icon. The bean class is resolved by name once, during class initialization.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOTabLayerBeanInfo extends SimpleBeanInfo {
    static Class sLOTabLayerClass;
    private static final Class kBeanClass = null != sLOTabLayerClass ? sLOTabLayerClass : ( sLOTabLayerClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTabLayer"));
    /**
     * Relies on kBeanClass being initialized first, which the declaration order guarantees.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "resources/subpanelicon.gif");
    private static final String kBeanDisplayName = "Panel";


    /**
     * @see BeanInfo#getPropertyDescriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // label maps to LOTabLayer.getLabel/setLabel, so editing it also renames the owner's
            // tab. If the descriptor cannot be built, SimpleBeanInfo's default is returned, and
            // properties are left to ordinary introspection.
            return new PropertyDescriptor[]{
                 BeanUtils.property(kBeanClass, "label") };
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
    private static final String kBeanIconPath = "resources/subpanelicon.gif";
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception is wrapped in an Error so that the failure can be raised from
			// a static field initializer.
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
