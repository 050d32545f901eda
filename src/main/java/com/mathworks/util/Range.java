package com.mathworks.util;

/**
 * A range of positions in a text, from a start to an end. The start may lie after the end (a
 * selection made backwards); {@link #getMin()} and {@link #getMax()} give them in order.
 */
public class Range implements Cloneable
{
    private int fStart;
    private int fEnd;

    /** An empty range at 0. */
    public Range()
    {
    }

    public Range(int start, int end)
    {
        fStart = start;
        fEnd = end;
    }

    public int getStart() { return fStart; }

    public int getEnd() { return fEnd; }

    public void setStart(int start) { fStart = start; }

    public void setEnd(int end) { fEnd = end; }

    public void setValues(int start, int end)
    {
        fStart = start;
        fEnd = end;
    }

    public int getMin() { return Math.min(fStart, fEnd); }

    public int getMax() { return Math.max(fStart, fEnd); }

    public boolean isEmpty() { return fStart == fEnd; }

    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
