/*
 * Describes the VxiVisa bean to the JavaBeans introspector. getBeanDescriptor returns the class
 * with the display name VISA-VXI, and getPropertyDescriptors builds one descriptor per exposed
 * property through BeanInfoUtil, attaching fixed name/value tag lists or editor classes. The bean
 * class and the two editor classes are resolved by name through loadClass and cached in static
 * fields: the bean class when the class initializes, and each editor on the first call that needs
 * it. If building the descriptors raises IntrospectionException, the inherited SimpleBeanInfo
 * answer is returned instead.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VxiVisaBeanInfo extends SimpleBeanInfo {

    // Bean class.
    private static final Class BEAN_CLASS = (VxiVisaBeanInfo.vxiVisaClass == null) ? (VxiVisaBeanInfo.vxiVisaClass = loadClass("com.mathworks.toolbox.instrument.VxiVisa")) : VxiVisaBeanInfo.vxiVisaClass;
    // Bean display name.
    private static final String BEAN_DISPLAY_NAME = "VISA-VXI";
    // Property enum tags.
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS = new EnumPair[] { new EnumPair("eosCharCode", 0), new EnumPair("byte", 1) };
    private static final EnumPair[] EOSMODE_TAGS = new EnumPair[] { new EnumPair("none", 0), new EnumPair("read", 1), new EnumPair("write", 2), new EnumPair("read&write", 3) };
    /**
     * Listed with block (1) before FIFO (0), so the tag order differs from the numeric order.
     */
    private static final EnumPair[] MEMORYINCREMENT_TAGS = new EnumPair[] { new EnumPair("block", 1), new EnumPair("FIFO", 0) };
    private static final EnumPair[] MEMORYSPACE_TAGS = new EnumPair[] { new EnumPair("A16", 0), new EnumPair("A16/A24", 1), new EnumPair("A16/A32", 2) };
    /**
     * Ten tags numbered 0 to 9: eight TTL lines followed by two ECL lines.
     */
    private static final EnumPair[] TRIGGERLINE_TAGS = new EnumPair[] { new EnumPair("TTL0", 0), new EnumPair("TTL1", 1), new EnumPair("TTL2", 2), new EnumPair("TTL3", 3), new EnumPair("TTL4", 4), new EnumPair("TTL5", 5), new EnumPair("TTL6", 6), new EnumPair("TTL7", 7), new EnumPair("ECL0", 8), new EnumPair("ECL1", 9) };
    private static final EnumPair[] TRIGGERTYPE_TAGS = new EnumPair[] { new EnumPair("hardware", 0), new EnumPair("software", 1) };

    // Lazily loaded bean and property editor classes.
    static Class vxiVisaClass;
    static Class asciiTableEditorClass;
    /**
     * Shared by InterruptFcn and TriggerFcn; whichever entry is built first loads it and the
     * second reuses the cached class.
     */
    static Class tmCallbackEditorClass;

    /**
     * Get the property descriptors for the VxiVisa bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // Some entries pass a getter name with null in the next position; others pass tag
            // arrays, boolean flags or an editor class, each selecting a different
            // BeanInfoUtil.property overload.
            PropertyDescriptor[] descriptors = new PropertyDescriptor[] {
                BeanInfoUtil.property("Alias", "getAlias", null, BEAN_CLASS),
                BeanInfoUtil.property("BytesAvailableFcnMode", BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("ChassisIndex", BEAN_CLASS),
                BeanInfoUtil.property("CompareBits", true, BEAN_CLASS),
                BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("EOSCharCode", (asciiTableEditorClass == null) ? (asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")) : asciiTableEditorClass, BEAN_CLASS),
                BeanInfoUtil.property("EOSMode", EOSMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("InterruptFcn", false, false, (tmCallbackEditorClass == null) ? (tmCallbackEditorClass = loadClass("com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor")) : tmCallbackEditorClass, BEAN_CLASS),
                BeanInfoUtil.property("LogicalAddress", BEAN_CLASS),
                BeanInfoUtil.property("MappedMemorySize", "getMappedMemorySize", null, BEAN_CLASS),
                BeanInfoUtil.property("MappedMemoryBase", "getMappedMemoryBase", null, BEAN_CLASS),
                BeanInfoUtil.property("MemoryBase", "getMemoryBase", null, BEAN_CLASS),
                BeanInfoUtil.property("MemoryIncrement", MEMORYINCREMENT_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("MemorySize", "getMemorySize", null, BEAN_CLASS),
                BeanInfoUtil.property("MemorySpace", "getMemorySpace", null, MEMORYSPACE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("RsrcName", "getRsrcName", null, BEAN_CLASS),
                BeanInfoUtil.property("Slot", "getSlot", null, BEAN_CLASS),
                BeanInfoUtil.property("TriggerFcn", false, false, (tmCallbackEditorClass == null) ? (tmCallbackEditorClass = loadClass("com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor")) : tmCallbackEditorClass, BEAN_CLASS),
                BeanInfoUtil.property("TriggerLine", TRIGGERLINE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("TriggerType", TRIGGERTYPE_TAGS, BEAN_CLASS)
            };

            return BeanInfoUtil.getPropertyDescriptors(descriptors, BEAN_CLASS);
        }

        catch (IntrospectionException e) {
            // SimpleBeanInfo returns null here, which tells the Introspector to discover
            // properties by reflection instead.
            return super.getPropertyDescriptors();
        }
    }

    /**
     * Get the bean descriptor.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName(BEAN_DISPLAY_NAME);
        return bd;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked Error so it can be called from
     * field initializers and ternary expressions without a try block; the error keeps only the
     * original message.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
