/*
 * Stand-in for the host engine's bean adapters (the numeric engine is not part of this project).
 * The engine hands its handle objects to Java as instances of bean classes that it makes at run
 * time, one per handle class, with a getter and a setter for each property and a BeanInfo that
 * names the properties as the engine does. A run or test that plays the host's part makes its
 * objects here and fills their properties.
 */
package com.mathworks.jmi.bean;

import com.mathworks.hg.Figure;
import com.mathworks.hg.Line;
import com.mathworks.hg.Text;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes engine objects as bean adapters. The bean class of handle class "axes" is named
 * axesBeanAdapter (dots become underscores: "graph2d.lineseries" gives
 * graph2d_lineseriesBeanAdapter; a second property set for the same handle class gets a number
 * after the name). Its properties are those given when the first object of the class is made,
 * each typed after its value (a Double as double, an Integer as int, a Boolean as boolean, any
 * other value as its own class, null as Object); they read and write the object's property map,
 * so a set sends PropertyPostSet. Figures, lines and texts are {@link Figure}, {@link Line} and
 * {@link Text} objects, every other handle class a plain {@link UDDObject}.
 */
public final class UDDBeanAdapter implements ClassFileConstants, OpCode {

    /** The one instruction used here that OpCode does not name. */
    private static final byte INVOKESTATIC = (byte) 0xb8;

    private static final Loader sLoader = new Loader();
    /** Bean class name by handle class and property signature. */
    private static final Map sClassNames = new HashMap();
    /** Property names and types by bean class. */
    private static final Map sProperties = new HashMap();
    private static final Map sCounts = new HashMap();

    private UDDBeanAdapter() {
    }

