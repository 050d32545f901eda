/*
 * Stand-in for the host engine's class lookup (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

import java.util.Vector;

/**
 * Class loaders the engine searches when it looks a Java class up by name.
 */
public class OpaqueJavaInterface {
    private static final Vector sClassLoaders = new Vector();

    private OpaqueJavaInterface() {
    }

    public static void registerClassLoader(ClassLoader loader) {
        if (!sClassLoaders.contains(loader))
            sClassLoaders.addElement(loader);
    }
}
