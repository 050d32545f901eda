package com.mathworks.page.propertyexplorer;

import java.util.Vector;

/**
 * Two parallel vectors: index i in each holds one value-string pair, so both must always change
 * together. Duplicates are not rejected, and lookups return the first match.
 */
public class ValueStringVector
{
    // contains the values, parallel to stringVector
    private Vector valueVector = new Vector();
    // contains the String used to describe each value
    private Vector stringVector = new Vector();

    /**
     * Install String s in parallel with Object o in two vectors
     */
    public void putValueString(String s, Object o)
    {
        stringVector.add(s);
        valueVector.add(o);
    }

    /**
     * Search through vector of objects and return matching String
     */
    public String valueToString(Object o)
    {
        // indexOf compares with equals() and accepts null.
        int index = valueVector.indexOf(o);
        String string = null;
        if (index != -1)
            string = (String) stringVector.get(index);
        return string;
    }

    /**
     * Search through vector of Strings and return matching object
     */
    public Object stringToValue(String s)
    {
        int index = stringVector.indexOf(s);
        Object value = null;
        if (index != -1)
            value = valueVector.get(index);
        return value;
    }

    /**
     * remove object from the vectors
     * @return true if o is found in the String vector or the Object vector
     */
    public boolean remove(Object o)
    {
        // Strings are searched first, then values. After putValueString("a", 1), both remove("a")
        // and remove(1) drop that one pair from both vectors.
        int index = stringVector.indexOf(o);
        boolean success = false;
        if (index == -1)
            index = valueVector.indexOf(o);
        if (index != -1)
        {
            success = true;
            stringVector.remove(index);
            valueVector.remove(index);
        }
        return success;
    }
}
