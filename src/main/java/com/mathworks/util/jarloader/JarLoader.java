package com.mathworks.util.jarloader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Loads a jar file of beans. The beans are the entries its manifest marks with
 * "Java-Bean: True"; a jar whose manifest marks none offers each top-level class it holds.
 * The jar's classes are also found through {@link SimpleClassLoader#ourLoader}.
 */
public class JarLoader
{
    private final String fJarName;
    private SimpleClassLoader fLoader;

    public JarLoader(String jarName)
    {
        fJarName = jarName;
    }

    /** Reads the jar; returns its beans, or null when it cannot be read. */
    public JarInfo loadJar()
    {
        File file = new File(fJarName);
        Vector beans = new Vector();
        Vector classes = new Vector();
        try {
            JarFile jar = new JarFile(file);
            try {
                Manifest manifest = jar.getManifest();
                if (manifest != null) {
                    Map entries = manifest.getEntries();
                    for (java.util.Iterator i = entries.keySet().iterator(); i.hasNext();) {
                        String name = (String) i.next();
                        Attributes attributes = (Attributes) entries.get(name);
                        if ("true".equalsIgnoreCase(attributes.getValue("Java-Bean")))
                            beans.addElement(toClassName(name));
                    }
                }
                for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                    String name = ((JarEntry) e.nextElement()).getName();
                    if (name.endsWith(".class") && name.indexOf('$') == -1)
                        classes.addElement(toClassName(name));
                }
            } finally {
                jar.close();
            }
            fLoader = SimpleClassLoader.createJarLoader(file);
        } catch (IOException e) {
            return null;
        }
        Vector names = beans.isEmpty() ? classes : beans;
        String[] beanNames = new String[names.size()];
        names.copyInto(beanNames);
        return new JarInfo(fLoader, beanNames);
    }

    /** The class loader of the jar, once {@link #loadJar()} has read it. */
    public ClassLoader getLoader()
    {
        return fLoader;
    }

    /** "a/b/C.class" (or "a/b/C.ser", a serialized bean) gives "a.b.C". */
    private static String toClassName(String entryName)
    {
        int dot = entryName.lastIndexOf('.');
        if (dot > entryName.lastIndexOf('/'))
            entryName = entryName.substring(0, dot);
        return entryName.replace('/', '.');
    }
}
