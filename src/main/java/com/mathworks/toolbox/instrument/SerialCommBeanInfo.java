/*
 * Supplies JavaBeans introspection data for the SerialComm class: a bean descriptor with the
 * display name "Serial", and property descriptors that attach enumerated tag lists or editor
 * classes to selected properties. The bean class and editor classes are looked up by name with
 * loadClass and cached in static fields, so each lookup runs once. If building the descriptors
 * throws an IntrospectionException, the SimpleBeanInfo default is returned instead.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * SerialCommBeanInfo describes enumerated and multi-type SerialComm
 * properties and provides editors for properties that accept non-default
 * arguments such as callbacks.
 */
public class SerialCommBeanInfo
    extends SimpleBeanInfo
{
    /**
     * Static fields initialize in textual order, so serialCommClass is still null here and
     * loadClass always runs; its later declaration has no initializer and does not reset it. If
     * SerialComm cannot be found, class initialization fails with NoClassDefFoundError.
     */
    private static final Class BEAN_CLASS = (SerialCommBeanInfo.serialCommClass == null) ?
        SerialCommBeanInfo.serialCommClass =
            loadClass( "com.mathworks.toolbox.instrument.SerialComm") :
            SerialCommBeanInfo.serialCommClass;

    private static final String BEAN_DISPLAY_NAME = "Serial";

    /**
     * The tag ints are the stored property values that each display string maps to.
     */
    public static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS =
        new EnumPair[]{ new EnumPair( "terminator", 0),
            new EnumPair( "byte", 1)
        };

    /**
     * The ints match the NOFLOW, HARDWARE and SOFTWARE constants and their positions in
     * Serial.FLOWCONTROL.
     */
    public static final EnumPair[] FLOWCONTROL_TAGS =
        new EnumPair[]{ new EnumPair( "none", 0),
            new EnumPair( "hardware", 1),
            new EnumPair( "software", 2)
        };

    /**
     * The entries are listed alphabetically, but each int matches the name's index in
     * Serial.PARITY (none 0, odd 1, even 2, mark 3, space 4).
     */
    public static final EnumPair[] PARITY_TAGS = new EnumPair[]{ new EnumPair(
        "none", 0), new EnumPair( "even", 2), new EnumPair( "mark", 3),
        new EnumPair( "odd", 1), new EnumPair( "space", 4)
    };

    /**
     * The 0 and 1 values follow the order of Serial.AsyncVals.
     */
    public static final EnumPair[] READASYNCMODE_TAGS =
        new EnumPair[]{ new EnumPair( "continuous", 0),
            new EnumPair( "manual", 1)
        };

    /**
     * Classes looked up by name on first use.
     */
    static Class serialCommClass;

    static Class tmCallbackEditorClass;

    static Class asciiTableEditorClass;

    /**
     * Enumerated or multi-type properties are specified here. Editor classes
     * are resolved with loadClass() on first use.
     * 
     * @return list of enumerated or multi-type properties
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each editor class is resolved on first need and reused from its static field
            // afterwards, so the two callback properties share one lookup. PinStatus gets a getter
            // and a null setter, which matches Serial.setPinStatus rejecting writes.
            final PropertyDescriptor[] pds =
                new PropertyDescriptor[]{
                    BeanInfoUtil.property( "BaudRate", BEAN_CLASS),
                    BeanInfoUtil.property( "BreakInterruptFcn", false, false,
                        (tmCallbackEditorClass != null) ? tmCallbackEditorClass :
                            (tmCallbackEditorClass =
                                loadClass( "com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor")),
                        BEAN_CLASS),
                    BeanInfoUtil.property( "BytesAvailableFcnMode",
                        BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property( "DataBits", BEAN_CLASS),
                    BeanInfoUtil.property( "DataTerminalReady",
                        BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property( "FlowControl", FLOWCONTROL_TAGS,
                        BEAN_CLASS),
                    BeanInfoUtil.property( "Parity", PARITY_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property( "PinStatus", "getPinStatus", null,
                        BEAN_CLASS),
                    BeanInfoUtil.property( "PinStatusFcn", false, false,
                        (tmCallbackEditorClass != null) ? tmCallbackEditorClass :
                            (tmCallbackEditorClass =
                                loadClass( "com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor")),
                        BEAN_CLASS),
                    BeanInfoUtil.property( "Port", BEAN_CLASS),
                    BeanInfoUtil.property( "ReadAsyncMode", READASYNCMODE_TAGS,
                        BEAN_CLASS),
                    BeanInfoUtil.property( "RequestToSend",
                        BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property( "StopBits", BEAN_CLASS),
                    BeanInfoUtil.property( "Terminator", false, false,
                        (asciiTableEditorClass != null) ? asciiTableEditorClass :
                            (asciiTableEditorClass =
                                loadClass( "com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),
                        BEAN_CLASS)
            };
            // BeanInfoUtil combines these explicit descriptors with BEAN_CLASS into the final
            // array.
            return BeanInfoUtil.getPropertyDescriptors( pds, BEAN_CLASS);
        }
        catch (final IntrospectionException e)
        {
            return super.getPropertyDescriptors();
        }
    }

    /**
     * Get a BeanDescriptor for SerialComm with the display name "Serial".
     * 
     * @return a generic BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // A new descriptor is built on each call.
        final BeanDescriptor bd = new BeanDescriptor( BEAN_CLASS);
        bd.setDisplayName( BEAN_DISPLAY_NAME);
        return bd;
    }

    /**
     * Same as Class.forName() but without the checked exception.
     */
    static Class loadClass( final String class_name)
    {
        try
        {
            return Class.forName( class_name);
        }
        catch (final ClassNotFoundException exc)
        {
            // The ClassNotFoundException is converted to an unchecked NoClassDefFoundError that
            // keeps the same message, so callers in field initializers need no try/catch.
            throw new NoClassDefFoundError( exc.getMessage());
        }
    }
}
