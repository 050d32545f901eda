package com.mathworks.util.jarloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Vector;

/**
 * A class loader for classes the program gets while it runs: classes made from bytes
 * ({@link #defineClassFromBytes}), classes in a folder, and the bean classes of the jar files
 * that {@link JarLoader} loads. {@link #ourLoader} finds the classes of every jar loaded so far,
 * so that beans saved in a layout can be read back.
 */
public class SimpleClassLoader extends URLClassLoader
{
    static { registerAsParallelCapable(); }

    /** The loader that also looks in every jar loaded by a {@link JarLoader}. */
    public static final SimpleClassLoader ourLoader = createLoader("ourLoader", null);

    /** The loaders of the jars loaded so far. */
    private static final Vector sJarLoaders = new Vector();

    /** Class bytes waiting to be defined, by class name. */
    private final HashMap fClassBytes = new HashMap();

    private SimpleClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }

    /**
     * A new loader.
     *
     * @param name   a name for the loader (not kept)
     * @param folder a folder to load classes from, or null
     */
    public static SimpleClassLoader createLoader(String name, String folder)
    {
        URL[] urls = new URL[0];
        if (folder != null) {
            try {
                urls = new URL[] { new File(folder).toURI().toURL() };
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(folder);
            }
        }
        return new SimpleClassLoader(urls, SimpleClassLoader.class.getClassLoader());
    }

    /**
     * A loader for one jar, whose classes {@link #ourLoader} then finds too. It finds the classes
     * of the other loaded jars through ourLoader, its parent.
     */
    static SimpleClassLoader createJarLoader(File jar) throws MalformedURLException
    {
        SimpleClassLoader loader =
            new SimpleClassLoader(new URL[] { jar.toURI().toURL() }, ourLoader);
        sJarLoaders.addElement(loader);
        return loader;
    }

    /**
     * Gives this loader the bytes of a class file for the class name (with dots); the class is
     * defined when it is first loaded.
     */
    public synchronized void defineClassFromBytes(String name, byte[] bytes)
    {
        fClassBytes.put(name, bytes);
    }

    protected Class findClass(String name) throws ClassNotFoundException
    {
        byte[] bytes;
        synchronized (this) {
            bytes = (byte[]) fClassBytes.remove(name);
        }
        if (bytes != null)
            return defineClass(name, bytes, 0, bytes.length);
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            if (this == ourLoader) {
                Object[] loaders = sJarLoaders.toArray();
                for (int i = 0; i < loaders.length; i++) {
                    try {
                        return ((SimpleClassLoader) loaders[i]).findOwnClass(name);
                    } catch (ClassNotFoundException notThere) {
                        // try the next jar
                    }
                }
            }
            throw e;
        }
    }

    /** A class of this loader's own jar or folder, without asking its parent. */
    private Class findOwnClass(String name) throws ClassNotFoundException
    {
        synchronized (ourLoader.getClassLoadingLock(name)) {
            Class loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }
}
