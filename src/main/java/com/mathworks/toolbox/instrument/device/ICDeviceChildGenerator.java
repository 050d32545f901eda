package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.OpaqueJavaInterface;
import com.mathworks.jmi.bean.ClassFileConstants;
import com.mathworks.jmi.bean.ClassFileEditor;
import com.mathworks.jmi.bean.OpCode;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;
import com.mathworks.util.jarloader.SimpleClassLoader;

import java.lang.reflect.Method;

public class ICDeviceChildGenerator implements ClassFileConstants, OpCode {

    /**
     * Every generated bean and BeanInfo class is defined in this single loader, registered with
     * OpaqueJavaInterface once when this class initializes.
     */
    private static SimpleClassLoader sICBeanClassLoader = SimpleClassLoader.createLoader("ICDeviceChildClassLoader",
            null);
    static {
        OpaqueJavaInterface.registerClassLoader(sICBeanClassLoader);
    }

	private static Class createClassFromBytes(String className, byte[] b) throws ClassNotFoundException {
		// The bytes are defined under the dotted name, then loaded back through the same loader to
		// get the Class object.
		sICBeanClassLoader.defineClassFromBytes(className.replace('/', '.'), b);
		return sICBeanClassLoader.loadClass(className.replace('/', '.'));	
	}

    private final static int BASIC_TYPE = -1;

