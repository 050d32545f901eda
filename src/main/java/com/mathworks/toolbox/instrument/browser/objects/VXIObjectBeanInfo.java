/*
 * Describes the VXIObject bean to the JavaBeans Introspector: its class, the display name "VXI
 * Object", eight properties and no events. The bean class is loaded by name during static
 * initialization. Property descriptors are rebuilt on every call by BeanInfoUtil.property.
 * Enumerated properties are paired with EnumPair lists whose values match the strings that
 * VXIObject stores, such as "none" or "block".
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VXIObjectBeanInfo extends SimpleBeanInfo {

	/**
	 * Lazily filled class caches. Each is null until the first load stores a Class here.
	 */
	static Class vxiObjectClass;
	static Class asciiTableEditorClass;
	
	/**
	 * vxiObjectClass is null at this point, so the class is always loaded by name. If it is
	 * missing, initialization fails with NoClassDefFoundError.
	 */
	private static final Class BEAN_CLASS = (vxiObjectClass == null) ?
		(vxiObjectClass = loadClass("com.mathworks.toolbox.instrument.browser.objects.VXIObject")) :
		vxiObjectClass;

	private static final String BEAN_DISPLAY_NAME = "VXI Object";

	private static final EnumPair[] BYTEORDER_TAGS = {
		new EnumPair("littleEndian","littleEndian"),
		new EnumPair("bigEndian","bigEndian")
	};
	
	private static final EnumPair[] BOOLEAN_TAGS = {
		new EnumPair("off","off"),
		new EnumPair("on","on")
	};
	
	private static final EnumPair[] EOSMODE_TAGS = {
		new EnumPair("none","none"),
		new EnumPair("read","read"),
		new EnumPair("write","write"),
		new EnumPair("read&write","read&write")
	};

	/**
	 * These values must stay in step with VXIObject's MEMORY_INCREMENT array, which
	 * setMemoryIncrement uses for getIndex.
	 */
	private static final EnumPair[] MEMORYINCREMENT_TAGS = {
		new EnumPair("block","block"),
		new EnumPair("FIFO","FIFO")
	};

	public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Entries are in alphabetical order. EOSCharCode is given the class loaded from the
			// ASCIITableEditor name; the plain two-argument entries get no choice list.
			return new PropertyDescriptor[] {
				BeanInfoUtil.property("ByteOrder",BYTEORDER_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("EOIMode",BOOLEAN_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("EOSCharCode",(asciiTableEditorClass == null) ? (asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")) : asciiTableEditorClass,BEAN_CLASS),
				BeanInfoUtil.property("EOSMode",EOSMODE_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("InputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("MemoryIncrement",MEMORYINCREMENT_TAGS,BEAN_CLASS),
				BeanInfoUtil.property("OutputBufferSize",BEAN_CLASS),
				BeanInfoUtil.property("Timeout",BEAN_CLASS)
			};
			} catch(IntrospectionException e) {
				System.out.println("Exception: "+e.getMessage());
				// The SimpleBeanInfo default is null, so the Introspector falls back to plain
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
		// An empty array declares that there are no event sets, so none are discovered by
		// reflection.
		return new EventSetDescriptor[] {};
    }
    
    public Class getBeanClass() {
    	return BEAN_CLASS;
    }
    
    /**
     * Converts ClassNotFoundException into an unchecked Error so that field initializers can call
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
