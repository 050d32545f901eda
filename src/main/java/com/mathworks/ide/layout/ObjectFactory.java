package com.mathworks.ide.layout;

import com.mathworks.mwt.MWImageResource;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

/**
 * initialize must run before the getters are used. Until then, the type is 0 and the name and icon
 * are null.
 */
abstract class ObjectFactory {
    private static final String GENERIC_ICON_PATH = "/com/mathworks/ide/resources/unknownicon.gif";

    private int fType;
    private String fName;
    private String fIcon;

    final void initialize(int type, BeanInfo info) {
        BeanDescriptor descr = info.getBeanDescriptor();
        // Built from a BeanInfo, the generic icon path is stored as the icon string.
        initialize(type, descr.getDisplayName(), GENERIC_ICON_PATH);
    }
    final void initialize(int type, String name, String icon) {
        fType = type;
        fName = name;
        fIcon = icon;
    }

    final int getType() {
        return fType;
    }
    
    final String getName() {
        return fName;
    }

    /**
     * Some objects are created but it is not intended for them to ever
     * show up on the palette.
     */
    boolean isPaletteEntry() {
        return true;
    }

    abstract Object buildObject();

    final MWImageResource getImageResource() {
        return new MWImageResource(fIcon);
    }
}
