package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provide auxiliary information about the RsibVisa class.
 *
 */
public class RsibVisaBeanInfo extends SimpleBeanInfo {

    /**
     * The bean class these descriptors describe.
     */
    private static final Class BEAN_CLASS = RsibVisa.class;

    /**
     * The label set on the bean descriptor in getBeanDescriptor.
     */
    private static final String BEAN_DISPLAY_NAME = "VISA-RSIB";

    /**
     * EnumConverter tags description for property BytesAvailableFcnMode.
     */
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS = {new EnumPair("byte", 1)};

    /**
     * Overwrites the setting of properties in getPropertyDescriptors.
     * @return array of PropertyDescriptor objects for the bean
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Alias and RsrcName get getter-only descriptors, in line with setters that reject any
            // write.
            return BeanInfoUtil.getPropertyDescriptors
                (new PropertyDescriptor[] {
                    BeanInfoUtil.property("Alias", "getAlias", null, BEAN_CLASS),
                    BeanInfoUtil.property("BytesAvailableFcnMode", BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
                    BeanInfoUtil.property("RemoteHost", BEAN_CLASS),
                    BeanInfoUtil.property("RsrcName", "getRsrcName", null, BEAN_CLASS),
    }, BEAN_CLASS);
        } catch (IntrospectionException e) {
            // If introspection fails, the default descriptors are returned instead.
            return super.getPropertyDescriptors();
        }
    }
    /**
     * Show the appropriate displayName for the RsibVisa bean
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        bd.setDisplayName(BEAN_DISPLAY_NAME);
        return bd;
    }
}
