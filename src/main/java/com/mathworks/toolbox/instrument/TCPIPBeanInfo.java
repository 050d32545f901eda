/*
 * Supplies JavaBeans metadata for the TCP/IP instrument class: a bean descriptor with display name
 * "TCPIP", and a property list that BeanInfoUtil builds from property names, EnumPair tag tables
 * and the bean class. The ASCII table editor used for Terminator is loaded on first request and
 * kept in a static field. There is no event-set override, so event discovery stays with
 * SimpleBeanInfo's default.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TCPIPBeanInfo extends SimpleBeanInfo {

    // Class fields
    private static final Class  BEAN_CLASS                                  = classForName("com.mathworks.toolbox.instrument.TCPIP");
    private static final String BEAN_DISPLAY_NAME                           = "TCPIP";
	private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS			    = new EnumPair[] {
		new EnumPair("terminator", 0),
		new EnumPair("byte", 1)
	};
	/**
	 * Tags for LocalPortMode. The same codes 0 and 1 carry different words in READASYNCMODE_TAGS,
	 * so each table has meaning only for its own property.
	 */
	private static final EnumPair[] LOCALPORTMODE_TAGS			            = new EnumPair[] {
		new EnumPair("auto", 0),
		new EnumPair("manual", 1)
	};
	private static final EnumPair[] READASYNCMODE_TAGS			            = new EnumPair[] {
		new EnumPair("continuous", 0),
		new EnumPair("manual", 1)
	};

    static Class tcpipClass;
    static Class asciiTableEditorClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// LocalPortMode, LocalPort and Terminator take two extra false arguments that the
			// other entries omit. Terminator's editor class is loaded only when the cached field
			// is still null, so later calls skip Class.forName.
			return BeanInfoUtil.getPropertyDescriptors(new PropertyDescriptor[] {
                BeanInfoUtil.property("BytesAvailableFcnMode",          BYTESAVAILABLEFCNMODE_TAGS,     BEAN_CLASS),
                BeanInfoUtil.property("LocalPortMode",                  LOCALPORTMODE_TAGS, false, false, BEAN_CLASS),
                BeanInfoUtil.property("LocalHost",                                                  BEAN_CLASS),
                BeanInfoUtil.property("LocalPort",                      false, false,               BEAN_CLASS),
                BeanInfoUtil.property("ReadAsyncMode",                  READASYNCMODE_TAGS,         BEAN_CLASS),
                BeanInfoUtil.property("RemoteHost",                                                 BEAN_CLASS),
                BeanInfoUtil.property("RemotePort",                                                 BEAN_CLASS),
                BeanInfoUtil.property("TransferDelay",                  BeanInfoUtil.BOOLEAN_TAGS,  BEAN_CLASS),
                BeanInfoUtil.property("Terminator",                     false, false,(asciiTableEditorClass != null) ? asciiTableEditorClass : (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),          BEAN_CLASS)
			},  BEAN_CLASS);
		}
		catch (IntrospectionException ex) {
			// Any IntrospectionException raised while building the descriptors yields the
			// inherited null result, leaving property discovery to the introspector.
			return super.getPropertyDescriptors();
		}
	}

	public BeanDescriptor getBeanDescriptor() {
	  	BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
	  	bd.setDisplayName(BEAN_DISPLAY_NAME);

	  	return bd;
	}
	
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException exception) {
            // Wraps the checked ClassNotFoundException in NoClassDefFoundError and keeps its
            // message, so the BEAN_CLASS field initializer can call this without a try block.
            throw(new NoClassDefFoundError(exception.getMessage()));
        }
    }  
}
