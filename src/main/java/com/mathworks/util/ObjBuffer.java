package com.mathworks.util;

/**
 * A growable array of objects with insertion and deletion of runs.
 */
public class ObjBuffer
{
    private Object[] fData = new Object[16];
    private int fLength;

    public int length()
    {
        return fLength;
    }

    public Object getAt(int index)
    {
        if (index < 0 || index >= fLength)
            throw new ArrayIndexOutOfBoundsException(index);
        return fData[index];
    }

    /** Inserts the objects before position index (0 to length()). */
    public void insert(int index, Object[] objects)
    {
        if (index < 0 || index > fLength)
            throw new ArrayIndexOutOfBoundsException(index);
        if (fLength + objects.length > fData.length) {
            Object[] data = new Object[Math.max(fData.length * 2, fLength + objects.length)];
            System.arraycopy(fData, 0, data, 0, fLength);
            fData = data;
        }
        System.arraycopy(fData, index, fData, index + objects.length, fLength - index);
        System.arraycopy(objects, 0, fData, index, objects.length);
        fLength += objects.length;
    }

    /** Deletes the objects from start up to, not including, end. */
    public void delete(int start, int end)
    {
        if (start < 0 || end > fLength || start > end)
            throw new ArrayIndexOutOfBoundsException(start);
        System.arraycopy(fData, end, fData, start, fLength - end);
        for (int i = fLength - (end - start); i < fLength; i++)
            fData[i] = null;
        fLength -= end - start;
    }
}
