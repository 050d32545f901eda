/*
 * Appends ints to an array that starts with 16 slots and doubles when full, so 16 becomes 32, then
 * 64; reads are checked against the filled length, not the capacity.
 */
package com.mathworks.util;

/**
 * A growable array of ints.
 */
public class IntBuffer
{
    private int[] fData = new int[16];
    private int fLength;

    public int length()
    {
        return fLength;
    }

    public int getAt(int index)
    {
        if (index < 0 || index >= fLength)
            throw new ArrayIndexOutOfBoundsException(index);
        return fData[index];
    }

    public void append(int value)
    {
        if (fLength == fData.length) {
            int[] data = new int[fData.length * 2];
            System.arraycopy(fData, 0, data, 0, fLength);
            fData = data;
        }
        fData[fLength++] = value;
    }
}
