/*
 * Describes the radio button bean to a visual builder by giving it a display name and a 16x16
 * colour icon. It overrides only these two, so property and event descriptors come from
 * LOCheckboxBeanInfo.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;

public class LORadioButtonBeanInfo extends LOCheckboxBeanInfo {
    static Class sLORadioButtonClass;
    /**
     * Resolved by name through loadClass while the class initializes, so a missing class becomes a
     * NoClassDefFoundError and initialization fails.
     */
    private static final Class kBeanClass = null != sLORadioButtonClass ? sLORadioButtonClass : ( sLORadioButtonClass = loadClass("com.mathworks.ide.layout.lowidgets.LORadioButton"));
    /**
     * Must stay below kBeanClass, because static fields initialize in textual order and the icon
     * is loaded against that class.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon(kBeanClass, "resources/radiobuttonicon.gif");
    private static final String kBeanDisplayName = "Radio Button";

    public Image getIcon(int iconKind) {
        Image newImage = null;
        // Only ICON_COLOR_16x16 gets an image, and every other kind returns null.
        switch (iconKind) {
            case ICON_COLOR_16x16:
                newImage = sBeanIcon;
                break;
            default:
                break;
        }
        return newImage;
    }
    
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        return bd;
    }
    private static final String kBeanIconPath = "resources/radiobuttonicon.gif";
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
