/*
 * Describes the UDPObject browser bean to the JavaBeans Introspector: its class, its display name,
 * nine properties and no events. The bean class is loaded by name once, during static
 * initialization. getPropertyDescriptors builds new descriptors on every call through
 * BeanInfoUtil.property and attaches fixed EnumPair choice lists to the enumerated properties.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UDPObjectBeanInfo extends SimpleBeanInfo {

	/**
	 * Class caches. Each starts null, so its first use loads the class by name and later uses
	 * reuse the stored Class.
	 */
	static Class udpObjectClass;
	static Class asciiTableEditorClass;
	
	/**
	 * udpObjectClass is still null when this initializer runs, so the class is always loaded here.
	 * If the class is missing, loadClass throws NoClassDefFoundError and this BeanInfo fails to
	 * initialize.
	 */
	private static final Class BEAN_CLASS = (udpObjectClass == null) ?
		(udpObjectClass = loadClass("com.mathworks.toolbox.instrument.browser.objects.UDPObject")) :
		udpObjectClass;

	private static final String BEAN_DISPLAY_NAME = "UDPObject";

	private static final EnumPair[] BYTEORDER_TAGS = {
		new EnumPair("littleEndian","littleEndian"),
		new EnumPair("bigEndian","bigEndian")
	};
	
	private static final EnumPair[] BOOLEAN_TAGS = {
		new EnumPair("off","off"),
		new EnumPair("on","on")
	};
	
	private static final EnumPair[] LOCALPORTMODE_TAGS = {
		new EnumPair("auto","auto"),
		new EnumPair("manual","manual")
	};

	public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Entries are in alphabetical order. Terminator is given the class loaded from the
			// ASCIITableEditor name instead of a choice list.
			return new PropertyDescriptor[] {
				BeanInfoUtil.property("ByteOrder",BYTEORDER_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("DatagramTerminateMode",BOOLEAN_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("InputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("LocalHost",BEAN_CLASS),
				BeanInfoUtil.property("LocalPort",BEAN_CLASS),
				BeanInfoUtil.property("LocalPortMode",LOCALPORTMODE_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("OutputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("Terminator",(asciiTableEditorClass == null) ? (asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")) : asciiTableEditorClass,BEAN_CLASS),
				BeanInfoUtil.property("Timeout",BEAN_CLASS)
			};
			} catch(IntrospectionException e) {
				System.out.println("Exception: "+e.getMessage());
				// SimpleBeanInfo returns null, which tells the Introspector to fall back to
				// reflection.
				return super.getPropertyDescriptors();
		}
    }

    public BeanDescriptor getBeanDescriptor() {
    	BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
    	beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
    	return beanDescriptor;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
		// An empty array, unlike null, declares that the bean has no event sets.
		return new EventSetDescriptor[] {};
    }
    
    public Class getBeanClass() {
    	return BEAN_CLASS;
    }
    
    /**
     * Rethrows the checked ClassNotFoundException as an Error so that static initializers can call
     * this.
     */
    static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
