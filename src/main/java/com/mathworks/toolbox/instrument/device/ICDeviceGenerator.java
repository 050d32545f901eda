package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.OpaqueJavaInterface;
import com.mathworks.jmi.bean.ClassFileConstants;
import com.mathworks.jmi.bean.ClassFileEditor;
import com.mathworks.jmi.bean.OpCode;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.editors.InterfaceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;
import com.mathworks.util.jarloader.SimpleClassLoader;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Builds at run time a bean class extending ICDeviceHelper, with one get/set pair per readable or
 * writable property, plus a matching BeanInfo class. Both are defined in one shared class loader.
 */
public class ICDeviceGenerator
    implements ClassFileConstants, OpCode
{
    private static final int BASIC_TYPE = -1;

    // Bean Instrument class loader object
    private static SimpleClassLoader sICBeanClassLoader = SimpleClassLoader.createLoader("ICDeviceClassLoader", null);

    // Register the class loader with the JMI
    static {
        // Runs once when this class initializes, so the loader is registered before any class is
        // defined through it.
        OpaqueJavaInterface.registerClassLoader(sICBeanClassLoader);
    }

    /**
     * Begin: Methods supporting the creation of an instrument Bean class
     */
    private static Class createClassFromBytes(String aClassName, byte[] aClassBuffer)
	throws ClassNotFoundException
    {
        // The loader gets a dot-separated binary name, so an internal name such as a/b/C is
        // defined as a.b.C.
        sICBeanClassLoader.defineClassFromBytes
            (aClassName.replace('/', '.'), aClassBuffer);

        return sICBeanClassLoader.loadClass(aClassName.replace('/', '.'));
    }

    public static ClassFileEditor getClassFile(String aICName, PropertyDefinition[] aPropertyDefs)
    {
	ClassFileEditor classFile = new ClassFileEditor();
        // The generated class extends ICDeviceHelper, so every helper name and descriptor
        // referenced below must match that class exactly. A mismatch surfaces as NoSuchMethodError
        // when the generated method runs.
        classFile.setClassDeclaration(aICName, 
                                      "com/mathworks/toolbox/instrument/device/ICDeviceHelper", 
                                      new String[] { "com/mathworks/jmi/bean/MTObject" },
                                      ACC_PUBLIC | ACC_SUPER);

        // Add the Bean class name as a class reference to the constant pool
	int lICNameIndex = classFile.addClassRef(aICName);

        // Save a reference to the ICDeviceHelper class file
	int lICHelperClassIndex = classFile.addClassRef("com/mathworks/toolbox/instrument/device/ICDeviceHelper");

        // Add the class name to the constant pool for use in the Helper class
	int lICClassNameIndex = classFile.addConstant(aICName);

        // Create a static field to store the Bean class name
        classFile.addField("sICClassName", 
                           "Ljava/lang/String;", 
                           ACC_PUBLIC | ACC_STATIC | ACC_FINAL,
                           lICClassNameIndex);

        // Save a reference to the ICDeviceHelper constructor
	int lICHelperCtorMethodIndex = 
            classFile.addMethodRef(lICHelperClassIndex,
                                   "<init>",
                                   "(Ljava/lang/String;Lcom/mathworks/toolbox/testmeas/device/InstrumentDriver;Lcom/mathworks/jmi/types/MLArrayRef;)V");

        // Save a reference to the ICDeviceHelper set_Property method for a boolean property
	int lICHelperSetBooleanMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "set_Property", 
				   "(Ljava/lang/String;Z)V");

        // Save a reference to the ICDeviceHelper set_Property method for a int property
	int lICHelperSetIntMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "set_Property", 
				   "(Ljava/lang/String;I)V");

        // Save a reference to the ICDeviceHelper set_Property method for a double property
	int lICHelperSetDoubleMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "set_Property", 
				   "(Ljava/lang/String;D)V");

        // Save a reference to the ICDeviceHelper set_Property method for an object property
	int lICHelperSetObjectMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "set_Property", 
				   "(Ljava/lang/String;Ljava/lang/Object;)V");

        // Save a reference to the ICDeviceHelper get_Boolean method for a boolean property
	int lICHelperGetBooleanMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "get_Boolean", 
				   "(Ljava/lang/String;)Z");

        // Save a reference to the ICDeviceHelper get_Integer method for a int property
	int lICHelperGetIntMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "get_Integer", 
				   "(Ljava/lang/String;)I");

        // Save a reference to the ICDeviceHelper get_Double method for a double property
	int lICHelperGetDoubleMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "get_Double", 
				   "(Ljava/lang/String;)D");

        // Save a reference to the ICDeviceHelper get_Object method for a object property
	int lICHelperGetObjectMethodIndex = 
	    classFile.addMethodRef(lICHelperClassIndex, 
				   "get_Object", 
				   "(Ljava/lang/String;)Ljava/lang/Object;");

        // Add the Bean class constructor method
	byte[] lMethodBytes = new byte[100];
        // Constructor body, 8 bytes: push this and the three arguments, then invokespecial the
        // ICDeviceHelper constructor with the same descriptor. The 100-byte buffer leaves ample
        // room, since the longest body built here is 11 bytes.
        int lCodeSize = 0;

	lMethodBytes[lCodeSize++] = ALOAD_0;
	lMethodBytes[lCodeSize++] = ALOAD_1;
	lMethodBytes[lCodeSize++] = ALOAD_2;
	lMethodBytes[lCodeSize++] = ALOAD_3;
	lMethodBytes[lCodeSize++] = INVOKESPECIAL;
	// Constant-pool indexes are two-byte big-endian operands. Index 300 (0x012C) is written as
	// 0x01, then 0x2C.
	lMethodBytes[lCodeSize++] = (byte)((lICHelperCtorMethodIndex & 0xff00) >>> 8);
	lMethodBytes[lCodeSize++] = (byte)(lICHelperCtorMethodIndex & 0x00ff);
	lMethodBytes[lCodeSize++] = RETURN;
	
        byte[] lCode = new byte[lCodeSize];
        // Trimmed to lCodeSize so no unused buffer bytes are passed as code.
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
	classFile.addMethod("<init>",
			    "(Ljava/lang/String;Lcom/mathworks/toolbox/testmeas/device/InstrumentDriver;Lcom/mathworks/jmi/types/MLArrayRef;)V",
			    ACC_PUBLIC,
			    lCode,
			    null);

	// With no definitions the class has only its constructor.
	if (aPropertyDefs == null)
            return classFile;

	// For each PropertyDefiniton, add a set/get method if needed
        for (int i = 0; i < aPropertyDefs.length; i++)
        {
            // Null entries and properties that are neither readable nor writable get no methods
            // and add nothing to the constant pool.
            if (aPropertyDefs[i] == null ||
                (!aPropertyDefs[i].isReadable() && !aPropertyDefs[i].isWriteable()))
                continue;

            // Get the type descriptor for the property from the ICTypeInfo class
            ICTypeInfo lTypeInfo = ICTypeInfo.getTypeInfoFromName(aPropertyDefs[i].getPropertyType());
            
            // Create the get method descriptor
            String lGetTypeDescriptor = "()" + lTypeInfo.typeName;
    
            // Create the set method descriptor
            String lSetTypeDescriptor = "(" + lTypeInfo.typeName + ")V";
    
            // Create an index to the object class reference
            int lClassRefIndex = -1;
    
            // If the type is an object type, add a ClassRef to the constant pool
            if (lTypeInfo.storageClass == ICTypeInfo.sObjectType)
                lClassRefIndex = classFile.addClassRef(lTypeInfo.className);
    
            // Save the property name in the constant pool
            int lNameIndex = classFile.addConstant(aPropertyDefs[i].getName());
    
            // Add the property get method if needed
            if (aPropertyDefs[i].isReadable())
            {
                // Getter body: this, the property name via ldc_w, invokevirtual of the typed
                // helper getter, then the return matching its type. An object getter is 11 bytes:
                // 1 + 3 + 3 + 3 for checkcast + 1.
                lMethodBytes = new byte[100];
                lCodeSize = 0;
    
                //  Push the object reference on the stack to call the helper
                lMethodBytes[lCodeSize++] = ALOAD_0;
    
                //  Push the property name on the stack
                lMethodBytes[lCodeSize++] = LDC_W;
                // ldc_w takes a two-byte index, unlike ldc, so names stored beyond constant-pool
                // slot 255 still load.
                lMethodBytes[lCodeSize++] = (byte)((lNameIndex & 0xff00) >>> 8);
                lMethodBytes[lCodeSize++] = (byte)(lNameIndex & 0x00ff);
    
                //  Call the helper getter to query/return the value of the instrument property
                lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
    
                // Switch on the property type
                switch (lTypeInfo.storageClass)
                {
                    //    Boolean    As a convenience, the internal _property Helper call handles the raw
                    //               on/off string to boolean type conversions.
                    case ICTypeInfo.sBooleanType:
                        // The JVM returns a boolean as an int, so ireturn fits the Z result of
                        // get_Boolean.
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperGetBooleanMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperGetBooleanMethodIndex & 0x00ff);
                        lMethodBytes[lCodeSize++] = IRETURN;
                        break;
    
                    // Int
                    case ICTypeInfo.sIntType:
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperGetIntMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperGetIntMethodIndex & 0x00ff);
                        lMethodBytes[lCodeSize++] = IRETURN;
                        break;
    
                    // Double
                    case ICTypeInfo.sDoubleType:
                        // A double result needs dreturn; ireturn here would fail verification.
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperGetDoubleMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperGetDoubleMethodIndex & 0x00ff);
                        lMethodBytes[lCodeSize++] = DRETURN;
                        break;
    
                    // Object
                    case ICTypeInfo.sObjectType:
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperGetObjectMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperGetObjectMethodIndex & 0x00ff);
    
                        //  Cast the return object as the propery type
                        lMethodBytes[lCodeSize++] = CHECKCAST;
                        // lClassRefIndex was set above only for this object case. The cast narrows
                        // get_Object's Object result to the declared property type, so areturn
                        // matches the getter descriptor.
                        lMethodBytes[lCodeSize++] = (byte)((lClassRefIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lClassRefIndex & 0x00ff);
    
                        //  Return the objec ref
                        lMethodBytes[lCodeSize++] = ARETURN;
                        break;
                }
    
                lCode = new byte[lCodeSize];
                System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
                // Accessor names are "get" or "set" plus the property name as given, with no case
                // change. A property named Voltage yields getVoltage and setVoltage.
                classFile.addMethod("get" + aPropertyDefs[i].getName(), 
                                    lGetTypeDescriptor, 
                                    ACC_PUBLIC, 
                                    lCode, 
                                    null);
            }
    
            // Add the property set method if needed
            if (aPropertyDefs[i].isWriteable())
            {
                // Setter body, 9 bytes: this, the name, the argument from local slot 1,
                // invokevirtual of the typed helper setter, then return.
                lMethodBytes = new byte[100];
                lCodeSize = 0;
    
                //  Push the object reference on the stack to call the helper
                lMethodBytes[lCodeSize++] = ALOAD_0;
    
                //  Push the property name on the stack
                lMethodBytes[lCodeSize++] = LDC_W;
                lMethodBytes[lCodeSize++] = (byte)((lNameIndex & 0xff00) >>> 8);
                lMethodBytes[lCodeSize++] = (byte)(lNameIndex & 0x00ff);
    
                // Switch on the property type
                switch (lTypeInfo.storageClass)
                {
                    // Boolean    On or off
                    case ICTypeInfo.sBooleanType:
                        // A boolean argument is loaded as an int, which is how the JVM passes Z.
                        lMethodBytes[lCodeSize++] = ILOAD_1;
    
                        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperSetBooleanMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperSetBooleanMethodIndex & 0x00ff);
                        break;
    
                    // Int
                    case ICTypeInfo.sIntType:
                        lMethodBytes[lCodeSize++] = ILOAD_1;
    
                        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperSetIntMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperSetIntMethodIndex & 0x00ff);
                        break;
    
                    // Double
                    case ICTypeInfo.sDoubleType:
                        // The double occupies local slots 1 and 2, and dload_1 reads both.
                        lMethodBytes[lCodeSize++] = DLOAD_1;
    
                        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperSetDoubleMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperSetDoubleMethodIndex & 0x00ff);
                        break;
    
                    // Object
                    case ICTypeInfo.sObjectType:
                        lMethodBytes[lCodeSize++] = ALOAD_1;
    
                        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
                        lMethodBytes[lCodeSize++] = (byte)((lICHelperSetObjectMethodIndex & 0xff00) >>> 8);
                        lMethodBytes[lCodeSize++] = (byte)(lICHelperSetObjectMethodIndex & 0x00ff);
                        break;
                }
    
                // Add the return statement
                lMethodBytes[lCodeSize++] = RETURN;
    
                // Create a property set methodInfo
                lCode = new byte[lCodeSize];
                System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
                classFile.addMethod("set" + aPropertyDefs[i].getName(), 
                                    lSetTypeDescriptor, 
                                    ACC_PUBLIC, 
                                    lCode, 
                                    null);
            }        
        }

	return classFile;
    }

    /**
     * Builds a SimpleBeanInfo subclass named after the bean class with a BeanInfo suffix, the name
     * java.beans.Introspector looks up. Its descriptor methods forward to an
     * ICDeviceBeanInfoHelper held in a static field.
     */
    public static ClassFileEditor getBeanInfoClassFile(Class aCustomizerClass)
    {
	ClassFileEditor classFile = new ClassFileEditor();
        // getName() gives a dot-separated name, so a.b.Dev becomes a.b.DevBeanInfo.
        String lICBeanInfoName = aCustomizerClass.getName() + "BeanInfo";

        classFile.setClassDeclaration(lICBeanInfoName, 
                                      "java/beans/SimpleBeanInfo", 
                                      new String[] { },
                                      ACC_PUBLIC | ACC_SUPER);

        // Save references to the beaninfo class and parent SimpleBeanInfo class
        int lICBeanInfoClassIndex = classFile.addClassRef(lICBeanInfoName);
        int lSimpleClassIndex = classFile.addClassRef("java/beans/SimpleBeanInfo");

        // Save a reference to the ICDeviceBeanInfoHelper class
	int lICBeanInfoHelperClassIndex = 
            classFile.addClassRef("com/mathworks/toolbox/instrument/device/ICDeviceBeanInfoHelper");

        // Save the method reference used to invoke the super constructor
	int lSuperInitMethodIndex = 
            classFile.addMethodRef(lSimpleClassIndex, 
                                   "<init>", 
                                   "()V");

        // Save the method reference used to invoke the ICDeviceBeanInfoHelper method to get BeanDescriptor
	int lICBeanInfoHelperGetBeanDescriptorMethodIndex = 
            classFile.addMethodRef(lICBeanInfoHelperClassIndex, 
                                   "getBeanDescriptor", 
                                   "()Ljava/beans/BeanDescriptor;");

        // Save the method reference used to invoke the ICDeviceBeanInfoHelper method to get Property Descriptors
	int lICBeanInfoHelperGetPropertyDescriptorsMethodIndex = 
            classFile.addMethodRef(lICBeanInfoHelperClassIndex, 
                                   "getPropertyDescriptors", 
                                   "()[Ljava/beans/PropertyDescriptor;");

        // Save the method reference used to invoke the ICDeviceBeanInfoHelper method to get EventSet Descriptors
	int lICBeanInfoHelperGetEventSetDescriptorsMethodIndex = 
            classFile.addMethodRef(lICBeanInfoHelperClassIndex, 
                                   "getEventSetDescriptors", 
                                   "()[Ljava/beans/EventSetDescriptor;");

        // Save the method reference used to invoke the ICDeviceBeanInfoHelper method to get Icon
	int lICBeanInfoHelperGetIconMethodIndex = 
            classFile.addMethodRef(lICBeanInfoHelperClassIndex, 
                                   "getIcon", 
                                   "(I)Ljava/awt/Image;");

        // Constructor calling the SimpleBeanInfo super constructor
        byte[] lMethodBytes = new byte[100];
        // Constructor: this, invokespecial SimpleBeanInfo.<init>()V, then return. A constructor
        // must call a super constructor to pass verification.
        int lCodeSize = 0;
        lMethodBytes[lCodeSize++] = ALOAD_0;
        lMethodBytes[lCodeSize++] = INVOKESPECIAL;
        lMethodBytes[lCodeSize++] = (byte)((lSuperInitMethodIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lSuperInitMethodIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = RETURN;

        byte[] lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("<init>", 
                            "()V", 
                            ACC_PUBLIC, 
                            lCode, 
                            null);

        // Add the ICBeanInfoHelper Field to the class
        classFile.addField("sBeanInfoUtil",
                           "Lcom/mathworks/toolbox/instrument/device/ICDeviceBeanInfoHelper;",
                           ACC_STATIC | ACC_PRIVATE,
                           -1);

        // Create a reference to the ICBeanInfoHelper Field
        int lICBeanInfoHelperFieldRefIndex =
            classFile.addFieldRef(lICBeanInfoClassIndex, 
                                  "sBeanInfoUtil",
                                  "Lcom/mathworks/toolbox/instrument/device/ICDeviceBeanInfoHelper;");

        // setBeanInfoUtil is static, so local slot 0 is its argument, not this. It stores the
        // helper in sBeanInfoUtil, where every instance shares it.
        lMethodBytes = new byte[100];
        lCodeSize = 0;
        lMethodBytes[lCodeSize++] = ALOAD_0;
        lMethodBytes[lCodeSize++] = PUTSTATIC;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperFieldRefIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperFieldRefIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = RETURN;

        lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("setBeanInfoUtil",
                            "(Lcom/mathworks/toolbox/instrument/device/ICDeviceBeanInfoHelper;)V",
                            ACC_PUBLIC | ACC_STATIC,
                            lCode, null);

        // Add the get Bean getBeanDescriptor method bytes
        lMethodBytes = new byte[100];
        // Each forwarding method pushes the static helper as receiver and invokes the same-named
        // helper method, and the instance's own this is unused. sBeanInfoUtil starts null, so
        // these throw NullPointerException until setBeanInfoUtil has run.
        lCodeSize = 0;
        lMethodBytes[lCodeSize++] = GETSTATIC;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperFieldRefIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperFieldRefIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperGetBeanDescriptorMethodIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperGetBeanDescriptorMethodIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = ARETURN;

        lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("getBeanDescriptor", 
                            "()Ljava/beans/BeanDescriptor;", 
                            ACC_PUBLIC, 
                            lCode, 
                            null);

        // Add the get Bean getPropertyDescriptors method bytes
        lMethodBytes = new byte[100];
        lCodeSize = 0;
        lMethodBytes[lCodeSize++] = GETSTATIC;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperFieldRefIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperFieldRefIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperGetPropertyDescriptorsMethodIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperGetPropertyDescriptorsMethodIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = ARETURN;

        lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("getPropertyDescriptors", 
                            "()[Ljava/beans/PropertyDescriptor;", 
                            ACC_PUBLIC, 
                            lCode, 
                            null);

        // Add the get Bean getEventSetDescriptors method bytes
        lMethodBytes = new byte[100];
        lCodeSize = 0;
        lMethodBytes[lCodeSize++] = GETSTATIC;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperFieldRefIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperFieldRefIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperGetEventSetDescriptorsMethodIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperGetEventSetDescriptorsMethodIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = ARETURN;

        lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("getEventSetDescriptors", 
                            "()[Ljava/beans/EventSetDescriptor;", 
                            ACC_PUBLIC, 
                            lCode, 
                            null);

        // Add the get Bean getIcon method bytes
        lMethodBytes = new byte[100];
        // getIcon is an instance method, so its int argument is in slot 1. It is pushed after the
        // helper so that the helper is the receiver.
        lCodeSize = 0;
        lMethodBytes[lCodeSize++] = GETSTATIC;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperFieldRefIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperFieldRefIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = ILOAD_1;
        lMethodBytes[lCodeSize++] = INVOKEVIRTUAL;
        lMethodBytes[lCodeSize++] = (byte)((lICBeanInfoHelperGetIconMethodIndex & 0xff00) >>> 8);
        lMethodBytes[lCodeSize++] = (byte)(lICBeanInfoHelperGetIconMethodIndex & 0x00ff);
        lMethodBytes[lCodeSize++] = ARETURN;

        lCode = new byte[lCodeSize];
        System.arraycopy(lMethodBytes, 0, lCode, 0, lCodeSize);
        classFile.addMethod("getIcon", 
                            "(I)Ljava/awt/Image;", 
                            ACC_PUBLIC,
                            lCode, 
                            null);

        return classFile;
    }

    /**
     * Defines the bean class, then its BeanInfo, then installs the helper. Returns null if the
     * bean class cannot be defined. A failure in the later steps still returns the bean class,
     * without a working BeanInfo.
     */
    public static Class createICBeanClass(String aICName, 
					  PropertyDefinition[] aPropertyDefs, 
					  Hashtable groupDefs,
                                          MultipleConstraintEditorDriver d,
                                          InterfaceEditorData id)
    {
	byte[] lBeanFileBuffer;
	byte[] lBeanInfoFileBuffer;

        Class lICBeanClass = null;
	// Create the instrument Bean class
        if (lICBeanClass == null) {
	    ClassFileEditor lBeanFile = getClassFile(aICName, aPropertyDefs);

            lBeanFileBuffer = lBeanFile.writeBuffer();
            try {
                // On failure the class file is dumped via displayFile, and lICBeanClass stays
                // null.
                lICBeanClass = createClassFromBytes(aICName, lBeanFileBuffer);
            } 
            catch (Throwable t) {
                // For debug
		t.printStackTrace();
		lBeanFile.displayFile();
            }
	}
        
	// Create the instrument BeanInfo class and add the BeanInfo
        //  class to the customizer class
        Class lICBeanInfoClass = null;
        if (lICBeanClass != null) {
	    // The BeanInfo is built from the defined Class, so the bean class must exist first.
	    ClassFileEditor lBeanInfoFile = getBeanInfoClassFile(lICBeanClass);

            lBeanInfoFileBuffer = lBeanInfoFile.writeBuffer();

            try {
                // The name is dotted here so loadClass receives the same name that
                // getBeanInfoClassFile declared from getName().
                lICBeanInfoClass = createClassFromBytes((aICName + "BeanInfo").replace('/','.'), lBeanInfoFileBuffer);
            } 
            catch (Throwable t) {
                // For debug
		t.printStackTrace();
		lBeanInfoFile.displayFile();
            }
        }

        if (lICBeanInfoClass != null) {
            ICDeviceBeanInfoHelper lBeanInfoHelper = 
                new ICDeviceBeanInfoHelper(lICBeanClass, "Device",aPropertyDefs, groupDefs,d,id);
            try {
                Class[] _params = {
                    Class.forName("com.mathworks.toolbox.instrument.device.ICDeviceBeanInfoHelper")
                };

                Object[] params = {
                    lBeanInfoHelper
                };

                Method m = lICBeanInfoClass.getMethod("setBeanInfoUtil", _params);
                // setBeanInfoUtil is static, so invoke takes a null receiver. Any exception here
                // is swallowed, leaving sBeanInfoUtil null.
                Object returnvalue = m.invoke(null, params);
            }
            catch (Exception e) {
                ;
            }
        }

	return lICBeanClass;
    }
    /**
     * End: methods supporting the creation of an instrument Bean and class
     */
}
