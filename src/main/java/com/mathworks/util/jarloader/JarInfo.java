package com.mathworks.util.jarloader;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;

/**
 * The beans a jar file holds: their class names, descriptions and new instances, loaded through
 * the jar's class loader.
 */
public class JarInfo
{
    private final ClassLoader fLoader;
    private final String[] fBeanNames;

    JarInfo(ClassLoader loader, String[] beanNames)
    {
        fLoader = loader;
        fBeanNames = beanNames;
    }

    /** The number of beans. */
    public int getCount()
    {
        return fBeanNames.length;
    }

    /** The class name of bean index. */
    public String getName(int index)
    {
        return fBeanNames[index];
    }

    /** The description of bean index. */
    public BeanInfo getBeanInfo(int index) throws ClassNotFoundException, IntrospectionException
    {
        return Introspector.getBeanInfo(fLoader.loadClass(fBeanNames[index]));
    }

    /** A new instance of the named bean. */
    public Object getInstance(String className) throws IOException, ClassNotFoundException
    {
        return Beans.instantiate(fLoader, className);
    }
}
