/*
 * Tells a visual builder how to present LOScrollbar. It supplies a chosen property list with
 * tooltips for the range and increment settings, adjustment events as the only event set, a
 * display name and a 16x16 icon. Every descriptor is built against kBeanClass, which is resolved
 * once while the class initializes and reused by every getter.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.mwt.MWScrollbarBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class LOScrollbarBeanInfo extends MWScrollbarBeanInfo {
    static Class sLOScrollbarClass;
    private static final Class kBeanClass = null != sLOScrollbarClass ? sLOScrollbarClass : ( sLOScrollbarClass = loadClass("com.mathworks.ide.layout.lowidgets.LOScrollbar"));
    /**
     * Must be declared after kBeanClass, because static initializers run in textual order and the
     * icon lookup needs the loaded class.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "/com/mathworks/mwt/resources/MWScrollbar.gif");
    private static final String kBeanDisplayName = "Scrollbar";
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The events entry exposes the getEvents/setEvents pair on LOScrollbar. If any one
            // descriptor throws, the whole list is dropped in favour of the MWScrollbarBeanInfo
            // list.
            return new PropertyDescriptor[]{
                 BeanUtils.propertyTip(kBeanClass, "blockIncrement", "page up/down increment"),
                 BeanUtils.property(kBeanClass, "bounds"),
                 BeanUtils.propertyTip(kBeanClass, "maximum", "maximum value"),
                 BeanUtils.propertyTip(kBeanClass, "minimum", "minimum value"),
                 BeanUtils.property(kBeanClass, "name"),
                 BeanUtils.propertyTip(kBeanClass, "unitIncrement", "step up/down increment"),
                 BeanUtils.property(kBeanClass, "value"),
                 BeanUtils.propertyTip(kBeanClass, "visibleAmount", "relative thumb size"),
                 BeanUtils.property(kBeanClass, "events") };
        }
        catch (IntrospectionException ex) {
            return super.getPropertyDescriptors();
        }
    }
    
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Adjustment events are the only event set described here, and on failure the
            // superclass event sets are returned.
            return new EventSetDescriptor[]{
                 BeanUtils.adjustmentEvt(kBeanClass) };
        }
        catch (IntrospectionException ex) {
            return super.getEventSetDescriptors();
        }
    }
    
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        return bd;
    }
    private static final String kBeanIconPath = "/com/mathworks/mwt/resources/MWScrollbar.gif";
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    public Image getIcon(int iconKind) {
        Image newImage = null;
        // Only ICON_COLOR_16x16 yields the icon, and the 32x32 and monochrome kinds get null.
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
