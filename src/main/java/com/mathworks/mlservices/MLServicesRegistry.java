package com.mathworks.mlservices;

/**
 * Finds the classes that serve the facades of this package by name, so that this package does
 * not depend on the widget packages that hold them.
 */
class MLServicesRegistry {

    /**
     * A new instance of the named class.
     */
    static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make " + className + ": " + e);
        }
    }

    /**
     * Calls a public static method of the named class that takes Strings.
     */
    static Object callStatic(String className, String methodName, String[] args) {
        try {
            return call(null, Class.forName(className), methodName, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot find " + className);
        }
    }

    /**
     * Calls a public method of the object that takes Strings.
     */
    static Object call(Object target, String methodName, String[] args) {
        return call(target, target.getClass(), methodName, args);
    }

    private static Object call(Object target, Class cls, String methodName, String[] args) {
        Class[] types = new Class[args.length];
        java.util.Arrays.fill(types, String.class);
        try {
            return cls.getMethod(methodName, types).invoke(target, (Object[]) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new IllegalStateException(cls.getName() + "." + methodName + " failed: " + cause);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot call " + cls.getName() + "." + methodName + ": " + e);
        }
    }
}
