/*
 * Supplies JavaBeans metadata for GPIBVXIObject: a display name, no event sets, and eight editable
 * properties listed alphabetically. It mirrors the GPIB bean description and adds MemoryIncrement.
 * The bean class is resolved by name during class initialization, so a missing class surfaces as
 * NoClassDefFoundError on first use of this type.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.util.BeanInfoUtil;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GPIBVXIObjectBeanInfo extends SimpleBeanInfo 
{
    private static final Class BEAN_CLASS = loadClass( 
        "com.mathworks.toolbox.instrument.browser.objects.GPIBVXIObject" );

    private static final String BEAN_DISPLAY_NAME = "GPIB-VXI Object";

    private static final EnumPair BYTEORDER_TAGS[] = {
        new EnumPair( "littleEndian", "littleEndian" ),
        new EnumPair( "bigEndian", "bigEndian" )
    };

    private static final EnumPair BOOLEAN_TAGS[] = {
        new EnumPair( "off", "off" ),
        new EnumPair( "on", "on" )
    };

    private static final EnumPair EOSMODE_TAGS[] = {
        new EnumPair( "none", "none" ),
        new EnumPair( "read", "read" ),
        new EnumPair( "write", "write" ),
        new EnumPair( "read&write", "read&write" )
    };

    /**
     * These tag strings must match GPIBVXIObject's MEMORY_INCREMENT entries exactly, because
     * getIndex is case-sensitive: "FIFO" maps to 1, while "fifo" would give -1.
     */
    private static final EnumPair MEMORYINCREMENT_TAGS[] = {
        new EnumPair( "block", "block" ),
        new EnumPair( "FIFO", "FIFO" )
    };

    // Lazily loaded editor class for the EOSCharCode property.
    static Class asciiTableEditorClass;

  public PropertyDescriptor[] getPropertyDescriptors() 
  {
      try { 
          // The ASCII table editor class is loaded on the first call only and reused from the
          // static field afterwards. If it is missing, loadClass throws NoClassDefFoundError,
          // which the IntrospectionException handler does not catch.
          return new PropertyDescriptor[] {
              BeanInfoUtil.property ("ByteOrder", BYTEORDER_TAGS, BEAN_CLASS), 
              BeanInfoUtil.property ("EOIMode", BOOLEAN_TAGS, BEAN_CLASS), 
              BeanInfoUtil.property ("EOSCharCode", (asciiTableEditorClass == null
                                                     ? asciiTableEditorClass = loadClass("com.mathworks.toolbox.instrument.editors.ASCIITableEditor") : asciiTableEditorClass),
                                     BEAN_CLASS), 
              BeanInfoUtil.property ("EOSMode", EOSMODE_TAGS, BEAN_CLASS), 
              BeanInfoUtil.property ("InputBufferSize", BEAN_CLASS), 
              BeanInfoUtil.property ("MemoryIncrement", MEMORYINCREMENT_TAGS, BEAN_CLASS),
              BeanInfoUtil.property ("OutputBufferSize", BEAN_CLASS), 
              BeanInfoUtil.property ("Timeout", BEAN_CLASS)
          };

      }	
      catch (IntrospectionException e) {
          System.out.println("Exception: " + e.getMessage());
          // Falls back to the SimpleBeanInfo default of null, so the Introspector derives the
          // properties by reflection.
          return super.getPropertyDescriptors();
      }
  }
  
  public BeanDescriptor getBeanDescriptor() 
  {    
      BeanDescriptor beanDesc = new BeanDescriptor( BEAN_CLASS );
      // The display name differs from the class name, and tools that show the bean use this text.
      beanDesc.setDisplayName( BEAN_DISPLAY_NAME );
      return beanDesc;
  }

  public EventSetDescriptor[] getEventSetDescriptors() 
  {
      return new EventSetDescriptor[] {
      };
  }

  public  Class getBeanClass()
  {
      return BEAN_CLASS;
  } 

  /** 
   * Wrapper for Class.forName() that rethrows a missing class as
   * NoClassDefFoundError.
   */
  static Class loadClass( String className )
  {
      try {
          return Class.forName( className );
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError( e.getMessage() );
      }
  }
}
