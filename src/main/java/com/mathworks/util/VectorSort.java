package com.mathworks.util;

import java.util.Vector;

/**
 * Sorts a Vector in place in the order a subclass's {@link #compare} gives. Equal elements keep
 * their order.
 */
public abstract class VectorSort
{
    /** Negative, zero or positive as o1 comes before, with or after o2. */
    protected abstract int compare(Object o1, Object o2);

    public void sort(Vector vector)
    {
        Object[] elements = vector.toArray();
        java.util.Arrays.sort(elements, new java.util.Comparator() {
            public int compare(Object o1, Object o2)
            {
                return VectorSort.this.compare(o1, o2);
            }
        });
        for (int i = 0; i < elements.length; i++)
            vector.setElementAt(elements[i], i);
    }
}
