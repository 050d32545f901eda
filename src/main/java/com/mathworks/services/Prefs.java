package com.mathworks.services;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The desktop's persistent preferences: typed values under string keys, kept in the file
 * {@link #PREFS_FILE} in the preferences folder and written back on every change.
 * <p>
 * The preferences folder is {@code <user.home>/.numeric-desktop/R1}; the system property
 * {@link #PREFS_DIR_PROPERTY} points it elsewhere. Its last name is the release ("R" and a
 * number); the folder of the previous release is the sibling with the number one lower. When the
 * property points at another folder, the preferences are read from there on their next use.
 * <p>
 * Each value is stored as one line, a letter telling its type followed by its text:
 * {@code B} boolean, {@code I} integer, {@code D} double, {@code S} string,
 * {@code F} font ("name,style,size"), {@code R} rectangle ("x,y,width,height"), {@code C}
 * colour (RGB, see {@link PrefsAWT}). A value read as another type than it was stored gives
 * the caller's default.
 * <p>
 * A {@link PrefListener} added under a prefix hears about every change of a value whose key
 * starts with that prefix, on the thread that set it.
 */
public final class Prefs
{
    /** System property naming the preferences folder. */
    public static final String PREFS_DIR_PROPERTY = "desktop.prefsdir";

    /** Name of the preferences file inside the preferences folder. */
    public static final String PREFS_FILE = "desktop.prf";

    private static final String sDefaultDir = System.getProperty("user.home") + File.separator
        + ".numeric-desktop" + File.separator + "R1";

    /** The values, each as its type letter and text; read from sLoadedDir. */
    private static Properties sValues = new Properties();

    /** The folder sValues was read from, or null before the first use. */
    private static String sLoadedDir;

    /** Registrations: pairs of listener and key prefix. */
    private static final Vector sListeners = new Vector();

    private Prefs() { }

    /**
     * The preferences folder, created if missing. It holds the preferences file and the other
     * files the tools keep between sessions (history, layouts, ...).
     */
    public static String getPropertyDirectory()
    {
        String dir = System.getProperty(PREFS_DIR_PROPERTY);
        if (dir == null || dir.length() == 0)
            dir = sDefaultDir;
        File folder = new File(dir);
        if (!folder.isDirectory())
            folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The preferences folder of the previous release, read when the current folder lacks a file.
     * When the current folder's name is not "R" and a number above 0, this is the current
     * folder itself.
     */
    public static String getPreviousPropertyDirectory()
    {
        File current = new File(getPropertyDirectory());
        String name = current.getName();
        if (name.length() > 1 && name.charAt(0) == 'R') {
            try {
                int release = Integer.parseInt(name.substring(1));
                if (release > 0)
                    return new File(current.getParentFile(), "R" + (release - 1)).getPath();
            } catch (NumberFormatException e) {
                // not a release folder
            }
        }
        return current.getPath();
    }

    public static boolean exists(String key)
    {
        return getStored(key) != null;
    }

    // ---- typed access -------------------------------------------------------------------

    public static boolean getBooleanPref(String key) { return getBooleanPref(key, false); }

    public static boolean getBooleanPref(String key, boolean defaultValue)
    {
        String text = getTyped(key, 'B');
        return text == null ? defaultValue : text.equals("true");
    }

    public static void setBooleanPref(String key, boolean value)
    {
        setTyped(key, 'B', String.valueOf(value));
    }

    public static int getIntegerPref(String key) { return getIntegerPref(key, 0); }

    public static int getIntegerPref(String key, int defaultValue)
    {
        String text = getTyped(key, 'I');
        try {
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setIntegerPref(String key, int value)
    {
        setTyped(key, 'I', String.valueOf(value));
    }

    public static double getDoublePref(String key, double defaultValue)
    {
        String text = getTyped(key, 'D');
        try {
            return text == null ? defaultValue : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setDoublePref(String key, double value)
    {
        setTyped(key, 'D', String.valueOf(value));
    }

    public static String getStringPref(String key) { return getStringPref(key, null); }

    public static String getStringPref(String key, String defaultValue)
    {
        String text = getTyped(key, 'S');
        return text == null ? defaultValue : text;
    }

    public static void setStringPref(String key, String value)
    {
        setTyped(key, 'S', value);
    }

    public static Font getFontPref(String key) { return getFontPref(key, null); }

    public static Font getFontPref(String key, Font defaultValue)
    {
        int[] numbers = new int[2];
        String text = getTyped(key, 'F');
        if (text == null)
            return defaultValue;
        int comma = text.lastIndexOf(',', text.lastIndexOf(',') - 1);
        if (comma < 0 || !parseInts(text.substring(comma + 1), numbers))
            return defaultValue;
        return new Font(text.substring(0, comma), numbers[0], numbers[1]);
    }

    public static void setFontPref(String key, Font value)
    {
        setTyped(key, 'F', value == null ? null : value.getName() + "," + value.getStyle() + "," + value.getSize());
    }

    public static Rectangle getRectanglePref(String key) { return getRectanglePref(key, null); }

    public static Rectangle getRectanglePref(String key, Rectangle defaultValue)
    {
        int[] numbers = new int[4];
        String text = getTyped(key, 'R');
        if (text == null || !parseInts(text, numbers))
            return defaultValue;
        return new Rectangle(numbers[0], numbers[1], numbers[2], numbers[3]);
    }

    public static void setRectanglePref(String key, Rectangle value)
    {
        setTyped(key, 'R', value.x + "," + value.y + "," + value.width + "," + value.height);
    }

    // ---- listeners ------------------------------------------------------------------------

    /** Adds a listener for the values whose keys start with keyPrefix. */
    public static void addListener(PrefListener listener, String keyPrefix)
    {
        sListeners.addElement(new Object[] { listener, keyPrefix });
    }

    /** Removes the listener's registration under keyPrefix. */
    public static void removeListener(PrefListener listener, String keyPrefix)
    {
        synchronized (sListeners) {
            for (int i = sListeners.size() - 1; i >= 0; i--) {
                Object[] entry = (Object[]) sListeners.elementAt(i);
                if (entry[0] == listener && entry[1].equals(keyPrefix))
                    sListeners.removeElementAt(i);
            }
        }
    }

    /** Removes all of the listener's registrations. */
    public static void removeListener(PrefListener listener)
    {
        synchronized (sListeners) {
            for (int i = sListeners.size() - 1; i >= 0; i--) {
                if (((Object[]) sListeners.elementAt(i))[0] == listener)
                    sListeners.removeElementAt(i);
            }
        }
    }

    // ---- storage --------------------------------------------------------------------------

    /** The text of a value stored with the given type letter, or null. */
    static String getTyped(String key, char type)
    {
        String stored = getStored(key);
        if (stored == null || stored.length() == 0 || stored.charAt(0) != type)
            return null;
        return stored.substring(1);
    }

    /**
     * Stores a value (a null text removes it), writes the file and tells the listeners if the
     * value changed.
     */
    static void setTyped(String key, char type, String text)
    {
        String stored = text == null ? null : type + text;
        synchronized (Prefs.class) {
            load();
            String old = sValues.getProperty(key);
            if (stored == null ? old == null : stored.equals(old))
                return;
            if (stored == null)
                sValues.remove(key);
            else
                sValues.setProperty(key, stored);
            save();
        }
        firePrefChanged(key);
    }

    private static synchronized String getStored(String key)
    {
        load();
        return sValues.getProperty(key);
    }

    /** Reads the file when the preferences folder is not the one last read. */
    private static void load()
    {
        String dir = getPropertyDirectory();
        if (dir.equals(sLoadedDir))
            return;
        sLoadedDir = dir;
        sValues = new Properties();
        File file = new File(dir, PREFS_FILE);
        if (!file.isFile())
            return;
        try {
            InputStream in = new FileInputStream(file);
            try {
                sValues.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            sLoadedDir = null;
            System.err.println("Preferences could not be read from " + file + ": " + e);
        }
    }

    private static void save()
    {
        if (sLoadedDir == null)
            return;
        File file = new File(sLoadedDir, PREFS_FILE);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                sValues.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Preferences could not be written to " + file + ": " + e);
        }
    }

    private static void firePrefChanged(String key)
    {
        Object[] entries;
        synchronized (sListeners) {
            entries = sListeners.toArray();
        }
        for (int i = 0; i < entries.length; i++) {
            Object[] entry = (Object[]) entries[i];
            if (key.startsWith((String) entry[1]))
                ((PrefListener) entry[0]).prefChanged(new PrefEvent(null, key, PrefEvent.CHANGED));
        }
    }

    /** Parses comma-separated integers into numbers; false unless there are exactly that many. */
    private static boolean parseInts(String text, int[] numbers)
    {
        String[] parts = text.split(",");
        if (parts.length != numbers.length)
            return false;
        try {
            for (int i = 0; i < parts.length; i++)
                numbers[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
