/*
 * Gives java.beans introspection a fixed list of MWTextArea properties and a single text event
 * set, in place of what reflection would find.
 */
package com.mathworks.mwt;

import java.awt.event.TextListener;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for {@link MWTextArea}: its text, editability, font and scroll bar styles,
 * and its text events.
 */
public class MWTextAreaBeanInfo extends SimpleBeanInfo {

    private static final String[] PROPERTIES = {
        "bounds", "editable", "font", "HScrollStyle", "name", "text", "VScrollStyle"
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each name must match an accessor pair under PropertyDescriptor's naming rule; if any
            // one fails, the catch returns no properties at all.
            PropertyDescriptor[] pds = new PropertyDescriptor[PROPERTIES.length];
            for (int i = 0; i < PROPERTIES.length; i++) {
                pds[i] = new PropertyDescriptor(PROPERTIES[i], MWTextArea.class);
            }
            return pds;
        } catch (IntrospectionException e) {
            return new PropertyDescriptor[0];
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Needs addTextListener and removeTextListener on MWTextArea; if they are not found,
            // the fallback returns SimpleBeanInfo's null, which leaves event discovery to
            // introspection.
            return new EventSetDescriptor[] {
                new EventSetDescriptor(MWTextArea.class, "text", TextListener.class,
                                       "textValueChanged")
            };
        } catch (IntrospectionException e) {
            return super.getEventSetDescriptors();
        }
    }
}
