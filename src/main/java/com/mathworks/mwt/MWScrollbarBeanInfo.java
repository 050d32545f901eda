/*
 * Describes MWScrollbar to bean tools as a fixed set of properties plus its adjustment event set.
 */
package com.mathworks.mwt;

import java.awt.event.AdjustmentListener;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for {@link MWScrollbar}: its range, increments and value, and its adjustment
 * events.
 */
public class MWScrollbarBeanInfo extends SimpleBeanInfo {

    /**
     * Each name needs accessors on MWScrollbar or its superclasses; a single missing one makes the
     * PropertyDescriptor constructor throw, and the whole list falls back.
     */
    private static final String[] PROPERTIES = {
        "blockIncrement", "bounds", "maximum", "minimum", "name", "orientation",
        "unitIncrement", "value", "visibleAmount"
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] pds = new PropertyDescriptor[PROPERTIES.length];
            for (int i = 0; i < PROPERTIES.length; i++) {
                pds[i] = new PropertyDescriptor(PROPERTIES[i], MWScrollbar.class);
            }
            return pds;
        } catch (IntrospectionException e) {
            // SimpleBeanInfo returns null here, which tells the Introspector to find the
            // properties by reflection.
            return super.getPropertyDescriptors();
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // From the event set name and listener type, the descriptor looks up
            // addAdjustmentListener and removeAdjustmentListener on the class.
            return new EventSetDescriptor[] {
                new EventSetDescriptor(MWScrollbar.class, "adjustment", AdjustmentListener.class,
                                       "adjustmentValueChanged")
            };
        } catch (IntrospectionException e) {
            return super.getEventSetDescriptors();
        }
    }
}
