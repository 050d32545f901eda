/*
 * Stand-in for the host engine's current-folder and search-path interface (the numeric engine is
 * not part of this project). The current folder is a real folder; the search path is a list of
 * real folders.
 */
package com.mathworks.jmi;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The engine's current folder and search path. The current folder starts at system property
 * engine.cwd, else the work folder of the engine root; the path starts as the default path, every
 * folder under the engine root's toolbox folder. Listeners hear "CWD_CHANGE" and "PATH_CHANGE" on
 * the event thread; completion observers are called on the engine thread.
 */
public class MatlabPath {
    private static final Vector sListeners = new Vector();
    private static String sCwd;
    private static String[] sPath;

    private MatlabPath() {
    }

    public static synchronized String getCWD() {
        if (sCwd == null) {
            File cwd = new File(System.getProperty("engine.cwd", Matlab.matlabRoot() + File.separator + "work"));
            cwd.mkdirs();
            sCwd = canonical(cwd);
        }
        return sCwd;
    }

    public static void setCWD(String folder) {
        setCWD(folder, null);
    }

    /**
     * Changes to the folder, given whole or relative to the current one. If it is no folder the
     * observer gets an error status and the message.
     */
    public static void setCWD(String folder, CompletionObserver observer) {
        Matlab.log("cd " + folder);
        File dir = new File(folder);
        if (!dir.isAbsolute())
            dir = new File(getCWD(), folder);
        if (dir.isDirectory()) {
            synchronized (MatlabPath.class) {
                sCwd = canonical(dir);
            }
            fire("CWD_CHANGE");
            complete(observer, Matlab.STATUS_OK, null);
        } else {
            complete(observer, Matlab.STATUS_ERROR,
                     "Cannot change the current folder to " + folder + ": there is no such folder.");
        }
    }

    public static void addActionListener(ActionListener listener) {
        sListeners.addElement(listener);
    }

    public static void removeActionListener(ActionListener listener) {
        sListeners.removeElement(listener);
    }

    public static synchronized String[] getPath() {
        if (sPath == null)
            sPath = defaultPath();
        return sPath.clone();
    }

    public static void setPath(String[] path, CompletionObserver observer) {
        Matlab.log("path set " + Arrays.toString(path));
        List entries = new ArrayList();
        addAll(entries, path);
        change(entries, observer);
    }

    /** A folder may stand on the path if it exists and is no private or class folder. */
    public static boolean isValidPathEntry(String folder) {
        File dir = new File(folder);
        String name = dir.getName();
        return dir.isDirectory() && !name.equals("private") && !name.startsWith("@");
    }

    public static void prepend(String[] folders, CompletionObserver observer) {
        Matlab.log("path prepend " + Arrays.toString(folders));
        List entries = current();
        entries.removeAll(Arrays.asList(folders));
        entries.addAll(0, Arrays.asList(folders));
        change(entries, observer);
    }

    /** Puts each folder and every folder below it at the front of the path. */
    public static void prependRecursively(String[] folders, CompletionObserver observer) {
        Matlab.log("path prependRecursively " + Arrays.toString(folders));
        List added = new ArrayList();
        for (int i = 0; i < folders.length; i++)
            addTree(added, new File(folders[i]));
        List entries = current();
        entries.removeAll(added);
        entries.addAll(0, added);
        change(entries, observer);
    }

    public static void append(String[] folders, CompletionObserver observer) {
        Matlab.log("path append " + Arrays.toString(folders));
        List entries = current();
        entries.removeAll(Arrays.asList(folders));
        entries.addAll(Arrays.asList(folders));
        change(entries, observer);
    }

    public static void remove(String[] folders, CompletionObserver observer) {
        Matlab.log("path remove " + Arrays.toString(folders));
        List entries = current();
        entries.removeAll(Arrays.asList(folders));
        change(entries, observer);
    }

    public static void restoreDefaultPath(CompletionObserver observer) {
        Matlab.log("path restoreDefault");
        List entries = new ArrayList();
        addAll(entries, defaultPath());
        change(entries, observer);
    }

    // ---------------------------------------------------------------- inside the stand-in

    private static String[] defaultPath() {
        List entries = new ArrayList();
        File toolbox = new File(Matlab.matlabRoot(), "toolbox");
        if (toolbox.isDirectory())
            addTree(entries, toolbox);
        entries.remove(toolbox.getPath());
        return (String[]) entries.toArray(new String[entries.size()]);
    }

    private static void addTree(List entries, File dir) {
        if (!isValidPathEntry(dir.getPath()))
            return;
        entries.add(dir.getPath());
        File[] children = dir.listFiles();
        if (children == null)
            return;
        Arrays.sort(children);
        for (int i = 0; i < children.length; i++)
            addTree(entries, children[i]);
    }

    private static void addAll(List entries, String[] folders) {
        for (int i = 0; i < folders.length; i++)
            if (!entries.contains(folders[i]))
                entries.add(folders[i]);
    }

    private static List current() {
        return new ArrayList(Arrays.asList(getPath()));
    }

    private static void change(List entries, CompletionObserver observer) {
        synchronized (MatlabPath.class) {
            sPath = (String[]) entries.toArray(new String[entries.size()]);
        }
        fire("PATH_CHANGE");
        complete(observer, Matlab.STATUS_OK, null);
    }

    private static String canonical(File dir) {
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return dir.getAbsolutePath();
        }
    }

    private static void fire(String command) {
        final ActionEvent event = new ActionEvent(MatlabPath.class, ActionEvent.ACTION_PERFORMED, command);
        final Object[] listeners = sListeners.toArray();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.length; i++)
                    ((ActionListener) listeners[i]).actionPerformed(event);
            }
        });
    }

    private static void complete(final CompletionObserver observer, final int status, final Object result) {
        if (observer != null) {
            Matlab.whenMatlabReady(new Runnable() {
                public void run() {
                    observer.completed(status, result);
                }
            });
        }
    }
}
