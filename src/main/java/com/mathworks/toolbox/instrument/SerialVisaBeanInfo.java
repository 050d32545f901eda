/*
 * Describes the VISA serial instrument class to the JavaBeans introspector: getBeanDescriptor
 * gives it the display name "VISA-Serial", getPropertyDescriptors lists its exposed properties,
 * and getEventSetDescriptors advertises none. Enumerated properties carry EnumPair tables that
 * pair each text tag with an integer code. The Terminator property is given an ASCII table editor
 * class that is looked up on first use and cached in a static field. Class loading goes through
 * classForName, which turns a missing class into an error.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SerialVisaBeanInfo extends SimpleBeanInfo {

    /**
     * Resolved while this class initializes; if the class cannot be found, classForName throws an
     * error and this BeanInfo class fails to initialize.
     */
    private static final Class  BEAN_CLASS                      = classForName("com.mathworks.toolbox.instrument.SerialVisa");
    private static final String BEAN_DISPLAY_NAME               = "VISA-Serial";
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS  = new EnumPair[] {
        new EnumPair("terminator",  0),
        new EnumPair("byte",        1)
    };
    private static final EnumPair[] FLOWCONTROL_TAGS            = new EnumPair[] {
        new EnumPair("none",        0),
        new EnumPair("hardware",    1),
        new EnumPair("software",    2)
    };
    private static final EnumPair[] READASYNCMODE_TAGS          = new EnumPair[] {
        new EnumPair("continuous",  0),
        new EnumPair("manual",      1)
    };
    /**
     * Entries are listed alphabetically, not by code, so the codes run 0, 2, 3, 1, 4; each tag
     * keeps its own number, so "odd" is 1 even though it is the fourth entry.
     */
    private static final EnumPair[] PARITY_TAGS                 = new EnumPair[] {
        new EnumPair("none",        0),
        new EnumPair("even",        2),
        new EnumPair("mark",        3),
        new EnumPair("odd",         1),
        new EnumPair("space",       4)
    };

    static Class serialVisaClass;
    static Class asciiTableEditorClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The descriptor list and the bean class go to BeanInfoUtil together, with properties
            // in alphabetical order. Alias, PinStatus and RsrcName pass a getter name and null
            // where most entries pass only the name. Terminator's editor class is loaded only
            // while asciiTableEditorClass is still null, so later calls reuse the cached class.
            return BeanInfoUtil.getPropertyDescriptors(new PropertyDescriptor[] {
                BeanInfoUtil.property("Alias",                      "getAlias",       null,       BEAN_CLASS),
                BeanInfoUtil.property("BaudRate",                   BEAN_CLASS),
                BeanInfoUtil.property("BytesAvailableFcnMode",      BYTESAVAILABLEFCNMODE_TAGS,     BEAN_CLASS),
                BeanInfoUtil.property("DataBits",                   BEAN_CLASS),
                BeanInfoUtil.property("DataTerminalReady",          BeanInfoUtil.BOOLEAN_TAGS,  BEAN_CLASS),
                BeanInfoUtil.property("FlowControl",                FLOWCONTROL_TAGS,   BEAN_CLASS),
                BeanInfoUtil.property("Parity",                     PARITY_TAGS,        BEAN_CLASS),
                BeanInfoUtil.property("PinStatus",                  "getPinStatus",    null, BEAN_CLASS),
                BeanInfoUtil.property("Port",                                           BEAN_CLASS),
                BeanInfoUtil.property("ReadAsyncMode",                  READASYNCMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("RequestToSend",              BeanInfoUtil.BOOLEAN_TAGS,  BEAN_CLASS),
                BeanInfoUtil.property("RsrcName",                   "getRsrcName",    null, BEAN_CLASS),
                BeanInfoUtil.property("StopBits",                                       BEAN_CLASS),
                BeanInfoUtil.property("Terminator",         false, false, (asciiTableEditorClass != null) ? asciiTableEditorClass : (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),        BEAN_CLASS)
             },  BEAN_CLASS);
        }
        catch (IntrospectionException ex) {
            // On IntrospectionException this falls back to SimpleBeanInfo's default, which returns
            // null, so the introspector works out the properties itself.
            return super.getPropertyDescriptors();
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName(BEAN_DISPLAY_NAME);

        return bd;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        // An empty array, unlike null, tells the introspector the bean has no event sets rather
        // than asking it to discover them.
        return(new EventSetDescriptor[0]);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException exception) {
            // ClassNotFoundException is checked and cannot escape a static field initializer;
            // rethrowing it as NoClassDefFoundError, an Error, lets the BEAN_CLASS initializer
            // call this directly while keeping the original message.
            throw(new NoClassDefFoundError(exception.getMessage()));
        }
    }
}