    /**
     * An engine object of the handle class, with the given property name/value pairs set.
     */
    public static synchronized UDDObject create(String handleClass, Object[] nameValuePairs) {
        String[] names = new String[nameValuePairs.length / 2];
        Class[] types = new Class[names.length];
        StringBuffer signature = new StringBuffer(handleClass);
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) nameValuePairs[2 * i];
            types[i] = typeOf(nameValuePairs[2 * i + 1]);
            signature.append(' ').append(names[i]).append(':').append(types[i].getName());
        }
        String className = (String) sClassNames.get(signature.toString());
        Class beanClass;
        try {
            if (className == null) {
                String base = handleClass.replace('.', '_') + "BeanAdapter";
                Integer count = (Integer) sCounts.get(base);
                className = count == null ? base : base + count;
                sCounts.put(base, new Integer(count == null ? 1 : count.intValue() + 1));
                beanClass = define(className, baseClass(handleClass), names, types);
                sClassNames.put(signature.toString(), className);
            } else {
                beanClass = sLoader.loadClass(className);
            }
            UDDObject object = (UDDObject) beanClass.newInstance();
            for (int i = 0; i < names.length; i++)
                object.setPropertyValue(names[i], nameValuePairs[2 * i + 1]);
            return object;
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + handleClass + " object: " + e);
        }
    }

    private static Class typeOf(Object value) {
        if (value instanceof Double)
            return double.class;
        if (value instanceof Integer)
            return int.class;
        if (value instanceof Boolean)
            return boolean.class;
        return value == null ? Object.class : value.getClass();
    }

    private static Class baseClass(String handleClass) {
        if (handleClass.equals("figure"))
            return Figure.class;
        if (handleClass.equals("line"))
            return Line.class;
        if (handleClass.equals("text"))
            return Text.class;
        return UDDObject.class;
    }

    private static Class define(String className, Class base, String[] names, Class[] types)
            throws ClassNotFoundException {
        ClassFileEditor bean = new ClassFileEditor();
        bean.setClassDeclaration(className, base.getName(), null, ACC_PUBLIC | ACC_SUPER);
        int baseIndex = bean.addClassRef(base.getName());
        int udd = bean.addClassRef(UDDObject.class.getName());
        int get = bean.addMethodRef(udd, "getPropertyValue", "(Ljava/lang/String;)Ljava/lang/Object;");
        int set = bean.addMethodRef(udd, "setPropertyValue", "(Ljava/lang/String;Ljava/lang/Object;)V");
        bean.addMethod("<init>", "()V", ACC_PUBLIC,
                       code(new int[] {ALOAD_0, INVOKESPECIAL, u2(bean.addMethodRef(baseIndex, "<init>", "()V")), RETURN}),
                       null);
        for (int i = 0; i < names.length; i++) {
            int name = bean.addConstant(names[i]);
            String descriptor = descriptor(types[i]);
            int[] unbox, box;
            int load, ret;
            if (types[i].isPrimitive()) {
                String wrapper = types[i] == double.class ? "java/lang/Double"
                    : types[i] == int.class ? "java/lang/Integer" : "java/lang/Boolean";
                int wrapperIndex = bean.addClassRef(wrapper);
                unbox = new int[] {CHECKCAST, u2(wrapperIndex), INVOKEVIRTUAL,
                                   u2(bean.addMethodRef(wrapperIndex, types[i].getName() + "Value", "()" + descriptor))};
                box = new int[] {INVOKESTATIC,
                                 u2(bean.addMethodRef(wrapperIndex, "valueOf", "(" + descriptor + ")L" + wrapper + ";"))};
                load = types[i] == double.class ? DLOAD_1 : ILOAD_1;
                ret = types[i] == double.class ? DRETURN : IRETURN;
            } else {
                unbox = new int[] {CHECKCAST, u2(bean.addClassRef(types[i].isArray()
                    ? descriptor : types[i].getName()))};
                box = new int[0];
                load = ALOAD_1;
                ret = ARETURN;
            }
            bean.addMethod("get" + names[i], "()" + descriptor, ACC_PUBLIC,
                           code(new int[][] {{ALOAD_0, LDC_W, u2(name), INVOKEVIRTUAL, u2(get)}, unbox, {ret}}),
                           null);
            bean.addMethod("set" + names[i], "(" + descriptor + ")V", ACC_PUBLIC,
                           code(new int[][] {{ALOAD_0, LDC_W, u2(name), load}, box, {INVOKEVIRTUAL, u2(set), RETURN}}),
                           null);
        }
        ClassFileEditor info = new ClassFileEditor();
        info.setClassDeclaration(className + "BeanInfo", Info.class.getName(), null, ACC_PUBLIC | ACC_SUPER);
        int infoBase = info.addClassRef(Info.class.getName());
        info.addMethod("<init>", "()V", ACC_PUBLIC,
                       code(new int[] {ALOAD_0, INVOKESPECIAL, u2(info.addMethodRef(infoBase, "<init>", "()V")), RETURN}),
                       null);

        sLoader.add(className, bean.writeBuffer());
        sLoader.add(className + "BeanInfo", info.writeBuffer());
        Class beanClass = sLoader.loadClass(className);
        sProperties.put(beanClass, new Object[] {names, types});
        return beanClass;
    }

    private static String descriptor(Class type) {
        if (type == double.class)
            return "D";
        if (type == int.class)
            return "I";
        if (type == boolean.class)
            return "Z";
        if (type.isArray())
            return type.getName().replace('.', '/');
        return "L" + type.getName().replace('.', '/') + ";";
    }

    /** A two-byte operand, marked so that code() writes it as two bytes. */
    private static int u2(int index) {
        return 0x10000 | index;
    }

    private static byte[] code(int[] ops) {
        return code(new int[][] {ops});
    }

    private static byte[] code(int[][] parts) {
        int length = 0;
        for (int i = 0; i < parts.length; i++)
            for (int j = 0; j < parts[i].length; j++)
                length += parts[i][j] >= 0x10000 ? 2 : 1;
        byte[] code = new byte[length];
        int pc = 0;
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                int op = parts[i][j];
                if (op >= 0x10000) {
                    code[pc++] = (byte) ((op >> 8) & 0xff);
                    code[pc++] = (byte) (op & 0xff);
                } else {
                    code[pc++] = (byte) op;
                }
            }
        }
        return code;
    }

    /**
     * The BeanInfo of a bean adapter class: its properties under the engine's names, each with its
     * getter and setter. The BeanInfo class of bean class X is named XBeanInfo.
     */
    public static class Info extends SimpleBeanInfo {
        private final Class fBeanClass;

        public Info() {
            String name = getClass().getName();
            try {
                fBeanClass = Class.forName(name.substring(0, name.length() - "BeanInfo".length()),
                                           false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e.toString());
            }
        }

        public BeanDescriptor getBeanDescriptor() {
            return new BeanDescriptor(fBeanClass);
        }

        public PropertyDescriptor[] getPropertyDescriptors() {
            Object[] properties = (Object[]) sProperties.get(fBeanClass);
            String[] names = (String[]) properties[0];
            Class[] types = (Class[]) properties[1];
            PropertyDescriptor[] descriptors = new PropertyDescriptor[names.length];
            try {
                for (int i = 0; i < names.length; i++)
                    descriptors[i] = new PropertyDescriptor(names[i],
                        fBeanClass.getMethod("get" + names[i], new Class[0]),
                        fBeanClass.getMethod("set" + names[i], new Class[] {types[i]}));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e.toString());
            } catch (IntrospectionException e) {
                throw new IllegalStateException(e.toString());
            }
            return descriptors;
        }
    }

    /** Defines the bean adapter classes and their BeanInfo classes. */
    private static class Loader extends ClassLoader {
        private final Map fBytes = new HashMap();

        Loader() {
            super(UDDBeanAdapter.class.getClassLoader());
        }

        synchronized void add(String name, byte[] bytes) {
            fBytes.put(name, bytes);
        }

        protected synchronized Class findClass(String name) throws ClassNotFoundException {
            byte[] bytes = (byte[]) fBytes.remove(name);
            if (bytes == null)
                throw new ClassNotFoundException(name);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
