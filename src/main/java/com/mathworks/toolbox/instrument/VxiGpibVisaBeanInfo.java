/*
 * Describes VxiGpibVisa to JavaBeans introspection: its display name and property descriptors,
 * with enum tags that map the shown strings to stored integers. Classes are loaded by name through
 * loadClass and cached in static fields so each is looked up once.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class VxiGpibVisaBeanInfo extends SimpleBeanInfo
{
    /**
     * Static initializers run in text order, so vxiGpibVisaClass is still null here and loadClass
     * runs; its later declaration has no initializer and keeps the loaded class.
     */
    private static final Class BEAN_CLASS = VxiGpibVisaBeanInfo.vxiGpibVisaClass == null ? VxiGpibVisaBeanInfo.vxiGpibVisaClass = loadClass("com.mathworks.toolbox.instrument.VxiGpibVisa") : VxiGpibVisaBeanInfo.vxiGpibVisaClass;
    private static final String BEAN_DISPLAY_NAME = "VISA-GPIB-VXI";

    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS = new EnumPair[] {
        new EnumPair("eosCharCode", 0),
        new EnumPair("byte", 1),
    };

    /**
     * Values 0 to 3 follow the order of the EOSMode choices.
     */
    private static final EnumPair[] EOSMODE_TAGS = new EnumPair[] {
        new EnumPair("none", 0),
        new EnumPair("read", 1),
        new EnumPair("write", 2),
        new EnumPair("read&write", 3),
    };

    /**
     * FIFO is 0 and block is 1, even though block is listed first.
     */
    private static final EnumPair[] MEMORYINCREMENT_TAGS = new EnumPair[] {
        new EnumPair("block", 1),
        new EnumPair("FIFO", 0),
    };

    private static final EnumPair[] MEMORYSPACE_TAGS = new EnumPair[] {
        new EnumPair("A16", 0),
        new EnumPair("A16/A24", 1),
        new EnumPair("A16/A32", 2),
    };

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // Entries passing a getter name and null for the setter name their accessors
            // explicitly; the others pass only the property name, tags or an editor class.
            PropertyDescriptor[] pds = new PropertyDescriptor[] {
                BeanInfoUtil.property("Alias", "getAlias", null, BEAN_CLASS),
                BeanInfoUtil.property("BoardIndex", BEAN_CLASS),
                BeanInfoUtil.property("BytesAvailableFcnMode", BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("ChassisIndex", BEAN_CLASS),
                BeanInfoUtil.property("CompareBits", true, BEAN_CLASS),
                BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("EOSCharCode", asciiTableEditorClass == null ? asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor") : asciiTableEditorClass, BEAN_CLASS),
                BeanInfoUtil.property("EOSMode", EOSMODE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("LogicalAddress", BEAN_CLASS),
                BeanInfoUtil.property("MappedMemorySize", "getMappedMemorySize", null, BEAN_CLASS),
                BeanInfoUtil.property("MappedMemoryBase", "getMappedMemoryBase", null, BEAN_CLASS),
                BeanInfoUtil.property("MemoryBase", "getMemoryBase", null, BEAN_CLASS),
                BeanInfoUtil.property("MemoryIncrement", MEMORYINCREMENT_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("MemorySize", "getMemorySize", null, BEAN_CLASS),
                BeanInfoUtil.property("MemorySpace", "getMemorySpace", null, MEMORYSPACE_TAGS, BEAN_CLASS),
                BeanInfoUtil.property("PrimaryAddress", BEAN_CLASS),
                BeanInfoUtil.property("RsrcName", "getRsrcName", null, BEAN_CLASS),
                BeanInfoUtil.property("SecondaryAddress", BEAN_CLASS),
                BeanInfoUtil.property("Slot", "getSlot", null, BEAN_CLASS),
            };

            return BeanInfoUtil.getPropertyDescriptors(pds, BEAN_CLASS);        
        } catch (IntrospectionException ex) {
            // If introspection fails, falls back to SimpleBeanInfo, which returns null so the
            // default introspection is used.
            return super.getPropertyDescriptors();
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor result = new BeanDescriptor(BEAN_CLASS);
        result.setDisplayName(BEAN_DISPLAY_NAME);
        return result;
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it is not caught by the
     * IntrospectionException handler above.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class vxiGpibVisaClass;

    static Class asciiTableEditorClass;
}
