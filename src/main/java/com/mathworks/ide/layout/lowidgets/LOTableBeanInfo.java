/*
 * Describes LOTable to a visual builder as Table. Instead of listing the table's properties, it
 * names the superclass BeanInfo as additional info. It adds only the events property and the
 * action, item and value event sets.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LOTableBeanInfo extends SimpleBeanInfo {
    static Class sLOTableClass;
    private static final Class kBeanClass = null != sLOTableClass ? sLOTableClass : ( sLOTableClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTable"));
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "/com/mathworks/mwt/resources/MWTable.gif");
    private static final String kBeanDisplayName = "Table";

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Introspecting the superclass of kBeanClass supplies the inherited properties, and
            // under the BeanInfo contract this class's own descriptors take precedence over that
            // additional info. Returning null on failure means there is no additional info.
            return new BeanInfo[]{ Introspector.getBeanInfo(kBeanClass.getSuperclass()) };
        } catch (IntrospectionException ex) {
            return null;
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            return new PropertyDescriptor[]{
                BeanUtils.property(kBeanClass, "events") };
        } catch (IntrospectionException ex) {
            // Unlike the other getters, this one prints the failure before falling back to the
            // default.
            ex.printStackTrace();
            return super.getPropertyDescriptors();
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // If any one of the three event sets cannot be built, all three are replaced by the
            // default.
            return new EventSetDescriptor[] {
                BeanUtils.actionEvt(kBeanClass),
                BeanUtils.itemEvt(kBeanClass),
                BeanUtils.valueEvt(kBeanClass) };
        } catch (IntrospectionException ex) {
            return super.getEventSetDescriptors();
        }
    }
    
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        return bd;
    }
    private static final String kBeanIconPath = "/com/mathworks/mwt/resources/MWTable.gif";
    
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
            // Only the 16x16 colour kind returns the icon.
            case ICON_COLOR_16x16:
                newImage = sBeanIcon;
                break;
            default:
                break;
        }
        return newImage;
    }
}
