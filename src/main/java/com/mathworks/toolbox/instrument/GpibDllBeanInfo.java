/*
 * Describes the GPIB bean properties to JavaBeans introspection. getPropertyDescriptors builds ten
 * descriptors through BeanInfoUtil against GpibDll, attaching enum tag tables or an editor class
 * where needed, and getBeanDescriptor sets the display name "GPIB". The vendor BeanInfo subclasses
 * inherit the property list and replace only the bean descriptor. A static helper resolves class
 * names while fields initialize, and a static cache keeps the editor class after its first use.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GpibDllBeanInfo extends SimpleBeanInfo
{
	private static final Class BEAN_CLASS = loadClass("com.mathworks.toolbox.instrument.GpibDll");
    private static final String BEAN_DISPLAY_NAME = "GPIB";

    /**
     * Maps display names to stored values 0 and 1; the array is private, so only this class uses
     * it.
     */
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS = {
    	new EnumPair("eosCharCode", 0),
        new EnumPair("byte", 1),
    };

    /**
     * The tag for read&write is 3, which equals read (1) OR write (2).
     */
    public static final EnumPair[] EOSMODE_TAGS = {
        new EnumPair("none", 0),
        new EnumPair("read", 1),
        new EnumPair("write", 2),
        new EnumPair("read&write", 3),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The EOSCharCode entry loads the ASCIITableEditor class on the first call and stores
            // it in asciiTableEditorClass, so later calls reuse it. A missing editor class raises
            // NoClassDefFoundError, which the IntrospectionException catch below does not
            // intercept.
            final PropertyDescriptor pds[] = {
                BeanInfoUtil.property("BoardIndex", BEAN_CLASS),
                BeanInfoUtil.property("BusManagementStatus", "getBusManagementStatus", null, BEAN_CLASS),
                BeanInfoUtil.property("BytesAvailableFcnMode", BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("CompareBits", BEAN_CLASS),
                BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("EOSCharCode", asciiTableEditorClass==null ? (asciiTableEditorClass=loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")): asciiTableEditorClass, BEAN_CLASS),
                BeanInfoUtil.property("EOSMode", GpibDllBeanInfo.EOSMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("HandshakeStatus", "getHandshakeStatus", null, BEAN_CLASS),
                BeanInfoUtil.property("PrimaryAddress", BEAN_CLASS),
                BeanInfoUtil.property("SecondaryAddress", BEAN_CLASS),
            };
            return BeanInfoUtil.getPropertyDescriptors(pds, BEAN_CLASS);
        } catch (IntrospectionException e) {
            // SimpleBeanInfo returns null here, which tells the Introspector to fall back to
            // reflection-based discovery of properties.
            return (super.getPropertyDescriptors());
        }
    }


    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName(BEAN_DISPLAY_NAME);
        return (bd);
    }

    // Cached editor class for the EOSCharCode property.
    static Class asciiTableEditorClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so the method can be called from
     * static field initializers, which cannot throw checked exceptions.
     */
    static Class loadClass(String className)
        {
        		try
                {
                    return Class.forName(className);
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
        	}
}
