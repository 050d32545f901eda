/*
 * Supplies JavaBeans metadata for the VISA-GPIB instrument class. getPropertyDescriptors lists its
 * specific properties with their editors, and getBeanDescriptor gives the class and its display
 * name. Classes are found by name through classForName and kept in static fields.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for GpibVisa.
 */

public class GpibVisaBeanInfo extends SimpleBeanInfo
{
  // Constants for retrieving Java classes by name.
  private static final String GPIB_VISA        = GpibVisa.class.getName();
  /**
   * Stays null until BEAN_CLASS is initialized; that initializer runs after this one, so it always
   * calls classForName.
   */
  static Class                gpibVisaClass    = null;

  // Bean information strings.
  private static final Class  BEAN_CLASS       = gpibVisaClass == null ? (gpibVisaClass = classForName(GPIB_VISA)) : gpibVisaClass;

  private static final String BEAN_DISPLAY_NAME    = "VISA-GPIB";
  
  private static final EnumPair[] BYTESAVAILABLEFCNMODE_TAGS = {
    new EnumPair("eosCharCode", 0),
    new EnumPair("byte", 1)
  };

  private static final EnumPair[] EOSMODE_TAGS = {
    new EnumPair("none", 0),
    new EnumPair("read", 1),
    new EnumPair("write", 2),
    new EnumPair("read&write", 3)
  };

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    PropertyDescriptor[] props;
    try
    {
      // Alias and RsrcName get a getter and a null setter, so they appear read-only. The ASCII
      // table editor class for EOSCharCode is looked up once, then reused from
      // asciiTableEditorClass.
      props = new PropertyDescriptor[]
          {
          BeanInfoUtil.property("Alias", "getAlias", null, BEAN_CLASS),
          BeanInfoUtil.property("BoardIndex", BEAN_CLASS),
          BeanInfoUtil.property("BytesAvailableFcnMode", BYTESAVAILABLEFCNMODE_TAGS, BEAN_CLASS),
          BeanInfoUtil.property("CompareBits", true, BEAN_CLASS),
          BeanInfoUtil.property("EOIMode", BeanInfoUtil.BOOLEAN_TAGS, BEAN_CLASS),
          BeanInfoUtil.property("EOSCharCode", asciiTableEditorClass == null ?
          (asciiTableEditorClass = classForName("com.mathworks.toolbox.instrument.editors.ASCIITableEditor")) :
            asciiTableEditorClass, BEAN_CLASS),
          BeanInfoUtil.property("EOSMode", EOSMODE_TAGS, BEAN_CLASS),
          BeanInfoUtil.property("PrimaryAddress", BEAN_CLASS),
          BeanInfoUtil.property("RsrcName", "getRsrcName", null, BEAN_CLASS),
          BeanInfoUtil.property("SecondaryAddress", BEAN_CLASS),
          };

      return BeanInfoUtil.getPropertyDescriptors(props, BEAN_CLASS);
    }
    catch (IntrospectionException exc)
    {
      // If building any descriptor fails, this returns the SimpleBeanInfo default, which is null,
      // so standard introspection takes over.
      return super.getPropertyDescriptors();
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bean = new BeanDescriptor(BEAN_CLASS);
    bean.setDisplayName(BEAN_DISPLAY_NAME);
    return bean;
  }

  /////////////////////////////////////////////////////////////////////////////////////////
  // Looks up a class by name; a missing class becomes a NoClassDefFoundError
  /////////////////////////////////////////////////////////////////////////////////////////

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error so this can run inside static field initializers, which cannot throw
      // checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled on the first call to getPropertyDescriptors.
   */
  static Class asciiTableEditorClass = null;
}
