/*
 * Describes SerialObject's editable properties to the JavaBeans Introspector so a property sheet
 * can list and edit them. Class objects are loaded by name through loadClass and cached in
 * package-level static fields. Enumerated string properties carry EnumPair tag lists, and the
 * Terminator property is paired with an ASCII table editor class.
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
  * <p><code>BeanInfo</code> for {@link SerialObject}</p> 
  */
public class SerialObjectBeanInfo extends SimpleBeanInfo {

    /*------------------------------------------------------------------*\
    |*			  Private Fields					    *|
    \*------------------------------------------------------------------*/

    private static final Class  BEAN_CLASS = 
	    (SerialObjectBeanInfo.serialObjectClass == null) ?
	    SerialObjectBeanInfo.serialObjectClass = loadClass("com.mathworks.toolbox.instrument.browser.objects.SerialObject")
		: SerialObjectBeanInfo.serialObjectClass;

    private static final String BEAN_DISPLAY_NAME = "SerialObject";

    
    private static final EnumPair[] BYTEORDER_TAGS = {
	new EnumPair("littleEndian", "littleEndian"),
	new EnumPair("bigEndian",    "bigEndian" )
    };
    
    private static final EnumPair[] BOOLEAN_TAGS = {
	new EnumPair("off", "off"),
	new EnumPair("on", "on" )
    };
    
    /**
     * These are the same strings SerialObject keeps in dataBits, which setDataBits converts to
     * numbers.
     */
    private static final EnumPair[] DATABITS_TAGS = {
	new EnumPair("5", "5"),
	new EnumPair("6", "6"), 
	new EnumPair("7", "7"),
	new EnumPair("8", "8")
    };
    
    private static final EnumPair[] FLOWCONTROL_TAGS = {
	new EnumPair("none",     "none"),
	new EnumPair("hardware", "hardware"),
	new EnumPair("software", "software")
    };

    private static final EnumPair[] PARITY_TAGS = {
	new EnumPair("none", "none"),
	new EnumPair("odd",  "odd"),
	new EnumPair("even", "even"),
	new EnumPair("mark", "mark"),
	new EnumPair("space","space")
    };

    /**
     * Listed in numeric order; the value sent to the instrument is decided separately by the
     * position in SerialObject's STOPBITS array.
     */
    private static final EnumPair[] STOPBITS_TAGS = {
	new EnumPair("1", "1"),
	new EnumPair("1.5","1.5"),
	new EnumPair("2", "2")	
    };

    /**
     * Caches for loaded Class objects. serialObjectClass is declared after BEAN_CLASS and static
     * fields start null, so BEAN_CLASS's initializer always loads SerialObject by name and stores
     * it here.
     */
    static Class serialObjectClass;
    static Class asciiTableEditorClass;

    /*------------------------------------------------------------------*\
    |*		Implementation of BeanInfo Methods		            *|
    \*------------------------------------------------------------------*/
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    // The descriptors are built anew on every call; each name goes to BeanInfoUtil.property
	    // with BEAN_CLASS, along with either tags or an editor class where one is given.
	    return new PropertyDescriptor[] {
		BeanInfoUtil.property("BaudRate",            BEAN_CLASS),
		BeanInfoUtil.property("ByteOrder",           BYTEORDER_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("DataBits",            DATABITS_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("DataTerminalReady",   BOOLEAN_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("FlowControl",         FLOWCONTROL_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("Parity",              PARITY_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("RequestToSend",       BOOLEAN_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("StopBits",            STOPBITS_TAGS, BEAN_CLASS),
		BeanInfoUtil.property("InputBufferSize",     BEAN_CLASS),
		BeanInfoUtil.property("OutputBufferSize",    BEAN_CLASS),
		BeanInfoUtil.property("Terminator", 
			 asciiTableEditorClass == null ?
			 asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")
			 : asciiTableEditorClass,
			 BEAN_CLASS),
		BeanInfoUtil.property("Timeout",             BEAN_CLASS)
		
	    };
	} catch (IntrospectionException ex) {
	    // After printing the message, this returns SimpleBeanInfo's default of null, which tells
	    // the Introspector to find properties by reflection instead.
	    System.out.println("Exception: " + ex.getMessage());
	    return super.getPropertyDescriptors(); 
	}
    }

    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor descriptor = 
	    new BeanDescriptor(BEAN_CLASS);
	descriptor.setDisplayName(BEAN_DISPLAY_NAME);
	return descriptor;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
	// An empty array, unlike null, tells the Introspector the bean has no event sets, so none are
	// looked for by reflection.
	return new EventSetDescriptor[0];
    }

    public Class getBeanClass() {
	return BEAN_CLASS;
    }
    
    /**
     * Rethrows as NoClassDefFoundError, an unchecked Error, so the lookup can be used in static
     * field initializers, where checked exceptions are not allowed.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
