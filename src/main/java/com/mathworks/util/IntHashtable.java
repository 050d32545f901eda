package com.mathworks.util;

import java.util.HashMap;

/**
 * A table of objects under int keys.
 */
public class IntHashtable
{
    private final HashMap fTable;

    /** @param initialCapacity the number of entries expected */
    public IntHashtable(int initialCapacity)
    {
        fTable = new HashMap(Math.max(initialCapacity * 4 / 3 + 1, 16));
    }

    /** Stores value under key; returns the value that was there, or null. */
    public synchronized Object put(int key, Object value)
    {
        return fTable.put(Integer.valueOf(key), value);
    }

    public synchronized Object get(int key)
    {
        return fTable.get(Integer.valueOf(key));
    }

    public synchronized Object remove(int key)
    {
        return fTable.remove(Integer.valueOf(key));
    }

    public synchronized void clear()
    {
        fTable.clear();
    }
}