    /**
     * Class file for the bean itself.
     */
    public static ClassFileEditor getClassFile(String className, PropertyDefinition[] p_Properties) {
		// The generated class extends ICDeviceChildHelper, implements MTObject, and gets a
		// three-argument constructor plus get and set methods per property.
		final ClassFileEditor ChildEditor = new ClassFileEditor();

		String HelperClassName = "com/mathworks/toolbox/instrument/device/ICDeviceChildHelper";

		//set up class declaration
		ChildEditor.setClassDeclaration(
			className,
			HelperClassName,
			new String[]
		{"com/mathworks/jmi/bean/MTObject"},
			ACC_PUBLIC | ACC_SUPER);

		//add a class reference 
		ChildEditor.addClassRef(className);
    	int HelperClassIndex = ChildEditor.addClassRef(HelperClassName);

		// add a field for the class name of the bean.		
		ChildEditor.addField("sICClassName", "Ljava/lang/String;", ACC_PUBLIC | ACC_STATIC | ACC_FINAL,	ChildEditor.addConstant(className));

		// Get the appropriate method reference ( constructor in this case)
		int constructorIndex = 
			ChildEditor.addMethodRef(
				HelperClassIndex, 
				"<init>", 
				"(Lcom/mathworks/toolbox/instrument/device/ICDevice;Lcom/mathworks/toolbox/testmeas/device/InstrumentDriver;Ljava/lang/Object;)V");
		// The Z descriptor is the boolean overload; these indexes are written into the method
		// bodies below.
		int SetSignedByteIndex = ChildEditor.addMethodRef(HelperClassIndex, "set_Property", "(Ljava/lang/String;Z)V");
		int SetSignedIntegerIndex = ChildEditor.addMethodRef(HelperClassIndex, "set_Property", "(Ljava/lang/String;I)V");
		int SetSignedDoubleIndex = ChildEditor.addMethodRef(HelperClassIndex, "set_Property", "(Ljava/lang/String;D)V");
		int SetObjectIndex = ChildEditor.addMethodRef(HelperClassIndex, "set_Property", "(Ljava/lang/String;Ljava/lang/Object;)V");
		
	   int GetSignedByteIndex = ChildEditor.addMethodRef(HelperClassIndex, "get_Boolean", "(Ljava/lang/String;)Z");
	   int GetSignedIntegerIndex = ChildEditor.addMethodRef(HelperClassIndex, "get_Integer", "(Ljava/lang/String;)I");
	   int GetSignedDoubleIndex = ChildEditor.addMethodRef(HelperClassIndex, "get_Double", "(Ljava/lang/String;)D");
  		   int GetObjectIndex = ChildEditor.addMethodRef(HelperClassIndex, "get_Object", "(Ljava/lang/String;)Ljava/lang/Object;");
	
		int constructorInstructionBufferSize = 100;
		byte[] constructorInstructions = new byte[constructorInstructionBufferSize];

		int constructorCounter = 0;
		//
		// Create the code for the constructor.
		// Synthesizes 'public className(ICDevice, InstrumentDriver, Object)'
		// which passes its three arguments on to the super class constructor.
		//
		constructorInstructions[constructorCounter++] = aload_0;
		// Local 0 is this and locals 1 to 3 are the constructor arguments, pushed in the order the
		// super constructor declares them.
		constructorInstructions[constructorCounter++] = aload_1;
		constructorInstructions[constructorCounter++] = aload_2;
		constructorInstructions[constructorCounter++] = aload_3;

		//invoke the super class constructor
		constructorInstructions[constructorCounter++] = invokespecial;
		// Constant pool indexes take two big-endian bytes, e.g. index 300 (0x012C) is written as
		// 0x01 then 0x2C.
		constructorInstructions[constructorCounter++] = (byte) ((constructorIndex & 0xFF00) >>> 8);
		// MSB
		constructorInstructions[constructorCounter++] = (byte) (constructorIndex & (0xFF));
		// LSB
		constructorInstructions[constructorCounter++] = _return;

		// copy the generated code into a buffer of the appropriate size.
		byte[] constructorInstructions2 = new byte[constructorCounter];
		// The method body must be exactly the emitted bytes; the constructor uses 8 of the 100.
		System.arraycopy(constructorInstructions, 0, constructorInstructions2, 0, constructorCounter);
		
		ChildEditor.addMethod(
				"<init>",
				"(Lcom/mathworks/toolbox/instrument/device/ICDevice;Lcom/mathworks/toolbox/testmeas/device/InstrumentDriver;Ljava/lang/Object;)V",
				ACC_PUBLIC,
				constructorInstructions2,
				null);

		// With no definitions the class has only the constructor.
		if (p_Properties == null) { // return if there are no properties...
			return ChildEditor;
		}

		for (int transfer = 0; transfer < p_Properties.length; transfer++) {
			// Null entries are skipped and a property neither readable nor writeable gets no
			// methods; deprecated properties still get them, unlike in the BeanInfo helper.
			if (p_Properties[transfer] != null) {

				// Create the get<property> and set<property> methods for each IC Standard property
				if (p_Properties[transfer].isReadable() || p_Properties[transfer].isWriteable()) {

					// The type here comes from ICTypeInfo, while ICDeviceChildBeanInfoHelper
					// parses the same type string itself; both must give the same class or the
					// setter lookup there fails.
					ICTypeInfo lTypeInfo = ICTypeInfo.getTypeInfoFromName(p_Properties[transfer].getPropertyType());

					String getMethodSignature = "()" + lTypeInfo.typeName;
					String setMethodSignature = "(" + lTypeInfo.typeName + ")V";
					int indexClassSig = -1;
					
					// object types need a class reference for the checkcast
					if (lTypeInfo.storageClass == ICTypeInfo.sObjectType) {
						indexClassSig = ChildEditor.addClassRef(lTypeInfo.className);
					}

					int getPropertyFieldIndex = -1;
					int setPropertyFieldIndex = -1;

					// add a reference to the property in the constant pool 
					int propertyIndex = ChildEditor.addConstant(p_Properties[transfer].getName());

					// 100 bytes is ample: the longest body, the object getter, takes 11.
					int instructionBufferSize = 100;
					byte[] instructions = new byte[instructionBufferSize];
					int counter = 0;

					// If the property is readable then create the get<property> method
					if (p_Properties[transfer].isReadable()) {

						counter = 0;
						// The getter pushes this and the property name, calls get_X on this, then
						// returns; ldc_w takes a two-byte index, so any constant pool index up to
						// 65535 fits.
						instructions[counter++] = aload_0;
						instructions[counter++] = ldc_w;
						instructions[counter++] = (byte) ((propertyIndex & 0xFF00) >>> 8); // MSB
						instructions[counter++] = (byte) (propertyIndex & (0xFF)); // LSB
						instructions[counter++] = invokevirtual;

						//Add the appropriate index of the correct
						// method into the instruction buffer.
						switch (lTypeInfo.storageClass) {
							// Only storage classes 1, 5, 7 and 9 emit a call and a return; the
							// codes come from ICTypeInfo.
							case ICTypeInfo.sBooleanType : // boolean
								getPropertyFieldIndex = GetSignedByteIndex;
								instructions[counter++] = (byte) ((getPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (getPropertyFieldIndex & (0xFF));
								// LSB
								instructions[counter++] = ireturn;
								break;
								
							case ICTypeInfo.sDoubleType : // double
								getPropertyFieldIndex = GetSignedDoubleIndex;
								instructions[counter++] = (byte) ((getPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (getPropertyFieldIndex & (0xFF));
								// LSB
								instructions[counter++] = dreturn;
								break;
								
							case ICTypeInfo.sIntType : // integer
								getPropertyFieldIndex = GetSignedIntegerIndex;
								instructions[counter++] = (byte) ((getPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (getPropertyFieldIndex & (0xFF));
								// LSB
								instructions[counter++] = ireturn;
								break;
								
							case ICTypeInfo.sObjectType : // object
								// get_Object returns Object while the generated method declares
								// the property's class, so the verifier needs a checkcast to that
								// class, whose index was added only for storage class 9.
								getPropertyFieldIndex = GetObjectIndex;
								instructions[counter++] = (byte) ((getPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (getPropertyFieldIndex & (0xFF));
								// LSB

								instructions[counter++] = checkcast;
								// The checkcast MUST be included.
								instructions[counter++] = (byte) ((indexClassSig & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (indexClassSig & (0xFF));
								
								// LSB
								instructions[counter++] = areturn;
								break;
								
							default :
								break;
						}

						// Copy the buffer with the instructions into the
						// proper sized buffer.
						byte[] instructions2 = new byte[counter];
						System.arraycopy(instructions, 0, instructions2, 0, counter);
						// Create the get<property> method
						ChildEditor.addMethod(
							"get" + p_Properties[transfer].getName(), 
							getMethodSignature,
							ACC_PUBLIC,
							instructions2,	
							null);
					}

					// if the property is writeable then create the set<property> method
					if (p_Properties[transfer].isWriteable()) {

						// Set up the beginning of the instruction stream
						counter = 0;
						// The setter pushes this and the property name, loads its argument, calls
						// the matching set_Property overload, then returns.
						instructions[counter++] = aload_0;
						// push an object onto the stack
						instructions[counter++] = ldc_w;
						// push the value at the index (2 bytes)
						instructions[counter++] = (byte) ((propertyIndex & 0xFF00) >>> 8);
						// MSB
						instructions[counter++] = (byte) (propertyIndex & (0xFF));
						// LSB

						//Add the appropriate index of the correct
						// method into the instruction buffer.
						switch (lTypeInfo.storageClass) {
							case ICTypeInfo.sBooleanType : // boolean
								setPropertyFieldIndex = SetSignedByteIndex;
								// A boolean travels as an int on the operand stack, so iload_1
								// pairs with the Z overload.
								instructions[counter++] = iload_1;
								instructions[counter++] = invokevirtual;

								instructions[counter++] = (byte) ((setPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (setPropertyFieldIndex & (0xFF));
								// LSB
								break;
								
							case ICTypeInfo.sDoubleType : // double
								setPropertyFieldIndex = SetSignedDoubleIndex;
								// A double fills locals 1 and 2, and dload_1 reads both.
								instructions[counter++] = dload_1;

 								instructions[counter++] = invokevirtual;
								instructions[counter++] = (byte) ((setPropertyFieldIndex & 0xFF00) >>> 8);

								// MSB
								instructions[counter++] = (byte) (setPropertyFieldIndex & (0xFF));

								// LSB
								break;

							case ICTypeInfo.sIntType : // integer
								setPropertyFieldIndex = SetSignedIntegerIndex;
								instructions[counter++] = iload_1;

  								instructions[counter++] = invokevirtual;
								instructions[counter++] = (byte) ((setPropertyFieldIndex & 0xFF00) >>> 8);
								// MSB
								instructions[counter++] = (byte) (setPropertyFieldIndex & (0xFF));
								// LSB
								break;
								
							case ICTypeInfo.sObjectType : // object
								setPropertyFieldIndex = SetObjectIndex;
								instructions[counter++] = aload_1;
 								instructions[counter++] = invokevirtual;
								instructions[counter++] = (byte) ((setPropertyFieldIndex & 0xFF00) >>> 8);
								// MSB
								instructions[counter++] = (byte) (setPropertyFieldIndex & (0xFF));
								// LSB
								break;
								
							default :
								break;
						}

						// put in the return statement
						instructions[counter++] = _return;

						// Copy the buffer with the instructions
						// into the proper sized buffer.
						byte[] instructions2 = new byte[counter];
						// The buffer is shared with the getter; counter was reset, so only the
						// setter bytes are copied.
						System.arraycopy(instructions, 0, instructions2, 0, counter);

						
						// Create the set<property> method
						ChildEditor.addMethod(
							"set" + p_Properties[transfer].getName(), 
							setMethodSignature,
							ACC_PUBLIC,
							instructions2,	
							null);
					}
				}
			}
		}
		return ChildEditor;
	}

    public static ClassFileEditor getBeanInfoClassFile(Class classObject) {
		ClassFileEditor BeanInfoEditor = new ClassFileEditor();

		// The name is the bean class name plus BeanInfo, the name java.beans.Introspector looks
		// for.
		String lBeanInfoName = classObject.getName() + "BeanInfo";

		//set up class declaration
		BeanInfoEditor.setClassDeclaration(lBeanInfoName, "java/beans/SimpleBeanInfo", new String[0], ACC_PUBLIC | ACC_SUPER);

		//add a class reference 
		int thisClassIndex = BeanInfoEditor.addClassRef(lBeanInfoName);
		int BeanInfoClassIndex = BeanInfoEditor.addClassRef("java/beans/SimpleBeanInfo");
		int helperClassIndex = BeanInfoEditor.addClassRef("com/mathworks/toolbox/instrument/device/ICDeviceChildBeanInfoHelper");

		//
		// Get the appropriate method reference ( constructor in this case)
		//
		int constructorIndex = BeanInfoEditor.addMethodRef(BeanInfoClassIndex, "<init>", "()V");

		int getBeanDescriptorIndex = BeanInfoEditor.addMethodRef(helperClassIndex, "getBeanDescriptor", "()Ljava/beans/BeanDescriptor;");
		int getPropertyDescriptorIndex =
			BeanInfoEditor.addMethodRef(helperClassIndex, "getPropertyDescriptors", "()[Ljava/beans/PropertyDescriptor;");
		int getEventSetDescriptorIndex =
			BeanInfoEditor.addMethodRef(helperClassIndex, "getEventSetDescriptors", "()[Ljava/beans/EventSetDescriptor;");
		int iconIndex = BeanInfoEditor.addMethodRef(helperClassIndex, "getIcon", "(I)Ljava/awt/Image;");


		int constructorInstructionBufferSize = 100;
		byte[] constructorInstructions = new byte[constructorInstructionBufferSize];

		int constructorCounter = 0;
		//
		// Create the code for the default constructor.
		// Synthesizes 'public className() { super(); }'
		//
		constructorInstructions[constructorCounter++] = aload_0;

		//invoke the super class constructor
		constructorInstructions[constructorCounter++] = invokespecial;
		constructorInstructions[constructorCounter++] = (byte) ((constructorIndex & 0xFF00) >>> 8);
		// MSB
		constructorInstructions[constructorCounter++] = (byte) (constructorIndex & (0xFF));
		// LSB
		constructorInstructions[constructorCounter++] = _return;

		// copy the generated code into a buffer of the appropriate size.
		byte[] constructorInstructions2 = new byte[constructorCounter];
		System.arraycopy(constructorInstructions, 0, constructorInstructions2, 0, constructorCounter);

		//
		// Create the constructor.
		//
		BeanInfoEditor.addMethod("<init>", "()V", ACC_PUBLIC, constructorInstructions2, null);

   	// Holds the helper the four BeanInfo methods delegate to; it is null until setBeanInfoUtil
   	// runs, and until then those methods throw NullPointerException.
   	BeanInfoEditor.addField("sBeanInfoUtil", "Lcom/mathworks/toolbox/instrument/device/ICDeviceChildBeanInfoHelper;", ACC_PRIVATE | ACC_STATIC, -1);
		int sBeanInfoUtilFieldRefIndex = BeanInfoEditor.addFieldRef(thisClassIndex, "sBeanInfoUtil", "Lcom/mathworks/toolbox/instrument/device/ICDeviceChildBeanInfoHelper;");

		// set a static reference to the BeanUtil used to get default behavior		
    	int setBeanUtilInstructionBufferSize = 100;
       	byte[] setBeanUtilInstructions = new byte[setBeanUtilInstructionBufferSize];
       	// setBeanInfoUtil is static, so local 0 is its argument, not this, and putstatic stores it
       	// in the field.
       	int counter = 0;
          	
    		// make the setBeanInfoUtil method
  		setBeanUtilInstructions[counter++] = aload_0;
  		// push an object onto the stack
  		setBeanUtilInstructions[counter++] = putstatic;
  		// store it in the static field at the index (2 bytes)
  		setBeanUtilInstructions[counter++] = (byte) ((sBeanInfoUtilFieldRefIndex & 0xFF00) >>> 8);
  		// MSB
  		setBeanUtilInstructions[counter++] = (byte) (sBeanInfoUtilFieldRefIndex & (0xFF));
  		// LSB
  	
  		setBeanUtilInstructions[counter++] = _return;

		// copy the generated code into a buffer of the appropriate size.
		byte[] setBeanUtilInstructions2 = new byte[counter];
		System.arraycopy(setBeanUtilInstructions, 0, setBeanUtilInstructions2, 0, counter);

		BeanInfoEditor.addMethod("setBeanInfoUtil", "(Lcom/mathworks/toolbox/instrument/device/ICDeviceChildBeanInfoHelper;)V", ACC_PUBLIC | ACC_STATIC, setBeanUtilInstructions2, null);

		
   	int getBeanDescriptorInstructionBufferSize = 100;
       	byte[] getBeanDescriptorInstructions = new byte[getBeanDescriptorInstructionBufferSize];
       	counter = 0;
   	// bring sBeanInfoUtil to the top of the stack
  		getBeanDescriptorInstructions[counter++] = getstatic;
  		// MSB
  		getBeanDescriptorInstructions[counter++] = (byte) ((sBeanInfoUtilFieldRefIndex & 0xFF00) >>> 8);
  		// LSB
  		getBeanDescriptorInstructions[counter++] = (byte) (sBeanInfoUtilFieldRefIndex & (0xFF)); 		

		// getstatic pushed the helper; invokevirtual calls its method of the same name and areturn
		// passes the result back.
		getBeanDescriptorInstructions[counter++] = invokevirtual;
		getBeanDescriptorInstructions[counter++] = (byte) ((getBeanDescriptorIndex & 0xFF00) >>> 8);
		getBeanDescriptorInstructions[counter++] = (byte) (getBeanDescriptorIndex & (0xFF));
		getBeanDescriptorInstructions[counter++] = areturn;

		// copy the generated code into a buffer of the appropriate size.
		byte[] getBeanDescriptorInstructions2 = new byte[counter];
		System.arraycopy(getBeanDescriptorInstructions, 0, getBeanDescriptorInstructions2, 0, counter);

		BeanInfoEditor.addMethod("getBeanDescriptor", "()Ljava/beans/BeanDescriptor;", ACC_PUBLIC, getBeanDescriptorInstructions2, null);

		
		

   	int getPropertyDescriptorInstructionBufferSize = 100;
       	byte[] getPropertyDescriptorInstructions = new byte[getPropertyDescriptorInstructionBufferSize];
       	counter = 0;
   	// bring sBeanInfoUtil to the top of the stack
  		getPropertyDescriptorInstructions[counter++] = getstatic;
  		// MSB
  		getPropertyDescriptorInstructions[counter++] = (byte) ((sBeanInfoUtilFieldRefIndex & 0xFF00) >>> 8);
  		// LSB
  		getPropertyDescriptorInstructions[counter++] = (byte) (sBeanInfoUtilFieldRefIndex & (0xFF)); 		

		getPropertyDescriptorInstructions[counter++] = invokevirtual;
		getPropertyDescriptorInstructions[counter++] = (byte) ((getPropertyDescriptorIndex & 0xFF00) >>> 8);
		getPropertyDescriptorInstructions[counter++] = (byte) (getPropertyDescriptorIndex & (0xFF));
		getPropertyDescriptorInstructions[counter++] = areturn;

		// copy the generated code into a buffer of the appropriate size.
		byte[] getPropertyDescriptorInstructions2 = new byte[counter];
		System.arraycopy(getPropertyDescriptorInstructions, 0, getPropertyDescriptorInstructions2, 0, counter);

		BeanInfoEditor.addMethod("getPropertyDescriptors", "()[Ljava/beans/PropertyDescriptor;", ACC_PUBLIC, getPropertyDescriptorInstructions2, null);


		
   	int getEventSetDescriptorInstructionBufferSize = 100;
       	byte[] getEventSetDescriptorInstructions = new byte[getEventSetDescriptorInstructionBufferSize];
       	counter = 0;
   	// bring sBeanInfoUtil to the top of the stack
  		getEventSetDescriptorInstructions[counter++] = getstatic;
  		// MSB
  		getEventSetDescriptorInstructions[counter++] = (byte) ((sBeanInfoUtilFieldRefIndex & 0xFF00) >>> 8);
  		// LSB
  		getEventSetDescriptorInstructions[counter++] = (byte) (sBeanInfoUtilFieldRefIndex & (0xFF)); 		

		getEventSetDescriptorInstructions[counter++] = invokevirtual;
		getEventSetDescriptorInstructions[counter++] = (byte) ((getEventSetDescriptorIndex & 0xFF00) >>> 8);
		getEventSetDescriptorInstructions[counter++] = (byte) (getEventSetDescriptorIndex & (0xFF));
		getEventSetDescriptorInstructions[counter++] = areturn;

		// copy the generated code into a buffer of the appropriate size.
		byte[] getEventSetDescriptorInstructions2 = new byte[counter];
		System.arraycopy(getEventSetDescriptorInstructions, 0, getEventSetDescriptorInstructions2, 0, counter);

		BeanInfoEditor.addMethod("getEventSetDescriptors", "()[Ljava/beans/EventSetDescriptor;", ACC_PUBLIC, getEventSetDescriptorInstructions2, null);
 		

 
  	int getIconInstructionBufferSize = 100;
      	byte[] getIconInstructions = new byte[getIconInstructionBufferSize];
      	counter = 0;
  	// bring sBeanInfoUtil to the top of the stack
 		getIconInstructions[counter++] = getstatic;
 		// MSB
 		getIconInstructions[counter++] = (byte) ((sBeanInfoUtilFieldRefIndex & 0xFF00) >>> 8);
 		// LSB
 		getIconInstructions[counter++] = (byte) (sBeanInfoUtilFieldRefIndex & (0xFF)); 		

 		// getIcon is an instance method, so local 1 is its int argument, forwarded to the helper.
 		getIconInstructions[counter++] = iload_1;
		getIconInstructions[counter++] = invokevirtual;
		getIconInstructions[counter++] = (byte) ((iconIndex & 0xFF00) >>> 8);
		getIconInstructions[counter++] = (byte) (iconIndex & (0xFF));
		getIconInstructions[counter++] = areturn;

		// copy the generated code into a buffer of the appropriate size.
		byte[] getIconInstructions2 = new byte[counter];
		System.arraycopy(getIconInstructions, 0, getIconInstructions2, 0, counter);

		BeanInfoEditor.addMethod("getIcon", "(I)Ljava/awt/Image;", ACC_PUBLIC, getIconInstructions2, null);
      	
      return BeanInfoEditor;
    }

	public static Class createICBeanClass(String className, String displayName, PropertyDefinition[] p_Properties, MultipleConstraintEditorDriver editorDriverBean, ICDeviceEditorData deviceEditorData) {
		Class lClass = null;

        if (lClass == null) {
			ClassFileEditor editor = ICDeviceChildGenerator.getClassFile(className, p_Properties);
	        byte[] instructions = editor.writeBuffer();
			try {
				// A failure is printed along with the class file dump and leaves lClass null,
				// which is then returned.
				lClass = ICDeviceChildGenerator.createClassFromBytes(className, instructions);
	        } catch (Throwable e) {
    	    	e.printStackTrace();
    			editor.displayFile();
			}
	        
    		
    	    if (lClass != null) {
    			// The BeanInfo is built from the loaded Class, so the bean class must be defined
    			// first.
    			ClassFileEditor beanInfoEditor = getBeanInfoClassFile(lClass);			
    	        byte[] instructions2 = beanInfoEditor.writeBuffer();
    	        Class loadedClass2 = null;
    			try {
    				// This name must equal the one declared in getBeanInfoClassFile, the bean name
    				// plus BeanInfo.
    				loadedClass2 = ICDeviceChildGenerator.createClassFromBytes((className + "BeanInfo").replace('/', '.'), instructions2);
    			} catch (Throwable e) {
    				e.printStackTrace();
    				beanInfoEditor.displayFile();
    			}
    			
    			if (loadedClass2 != null) {
    		        Class iCDeviceChildHelperClass = null;
    		        try {
    		        	iCDeviceChildHelperClass = 
    		        		Class.forName("com.mathworks.toolbox.instrument.device.ICDeviceChildBeanInfoHelper");    			        		
    		        	Class respArg[] = 
    		        		{iCDeviceChildHelperClass};
    		        	Method setBeanInfoUtilMethod = 
    		        		loadedClass2.getMethod("setBeanInfoUtil", respArg);
    		        	
    		        	try {
    		        		// Each generated class gets its own helper, holding the definitions
    		        		// and editor data for that class only.
    		        		ICDeviceChildBeanInfoHelper util = 
    		        			new ICDeviceChildBeanInfoHelper(lClass, displayName, p_Properties, editorDriverBean, deviceEditorData);
    		        		Object[] args = {util};
    		        		// The target is null because setBeanInfoUtil is static; any failure is
    		        		// dropped and the BeanInfo keeps a null helper.
    		        		setBeanInfoUtilMethod.invoke(null, args);
    		        	} catch (Exception f) {
    		        	}
    				} catch (Exception e) {
    				}
    			}    			
    		}          
        }
        
        // The bean class is returned even when its BeanInfo could not be defined or wired to a
        // helper.
        return lClass;
    }
}
