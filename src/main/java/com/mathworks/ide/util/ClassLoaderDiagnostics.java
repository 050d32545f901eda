/*
 * Console diagnostics for class loading. One method prints the JVM's java.class.path property. The
 * other tries to load a named class and prints the outcome. Both catch any Throwable and print its
 * stack trace rather than propagate it.
 */
package com.mathworks.ide.util;

public class ClassLoaderDiagnostics {

    public static void getClassPath() {
        try {
            String str = System.getProperty("java.class.path");
            System.out.println(str);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void loadClass(String name) {
        try {
            Class cls;

            // Class.forName loads and also initializes the class, so a failing static initializer
            // shows up as a Throwable that is printed below.
            if ((cls = Class.forName(name)) != null) {
                System.out.println("Class: " + cls.getName() + " loaded successfully.");
            } else {
                System.out.println("Unable to load: " + name);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
