package com.mathworks.util;

/**
 * A growable array of chars with insertion and deletion. When it must grow it adds the capacity
 * increment, or doubles when the increment is 0; it never grows by less than the growth factor.
 */
public class CharBuffer
{
    private char[] fData;
    private int fLength;
    private int fCapacityIncrement;
    private int fGrowthFactor = 16;

    public CharBuffer()
    {
        fData = new char[16];
    }

    /** A buffer holding the characters of text. */
    public CharBuffer(String text)
    {
        fData = new char[Math.max(text.length(), 16)];
        text.getChars(0, text.length(), fData, 0);
        fLength = text.length();
    }

    public int length()
    {
        return fLength;
    }

    public char getAt(int index)
    {
        if (index < 0 || index >= fLength)
            throw new ArrayIndexOutOfBoundsException(index);
        return fData[index];
    }

    /** The array holding the characters; only the first {@link #length()} are valid. */
    public char[] getRawBuf()
    {
        return fData;
    }

    public void insert(int index, char c)
    {
        insert(index, new char[] { c }, 0, 1);
    }

    /** Inserts count chars of chars, from offset on, before position index. */
    public void insert(int index, char[] chars, int offset, int count)
    {
        if (index < 0 || index > fLength)
            throw new ArrayIndexOutOfBoundsException(index);
        ensureCapacity(fLength + count);
        System.arraycopy(fData, index, fData, index + count, fLength - index);
        System.arraycopy(chars, offset, fData, index, count);
        fLength += count;
    }

    /** Deletes the chars from start up to, not including, end. */
    public void delete(int start, int end)
    {
        if (start < 0 || end > fLength || start > end)
            throw new ArrayIndexOutOfBoundsException(start);
        System.arraycopy(fData, end, fData, start, fLength - end);
        fLength -= end - start;
    }

    /** Sets the least number of chars added each time the buffer grows. */
    public void setGrowthFactor(int chars)
    {
        fGrowthFactor = chars;
    }

    /** Sets the number of chars added each time the buffer grows; 0 doubles it. */
    public void setCapacityIncrement(int chars)
    {
        fCapacityIncrement = chars;
    }

    /** Shrinks the capacity to capacity chars, but not below the length. */
    public void reduceCapacity(int capacity)
    {
        capacity = Math.max(capacity, fLength);
        if (capacity < fData.length) {
            char[] data = new char[capacity];
            System.arraycopy(fData, 0, data, 0, fLength);
            fData = data;
        }
    }

    public String toString()
    {
        return new String(fData, 0, fLength);
    }

    private void ensureCapacity(int needed)
    {
        if (needed <= fData.length)
            return;
        int grow = fCapacityIncrement > 0 ? fCapacityIncrement : fData.length;
        char[] data = new char[Math.max(needed, fData.length + Math.max(grow, fGrowthFactor))];
        System.arraycopy(fData, 0, data, 0, fLength);
        fData = data;
    }
}
