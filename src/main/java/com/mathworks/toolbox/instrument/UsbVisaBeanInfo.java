/*
 * Supplies JavaBeans introspection data for UsbVisa: the display name VISA-USB and descriptors for
 * its alias, USB address parts, EOI and EOS settings, and BytesAvailableFcnMode. Alias and
 * RsrcName get only a getter name. EOSCharCode uses the ASCII table editor, which is looked up by
 * name once and kept in asciiTableEditorClass. If BeanInfoUtil throws IntrospectionException, the
 * SimpleBeanInfo default is returned without any message.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UsbVisaBeanInfo extends SimpleBeanInfo {
    /**
     * usbVisaClass is still null when this runs, so UsbVisa is always looked up by name here and
     * cached. A missing class raises NoClassDefFoundError during class initialization.
     */
    private static final Class BEAN_CLASS = UsbVisaBeanInfo.usbVisaClass != null ? UsbVisaBeanInfo.usbVisaClass :
        (UsbVisaBeanInfo.usbVisaClass = classForName("com.mathworks.toolbox.instrument.UsbVisa"));

    private static final String BEAN_DISPLAY_NAME = "VISA-USB";

    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS =
            new EnumPair[] {
        new EnumPair("eosCharCode", 0),
        new EnumPair("byte", 1),
    };

    /**
     * EOSMode choices with codes 0 through 3 in list order; the same four names appear in the text
     * of UsbVisa.setDisplay.
     */
    private static final EnumPair[] EOSMODE_TAGS =
            new EnumPair[] {
        new EnumPair("none", 0),
        new EnumPair("read", 1),
        new EnumPair("write", 2),
        new EnumPair("read&write", 3),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            return BeanInfoUtil.getPropertyDescriptors(
                new PropertyDescriptor[] {
                    BeanInfoUtil.property("Alias", "getAlias", null, BEAN_CLASS),
                    BeanInfoUtil.property("BoardIndex", BEAN_CLASS),
                    BeanInfoUtil.property("BytesAvailableFcnMode",
                            BYTESAVAILABLEFCNMODE_TAGS,
                            BEAN_CLASS),
                    BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property("EOSCharCode",
                             (asciiTableEditorClass != null) ? asciiTableEditorClass :
                                (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),
                             BEAN_CLASS),
                    BeanInfoUtil.property("EOSMode", EOSMODE_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property("InterfaceIndex", BEAN_CLASS),
                    BeanInfoUtil.property("ManufacturerID", BEAN_CLASS),
                    BeanInfoUtil.property("ModelCode", BEAN_CLASS),
                    BeanInfoUtil.property("RsrcName", "getRsrcName", null, BEAN_CLASS),
                    BeanInfoUtil.property("SerialNumber", BEAN_CLASS),
                },
                BEAN_CLASS
            );
        } catch (IntrospectionException e) {
        }
        // Reached only after an IntrospectionException, which is dropped without output.
        // SimpleBeanInfo returns null here.
        return super.getPropertyDescriptors();
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(BEAN_CLASS);
        descriptor.setDisplayName(BEAN_DISPLAY_NAME);
        return descriptor;
    }

    // Lazily resolved classes
    static Class usbVisaClass;
    static Class asciiTableEditorClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so it can be
     * used in field initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
