package com.mathworks.util.jarloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Writes jar files.
 */
public final class JarAccess
{
    private JarAccess() { }

    /**
     * Writes a jar of files to out, which is then closed.
     *
     * @param folder   the folder the file names are relative to
     * @param manifest the name of a manifest file in folder, or null for a plain manifest
     * @param files    the files to put in, by name relative to folder ('/' separated)
     */
    public static void create(OutputStream out, File folder, String manifest, String[] files)
        throws IOException
    {
        Manifest jarManifest;
        JarOutputStream jar = null;
        try {
        if (manifest != null) {
            InputStream in = new FileInputStream(new File(folder, manifest));
            try {
                jarManifest = new Manifest(in);
            } finally {
                in.close();
            }
        } else {
            jarManifest = new Manifest();
        }
        jarManifest.getMainAttributes().putIfAbsent(Attributes.Name.MANIFEST_VERSION, "1.0");
        jar = new JarOutputStream(out, jarManifest);
        } finally {
            if (jar == null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // keep the original exception
                }
            }
        }
        try {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.length; i++) {
                jar.putNextEntry(new JarEntry(files[i]));
                InputStream in = new FileInputStream(new File(folder, files[i]));
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        jar.write(buffer, 0, count);
                } finally {
                    in.close();
                }
                jar.closeEntry();
            }
        } finally {
            jar.close();
        }
    }
}
