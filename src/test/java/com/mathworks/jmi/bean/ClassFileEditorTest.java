/*
 * Builds class files with ClassFileEditor, defines them through a small class loader and calls the
 * generated members by reflection. Each test first declares the class, then adds constant pool
 * entries whose indexes it splits into two bytes for the hand-written bytecode, then adds fields
 * and methods, and finally passes writeBuffer's bytes to the loader. Constant pool indexes must
 * exist before the code that refers to them is built. The tests cover a bean subclassing Helper,
 * constant indexes past 255, and a static field with an extra local.
 */
package com.mathworks.jmi.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * ClassFileEditor: the class bytes it writes load through a class loader and the generated
 * methods run, built the way the instrument toolbox builds its bean classes.
 */
public class ClassFileEditorTest implements ClassFileConstants, OpCode {

    /**
     * Internal name of the nested Helper class, written with slashes and a dollar sign, used as
     * the generated bean's super class.
     */
    private static final String HELPER = "com/mathworks/jmi/bean/ClassFileEditorTest$Helper";
    /**
     * Descriptor shared by Helper's constructor and the generated one, so the generated
     * constructor can pass its three arguments straight on.
     */
    private static final String CTOR = "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;)V";

    /** The super class of the generated beans: keeps property values by name. */
    public static class Helper {
        public final String fName;
        /**
         * Holds what set_Property stores, which get_Object reads back.
         */
        public final Map<String, Object> fValues = new HashMap<String, Object>();

        public Helper(String name, Object driver, Object data) {
            fName = name;
        }

        public void set_Property(String property, double value) {
            fValues.put(property, new Double(value));
        }

        public Object get_Object(String property) {
            return fValues.get(property);
        }
    }

    /** Defines generated classes. */
    private static final class Loader extends ClassLoader {
        Loader() {
            // The parent is the test's own loader, so generated classes can resolve Helper and
            // MTObject.
            super(ClassFileEditorTest.class.getClassLoader());
        }

        Class<?> define(String name, byte[] bytes) {
            // defineClass takes a dotted binary name, while the tests pass slashed names.
            return defineClass(name.replace('/', '.'), bytes, 0, bytes.length);
        }
    }

    /**
     * Narrows each int to a byte, so opcode constants and index halves can be written as a plain
     * int list.
     */
    private static byte[] code(int... bytes) {
        byte[] code = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            code[i] = (byte) bytes[i];
        return code;
    }

    /**
     * High byte of a 16-bit constant pool index, written first because class file operands are
     * big-endian; for index 300, hi gives 1 and lo gives 44, and 1 * 256 + 44 = 300.
     */
    private static int hi(int index) {
        return (index >>> 8) & 0xff;
    }

    private static int lo(int index) {
        return index & 0xff;
    }

