/*
 * Describes the VisaUSBObject bean to the JavaBeans Introspector: its class, the display name
 * "VISA-USB Object", seven properties and no events. The bean class is loaded by name once, during
 * static initialization. Each call to getPropertyDescriptors builds new descriptors through
 * BeanInfoUtil.property. The enumerated properties are given EnumPair lists whose values are the
 * strings VisaUSBObject stores.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VisaUSBObjectBeanInfo extends SimpleBeanInfo {

	/**
	 * Each cache is null until loadClass fills it on first use.
	 */
	static Class visaUSBObjectClass;
	static Class asciiTableEditorClass;
	
	/**
	 * visaUSBObjectClass has not been set yet, so the class is always loaded here. A missing class
	 * ends static initialization with NoClassDefFoundError.
	 */
	private static final Class BEAN_CLASS = (visaUSBObjectClass == null) ?
		(visaUSBObjectClass = loadClass("com.mathworks.toolbox.instrument.browser.objects.VisaUSBObject")) :
		visaUSBObjectClass;

	private static final String BEAN_DISPLAY_NAME = "VISA-USB Object";

	private static final EnumPair[] BYTEORDER_TAGS = {
		new EnumPair("littleEndian","littleEndian"),
		new EnumPair("bigEndian","bigEndian")
	};
	
	private static final EnumPair[] BOOLEAN_TAGS = {
		new EnumPair("off","off"),
		new EnumPair("on","on")
	};
	
	/**
	 * These values match the EOSMODE array in VisaUSBObject that setEOSMode indexes.
	 */
	private static final EnumPair[] EOSMODE_TAGS = {
		new EnumPair("none","none"),
		new EnumPair("read","read"),
		new EnumPair("write","write"),
		new EnumPair("read&write","read&write")
	};

	public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Alphabetical order. EOSCharCode is given the class loaded from the ASCIITableEditor
			// name instead of a choice list.
			return new PropertyDescriptor[] {
				BeanInfoUtil.property("ByteOrder",BYTEORDER_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("EOIMode",BOOLEAN_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("EOSCharCode",(asciiTableEditorClass == null) ? (asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")) : asciiTableEditorClass,BEAN_CLASS),
				BeanInfoUtil.property("EOSMode",EOSMODE_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("InputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("OutputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("Timeout",BEAN_CLASS)
			};
			} catch(IntrospectionException e) {
				System.out.println("Exception: "+e.getMessage());
				// The inherited result is null, which makes the Introspector fall back to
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
		// An empty array means no event sets are exposed.
		return new EventSetDescriptor[] {};
    }
    
    public Class getBeanClass() {
    	return BEAN_CLASS;
    }
    
    /**
     * Rethrows as an Error so that static field initializers need no try block.
     */
    static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
