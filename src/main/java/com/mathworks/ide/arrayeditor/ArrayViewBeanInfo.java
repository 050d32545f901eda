package com.mathworks.ide.arrayeditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean description for ArrayView. Only the "variableName" property is exposed, and it is flagged
 * as lightweight.
 */
public class ArrayViewBeanInfo extends SimpleBeanInfo {

    private static final Class  kBeanClass = ArrayView.class;
    private static final String kBeanDisplayName = "arrayview";
    private static final String kBeanIconPath = "resources/ArrayView.gif";
    private static Image sIcon=null;

    // Form a BeanDescriptor based on the bean class. Sets the display name
    // to the value of kBeanDisplayName, the bean name to the BaseName of the
    // kBeanClass name.
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(kBeanClass);
        bd.setDisplayName(kBeanDisplayName);
        // Every arrayview is a lightWeightComponent; let the caller know.
        bd.setValue("lightweight", new Boolean(true));
        return(bd);
    }

    // Also gather the superclass bean information.
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Adds the superclass's bean info, so its features are described alongside
            // ArrayView's.
            bi[0] = Introspector.getBeanInfo(kBeanClass.getSuperclass());
            return(bi);
        } catch (IntrospectionException e) { 
            // The checked introspection failure is rethrown as an unchecked Error.
            throw new Error(e.toString());
        }
    }

    // Here we specify which properties of the bean class are exposed.
    public PropertyDescriptor[] getPropertyDescriptors(){
        try {
            PropertyDescriptor[] pds = { property("variableName") };
            return(pds);
        } catch (IntrospectionException e) {
            // If "variableName" has no usable accessors, this uses SimpleBeanInfo's result (null),
            // which leaves properties to normal reflection.
            return(super.getPropertyDescriptors());
        }
    }

    private static PropertyDescriptor property(String name)
        throws IntrospectionException {
        return(new PropertyDescriptor(name, kBeanClass));
    }

    /**
     * The same image is returned for every iconType. A null load result is retried on the next
     * call.
     */
    public Image getIcon(int iconType) {
        if (sIcon==null) {
            sIcon = loadImage(kBeanIconPath);
        }
        return(sIcon);
    }
}
