/*
 * Gives the JavaBeans introspector its description of the VISA TCP/IP object: the display name
 * "VISA-TCPIP" and a property list built by BeanInfoUtil. Here BytesAvailableFcnMode uses
 * "eosCharCode" rather than "terminator" as its code-0 tag. EOSMode maps four tags to codes 0 to
 * 3, and EOSCharCode gets the ASCII table editor, which is loaded once and cached.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TcpipVisaBeanInfo extends SimpleBeanInfo {

    private static final Class BEAN_CLASS = classForName("com.mathworks.toolbox.instrument.TcpipVisa");
    private static final String BEAN_DISPLAY_NAME = "VISA-TCPIP";
    private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS  = new EnumPair[] {
        new EnumPair("eosCharCode", 0),
        new EnumPair("byte",        1)
    };
    /**
     * The code for "read&write", 3, equals read's 1 plus write's 2.
     */
    private static final EnumPair[] EOSMODE_TAGS                = new EnumPair[] {
        new EnumPair("none",        0),
        new EnumPair("read",        1),
        new EnumPair("write",       2),
        new EnumPair("read&write",  3)
    };
    static Class tcpipVisaClass;
    static Class asciiTableEditorClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Alias and RsrcName pass a getter name and null where the other entries pass only the
            // name. The editor ternary fills asciiTableEditorClass on the first call only, and
            // later calls reuse it.
            return BeanInfoUtil.getPropertyDescriptors(new PropertyDescriptor[] {
                BeanInfoUtil.property("Alias",                      "getAlias",       null,       BEAN_CLASS),
                BeanInfoUtil.property("BoardIndex",                 BEAN_CLASS),
                BeanInfoUtil.property("BytesAvailableFcnMode",      BYTESAVAILABLEFCNMODE_TAGS,     BEAN_CLASS),
                BeanInfoUtil.property("EOIMode",                    BeanInfoUtil.BOOLEAN_TAGS,  BEAN_CLASS),
                BeanInfoUtil.property("EOSCharCode",        (asciiTableEditorClass != null) ? asciiTableEditorClass : (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")),        BEAN_CLASS),
                BeanInfoUtil.property("EOSMode",                    EOSMODE_TAGS,   BEAN_CLASS),
                BeanInfoUtil.property("LANName",                    BEAN_CLASS),
                BeanInfoUtil.property("RemoteHost",                 BEAN_CLASS),
                BeanInfoUtil.property("RsrcName",                   "getRsrcName",    null, BEAN_CLASS)
            },  BEAN_CLASS);
        }
        catch (IntrospectionException exception) {
            // Falls back to SimpleBeanInfo's null result when BeanInfoUtil reports an
            // IntrospectionException, leaving discovery to the introspector.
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
            // Converts the checked ClassNotFoundException into an Error, so BEAN_CLASS can be
            // initialized from a plain static field expression.
            throw(new NoClassDefFoundError(exception.getMessage()));
        }
    }
}