    @Test
    public void generatedBeanLoadsAndItsAccessorsRun() throws Exception {
        ClassFileEditor file = new ClassFileEditor();
        file.setClassDeclaration("gen/Bean", HELPER, new String[] { "com/mathworks/jmi/bean/MTObject" },
                                 ACC_PUBLIC | ACC_SUPER);
        int helper = file.addClassRef(HELPER);
        file.addField("sICClassName", "Ljava/lang/String;", ACC_PUBLIC | ACC_STATIC | ACC_FINAL,
                      file.addConstant("gen/Bean"));
        int ctor = file.addMethodRef(helper, "<init>", CTOR);
        int setDouble = file.addMethodRef(helper, "set_Property", "(Ljava/lang/String;D)V");
        int getObject = file.addMethodRef(helper, "get_Object", "(Ljava/lang/String;)Ljava/lang/Object;");
        int doubleClass = file.addClassRef("java.lang.Double");
        int name = file.addConstant("Voltage");

        // Pushes this and the three arguments, then calls Helper's constructor through
        // invokespecial.
        file.addMethod("<init>", CTOR, ACC_PUBLIC,
                       code(ALOAD_0, ALOAD_1, ALOAD_2, ALOAD_3, INVOKESPECIAL, hi(ctor), lo(ctor), RETURN), null);
        // The double argument takes locals 1 and 2, so dload_1 loads it whole; ldc_w is used
        // because it takes a two-byte index.
        file.addMethod("setVoltage", "(D)V", ACC_PUBLIC,
                       code(aload_0, ldc_w, hi(name), lo(name), dload_1,
                            invokevirtual, hi(setDouble), lo(setDouble), _return), null);
        // get_Object returns Object, so a checkcast to Double is needed before returning it as the
        // declared Double.
        file.addMethod("getVoltage", "()Ljava/lang/Double;", ACC_PUBLIC,
                       code(ALOAD_0, LDC_W, hi(name), lo(name), INVOKEVIRTUAL, hi(getObject), lo(getObject),
                            CHECKCAST, hi(doubleClass), lo(doubleClass), ARETURN), null);

        Class<?> bean = new Loader().define("gen/Bean", file.writeBuffer());
        Constructor<?> c = bean.getConstructor(String.class, Object.class, Object.class);
        Object instance = c.newInstance("scope", null, null);

        assertEquals("scope", ((Helper) instance).fName);
        assertTrue(instance instanceof MTObject);
        assertEquals("gen/Bean", bean.getField("sICClassName").get(null));
        bean.getMethod("setVoltage", double.class).invoke(instance, 2.5);
        assertEquals(new Double(2.5), bean.getMethod("getVoltage").invoke(instance));
    }

    @Test
    public void constantsPastIndex255AreReachedAndEqualConstantsShareAnEntry() throws Exception {
        ClassFileEditor file = new ClassFileEditor();
        file.setClassDeclaration("gen/Many", "java/lang/Object", null, ACC_PUBLIC | ACC_SUPER);
        // Three hundred distinct strings push the next constant's index past 255, beyond what a
        // one-byte ldc can reach.
        for (int i = 0; i < 300; i++)
            file.addConstant("filler" + i);
        int late = file.addConstant("late");
        assertTrue(late > 255);
        // Adding an equal string again returns the same index, and dotted and slashed class names
        // give one class entry.
        assertEquals(late, file.addConstant("late"));
        assertEquals(file.addClassRef("gen.Many"), file.addClassRef("gen/Many"));

        file.addMethod("late", "()Ljava/lang/String;", ACC_PUBLIC | ACC_STATIC,
                       code(LDC_W, hi(late), lo(late), ARETURN), null);

        Class<?> many = new Loader().define("gen/Many", file.writeBuffer());
        assertEquals("late", many.getMethod("late").invoke(null));
    }

    @Test
    public void staticFieldAndLocalsBeyondTheArgumentsWork() throws Exception {
        ClassFileEditor file = new ClassFileEditor();
        file.setClassDeclaration("gen.Holder", "java/lang/Object", new String[0], ACC_PUBLIC | ACC_SUPER);
        int self = file.addClassRef("gen.Holder");
        // -1 is passed where the bean's field got a constant index; this field's value comes only
        // from set.
        file.addField("sValue", "Ljava/lang/Object;", ACC_PRIVATE | ACC_STATIC, -1);
        int field = file.addFieldRef(self, "sValue", "Ljava/lang/Object;");

        file.addMethod("set", "(Ljava/lang/Object;)V", ACC_PUBLIC | ACC_STATIC,
                       code(aload_0, putstatic, hi(field), lo(field), _return), null);
        // Keeps the value in local 3 of a method that takes no arguments.
        file.addMethod("get", "()Ljava/lang/Object;", ACC_PUBLIC | ACC_STATIC,
                       code(getstatic, hi(field), lo(field), 0x4e /* astore_3 */, aload_3, areturn),
                       new String[] { "java/lang/Exception" });

        Class<?> holder = new Loader().define("gen/Holder", file.writeBuffer());
        holder.getMethod("set", Object.class).invoke(null, "kept");
        assertEquals("kept", holder.getMethod("get").invoke(null));
        // The exceptions array passed to addMethod becomes the method's throws clause.
        assertEquals(Exception.class, holder.getMethod("get").getExceptionTypes()[0]);
    }
}
