/*
 * Extends the MWTextAreaBeanInfo description for LOTextArea by appending the events property. It
 * replaces the inherited event sets with text events only.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;
import com.mathworks.mwt.MWTextAreaBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class LOTextAreaBeanInfo extends MWTextAreaBeanInfo {
    static Class sLOTextAreaClass;
    private static final Class kBeanClass = null != sLOTextAreaClass ? sLOTextAreaClass : ( sLOTextAreaClass = loadClass("com.mathworks.ide.layout.lowidgets.LOTextArea"));
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] mwtProps = super.getPropertyDescriptors();
            // The superclass list is copied into an array one slot longer, with events placed
            // last. For example, 5 inherited descriptors give 6, with events at index 5.
            PropertyDescriptor[] propds = new PropertyDescriptor[mwtProps.length + 1];
            System.arraycopy(mwtProps, 0, propds, 0, mwtProps.length);
            propds[mwtProps.length] = BeanUtils.property(kBeanClass, "events");
            return propds;
        }
        catch (IntrospectionException ex) {
            // If the events descriptor cannot be built, the inherited list is returned without it.
            return super.getPropertyDescriptors();
        }
    }
    
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Text events replace the superclass event sets rather than adding to them.
            return new EventSetDescriptor[]{
                 BeanUtils.textEvt(kBeanClass) };
        }
        catch (IntrospectionException ex) {
            return super.getEventSetDescriptors();
        }
    }
    
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
