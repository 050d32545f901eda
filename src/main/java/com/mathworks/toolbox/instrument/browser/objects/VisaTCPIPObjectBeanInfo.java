/*
 * Describes the VisaTCPIPObject bean to the JavaBeans Introspector: its class, the display name
 * "VISA-TCPIP Object", seven properties and no events. The bean class is loaded by name while
 * static fields initialize. getPropertyDescriptors rebuilds its descriptors on every call.
 * ByteOrder, EOIMode and EOSMode get EnumPair choice lists, and EOSCharCode gets the class loaded
 * from the ASCIITableEditor name.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VisaTCPIPObjectBeanInfo extends SimpleBeanInfo {

	/**
	 * Class caches that stay null until the first load fills them.
	 */
	static Class visaTCPIPObjectClass;
	static Class asciiTableEditorClass;
	
	/**
	 * The cache is still null during static initialization, so this always calls loadClass. A
	 * missing class throws NoClassDefFoundError and stops this BeanInfo from initializing.
	 */
	private static final Class BEAN_CLASS = (visaTCPIPObjectClass == null) ?
		(visaTCPIPObjectClass = loadClass("com.mathworks.toolbox.instrument.browser.objects.VisaTCPIPObject")) :
		visaTCPIPObjectClass;

	private static final String BEAN_DISPLAY_NAME = "VISA-TCPIP Object";

	private static final EnumPair[] BYTEORDER_TAGS = {
		new EnumPair("littleEndian","littleEndian"),
		new EnumPair("bigEndian","bigEndian")
	};
	
	private static final EnumPair[] BOOLEAN_TAGS = {
		new EnumPair("off","off"),
		new EnumPair("on","on")
	};
	
	/**
	 * The EOSMode choices, in the order "none", "read", "write", "read&write".
	 */
	private static final EnumPair[] EOSMODE_TAGS = {
		new EnumPair("none","none"),
		new EnumPair("read","read"),
		new EnumPair("write","write"),
		new EnumPair("read&write","read&write")
	};
	
	public PropertyDescriptor[] getPropertyDescriptors(){
		try {
			// Properties are listed alphabetically. Entries without a second argument get no
			// choice list or editor class.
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
				// Returns null from SimpleBeanInfo, so the Introspector uses reflection instead.
				return super.getPropertyDescriptors();
			}
	}

    public BeanDescriptor getBeanDescriptor() {
    	BeanDescriptor beanDescriptor = new BeanDescriptor(BEAN_CLASS);
    	beanDescriptor.setDisplayName(BEAN_DISPLAY_NAME);
    	return beanDescriptor;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
		// Empty rather than null, so the bean reports no event sets.
		return new EventSetDescriptor[] {};
    }
    
    public Class getBeanClass() {
    	return BEAN_CLASS;
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so that static initializers can use it.
     */
    static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
