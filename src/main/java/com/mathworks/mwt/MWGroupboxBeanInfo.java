package com.mathworks.mwt;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for {@link MWGroupbox}: the properties an editor shows for a groupbox and
 * for beans built on it.
 */
public class MWGroupboxBeanInfo extends SimpleBeanInfo {

    private static final String[] PROPERTIES = {
        "background", "bounds", "font", "label", "name", "opaque", "style"
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] pds = new PropertyDescriptor[PROPERTIES.length];
            for (int i = 0; i < PROPERTIES.length; i++) {
                pds[i] = new PropertyDescriptor(PROPERTIES[i], MWGroupbox.class);
            }
            return pds;
        } catch (IntrospectionException e) {
            return super.getPropertyDescriptors();
        }
    }
}
