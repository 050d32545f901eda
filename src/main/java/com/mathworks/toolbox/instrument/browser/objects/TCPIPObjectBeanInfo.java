/*
 * Supplies JavaBeans metadata for TCPIPObject: nine property descriptors built through
 * BeanInfoUtil, the bean class with its display name, and an empty list of event sets. Class
 * objects are loaded by name once and cached in package-level static fields. The enumerated
 * properties carry EnumPair tags that match the strings TCPIPObject keeps.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
  * <p><code>BeanInfo</code> for {@link TCPIPObject}</p> 
  */
public class TCPIPObjectBeanInfo extends SimpleBeanInfo {

    /*------------------------------------------------------------------*\
    |*			  Private Fields					    *|
    \*------------------------------------------------------------------*/
    
    private static final Class  BEAN_CLASS = 
	    (TCPIPObjectBeanInfo.tcpipObjectClass == null) ?
	    TCPIPObjectBeanInfo.tcpipObjectClass = loadClass("com.mathworks.toolbox.instrument." +
					 "browser.objects.TCPIPObject")
		    : TCPIPObjectBeanInfo.tcpipObjectClass;
	
    private static final String BEAN_DISPLAY_NAME = "TCPIPObject";

    private static final EnumPair[] BYTEORDER_TAGS = {
	new EnumPair("littleEndian", "littleEndian"),
	new EnumPair("bigEndian",    "bigEndian" )
    };

    private static final EnumPair[] BOOLEAN_TAGS = {
	new EnumPair("off", "off"),
	new EnumPair("on", "on" )
    };

    /**
     * Same strings, in the same order, as TCPIPObject's LOCALPORTMODE array, whose entries are
     * what getLocalPortMode returns.
     */
    private static final EnumPair[] LOCALPORTMODE_TAGS = {
	new EnumPair("auto", "auto"),
	new EnumPair("manual", "manual" )
    };

    /**
     * tcpipObjectClass is still null when BEAN_CLASS is initialized, because static fields start
     * null and it is declared later, so that initializer always loads TCPIPObject by name and
     * stores it here.
     */
    static Class tcpipObjectClass;
    static Class asciiTableEditorClass;

    /*------------------------------------------------------------------*\
    |*		Implementation of BeanInfo Methods	   	    	    *|
    \*------------------------------------------------------------------*/

    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    // Built anew on every call; Terminator's editor class is loaded on the first call and
	    // reused afterwards through asciiTableEditorClass.
	    return new PropertyDescriptor[] {
		BeanInfoUtil.property("ByteOrder",        BYTEORDER_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("InputBufferSize",  BEAN_CLASS),
		BeanInfoUtil.property("LocalHost",        BEAN_CLASS),
		BeanInfoUtil.property("LocalPort",        BEAN_CLASS),
		BeanInfoUtil.property("LocalPortMode",    LOCALPORTMODE_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("OutputBufferSize", BEAN_CLASS),
		BeanInfoUtil.property("Terminator",        
			 asciiTableEditorClass == null ?
			 asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")
			 : asciiTableEditorClass,
			 BEAN_CLASS),
		BeanInfoUtil.property("TransferDelay",    BOOLEAN_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("Timeout",          BEAN_CLASS)
	    };
	} catch (IntrospectionException ex) {
	    System.out.println("Exception: " + ex.getMessage());
	    // SimpleBeanInfo's default is null, which makes the Introspector fall back to reflection.
	    return super.getPropertyDescriptors(); 
	}
    }

    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor descriptor = new BeanDescriptor(BEAN_CLASS);
	descriptor.setDisplayName(BEAN_DISPLAY_NAME);

	return descriptor;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
	// An empty array, unlike null, declares that there are no event sets at all.
	return new EventSetDescriptor[0];
    }

    public Class getBeanClass() {
	return BEAN_CLASS;
    }
    
    /**
     * Rethrows as the unchecked NoClassDefFoundError so this can run inside static field
     * initializers, where checked exceptions are not allowed.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
