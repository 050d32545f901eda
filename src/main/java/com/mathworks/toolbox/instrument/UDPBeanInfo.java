/*
 * Supplies JavaBeans introspection data for the UDP instrument class: a display name and a fixed
 * set of property descriptors, some with enumerated choices and some with a custom editor class.
 * The UDP class and the ASCII table editor class are looked up by name through classForName and
 * kept in static fields. getPropertyDescriptors hands its descriptor array and the bean class to
 * BeanInfoUtil.getPropertyDescriptors. If that throws IntrospectionException, the message is
 * printed and the SimpleBeanInfo default is returned.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UDPBeanInfo extends SimpleBeanInfo {
    /**
     * When this initializer runs, udpClass still holds its default null, so the class is always
     * looked up here and the result stored in udpClass. udpClass has no initializer of its own, so
     * its later declaration does not reset it. A missing class raises NoClassDefFoundError during
     * class initialization.
     */
    private static final Class BEAN_CLASS = UDPBeanInfo.udpClass != null ? UDPBeanInfo.udpClass : (UDPBeanInfo.udpClass = classForName("com.mathworks.toolbox.instrument.UDP"));

    private static final String BEAN_DISPLAY_NAME = "UDP";

    /**
     * Choices for BytesAvailableFcnMode, each a string paired with an integer code; the codes
     * follow list order, 0 then 1.
     */
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS =
            new EnumPair[] {
        new EnumPair("terminator", 0),
        new EnumPair("byte", 1),
    };

    private static final EnumPair[] LOCALPORTMODE_TAGS =
            new EnumPair[] {
        new EnumPair("auto", 0),
        new EnumPair("manual", 1),
    };

    private static final EnumPair[] READASYNCMODE_TAGS =
            new EnumPair[] {
        new EnumPair("continuous", 0),
        new EnumPair("manual", 1),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The entries use several BeanInfoUtil.property overloads. DatagramAddress and
            // DatagramPort pass null as the setter name, so only a getter name is given for them.
            // The Terminator editor class is looked up on the first call and reused from
            // asciiTableEditorClass on later calls.
            return BeanInfoUtil.getPropertyDescriptors(
                new PropertyDescriptor[] {
                    BeanInfoUtil.property("BytesAvailableFcnMode",
                            "getBytesAvailableFcnMode",
                            "setBytesAvailableFcnMode",
                            BYTESAVAILABLEFCNMODE_TAGS,
                            BEAN_CLASS),
                    BeanInfoUtil.property("DatagramAddress", "getDatagramAddress", null, BEAN_CLASS),
                    BeanInfoUtil.property("DatagramPort", "getDatagramPort", null, BEAN_CLASS),
                    BeanInfoUtil.property("DatagramReceivedFcn",
                             false,
                             false,
                             BeanInfoUtil.CALLBACK_EDITOR_CLASS,
                             BEAN_CLASS),
                    BeanInfoUtil.property("DatagramTerminateMode",
                            "getDatagramTerminateMode",
                            "setDatagramTerminateMode",
                            BeanInfoUtil.BOOLEAN_TAGS,
                            BEAN_CLASS),
                    BeanInfoUtil.property("LocalPortMode",
                            LOCALPORTMODE_TAGS,
                            false,
                            false,
                            BEAN_CLASS),
                    BeanInfoUtil.property("LocalHost", "getLocalHost", "setLocalHost", BEAN_CLASS),
                    BeanInfoUtil.property("LocalPort", false, false, BEAN_CLASS),
                    BeanInfoUtil.property("PacketBufferSize", true, BEAN_CLASS),
                    BeanInfoUtil.property("ReadAsyncMode",
                            "getReadAsyncMode",
                            "setReadAsyncMode",
                            READASYNCMODE_TAGS,
                            BEAN_CLASS),
                    BeanInfoUtil.property("RemoteHost", "getRemoteHost", "setRemoteHost", BEAN_CLASS),
                    BeanInfoUtil.property("RemotePort", "getRemotePort", "setRemotePort", BEAN_CLASS),
                    BeanInfoUtil.property("Terminator",
                             false,
                             false,
                             (asciiTableEditorClass != null) ? asciiTableEditorClass :
                                (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),
                             BEAN_CLASS),
                },
                BEAN_CLASS
            );
        } catch (IntrospectionException e) {
            // The error is only printed to standard output, and control falls through to the
            // default return below.
            System.out.println(e.getMessage());
        }
        // Reached only after an IntrospectionException; SimpleBeanInfo returns null here, which
        // leaves the Introspector to find properties by reflection.
        return super.getPropertyDescriptors();
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(BEAN_CLASS);
        descriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return descriptor;
    }

    // Lazily resolved classes
    static Class udpClass;
    /**
     * Both fields stay null until first needed; udpClass is filled when the class initializes, and
     * asciiTableEditorClass on the first getPropertyDescriptors call.
     */
    static Class asciiTableEditorClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError with the
     * same message, so it can be called inside static field initializers and plain expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
  }
