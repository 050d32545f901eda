package com.mathworks.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads images that lie among the classes, by names relative to a class's package.
 */
public class ResLoader
{
    private final Class fClass;

    public ResLoader(Class cls)
    {
        fClass = cls;
    }

    /**
     * The image at name, relative to the class's package ("../" goes up a package), or null when
     * there is none.
     */
    public Image loadImage(String name)
    {
        String path = fClass.getName();
        path = path.substring(0, path.lastIndexOf('.') + 1).replace('.', '/');
        String[] parts = name.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..")) {
                int slash = path.lastIndexOf('/', path.length() - 2);
                path = path.substring(0, slash + 1);
            } else if (!parts[i].equals(".") && parts[i].length() > 0) {
                path += parts[i] + (i < parts.length - 1 ? "/" : "");
            }
        }
        URL url = fClass.getResource("/" + path);
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }
}
