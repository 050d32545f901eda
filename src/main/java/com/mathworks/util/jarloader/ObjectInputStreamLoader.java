package com.mathworks.util.jarloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads serialized objects whose classes a given class loader finds (such as beans from a jar).
 */
public class ObjectInputStreamLoader extends ObjectInputStream
{
    private final ClassLoader fLoader;

    public ObjectInputStreamLoader(InputStream in, ClassLoader loader) throws IOException
    {
        super(in);
        fLoader = loader;
    }

    protected Class resolveClass(ObjectStreamClass description)
        throws IOException, ClassNotFoundException
    {
        try {
            return Class.forName(description.getName(), false, fLoader);
        } catch (ClassNotFoundException e) {
            return super.resolveClass(description);
        }
    }
}
