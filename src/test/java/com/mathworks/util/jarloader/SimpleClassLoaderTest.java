/*
 * Builds a jar of generated empty classes in a temporary folder and loads it with a JarLoader. For
 * each class, two threads then request it at the same moment, one through
 * SimpleClassLoader.ourLoader and one through the jar's own loader. Each pair must finish within
 * its join timeout, and both must return the one Class object, defined by the jar's own loader.
 */
package com.mathworks.util.jarloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CyclicBarrier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mathworks.jmi.bean.ClassFileConstants;
import com.mathworks.jmi.bean.ClassFileEditor;

/**
 * SimpleClassLoader: the classes of a jar loaded by a JarLoader are found both through the jar's
 * own loader and through the shared ourLoader, the way layouts and the layout editor reach them.
 */
public class SimpleClassLoaderTest
{
    /**
     * Each class is one trial, so a higher count gives a timing-dependent hang more tries to
     * appear, at the cost of run time.
     */
    private static final int CLASSES = 200;

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    /** A jar of CLASSES empty classes, gen.C0, gen.C1, ... */
    private File writeJar() throws Exception
    {
        File jar = fFolder.newFile("beans.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        for (int i = 0; i < CLASSES; i++) {
            ClassFileEditor file = new ClassFileEditor();
            // Class names here use '/', and each jar entry path matches its class name, so gen.C0
            // is found under gen/C0.class.
            file.setClassDeclaration("gen/C" + i, "java/lang/Object", null,
                                     ClassFileConstants.ACC_PUBLIC | ClassFileConstants.ACC_SUPER);
            out.putNextEntry(new JarEntry("gen/C" + i + ".class"));
            out.write(file.writeBuffer());
        }
        out.close();
        return jar;
    }

    /** Each class is asked for through ourLoader and through the jar's loader at the same moment. */
    @Test
    public void aJarClassLoadsThroughTheSharedLoaderAndTheJarsOwnLoaderAtOnce() throws Exception
    {
        JarLoader jarLoader = new JarLoader(writeJar().getPath());
        jarLoader.loadJar();
        final ClassLoader own = jarLoader.getLoader();
        final ClassLoader[] loaders = { SimpleClassLoader.ourLoader, own };
        for (int i = 0; i < CLASSES; i++) {
            final String name = "gen.C" + i;
            // The barrier releases both threads only once both have reached it, so the two
            // loadClass calls overlap as closely as possible.
            final CyclicBarrier start = new CyclicBarrier(2);
            final Class[] found = new Class[2];
            Thread[] threads = new Thread[2];
            for (int t = 0; t < 2; t++) {
                final int which = t;
                threads[t] = new Thread() {
                    public void run()
                    {
                        try {
                            start.await();
                            found[which] = loaders[which].loadClass(name);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // Daemon, so a thread stuck in a hang does not keep the JVM alive after the
                // assertion fails.
                threads[t].setDaemon(true);
                threads[t].start();
            }
            // Each join is bounded at ten seconds; a thread still alive afterwards counts as a
            // hang.
            threads[0].join(10000);
            threads[1].join(10000);
            assertFalse(name + " never loaded: the two loads wait on each other",
                        threads[0].isAlive() || threads[1].isAlive());
            // found[0] came through ourLoader, yet its defining loader must be the jar's own
            // loader.
            assertSame(own, found[0].getClassLoader());
            assertSame(found[0], found[1]);
        }
    }
}
