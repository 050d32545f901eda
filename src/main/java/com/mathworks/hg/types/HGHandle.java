package com.mathworks.hg.types;

/**
 * A graphics object handle as the engine numbers it. Two handles are equal when they hold the same
 * number, so handles made separately from the same double compare equal.
 */
public class HGHandle
{
    private double fHandle;

    /**
     * @param inHandle the engine's number for the object
     */
    public HGHandle( double inHandle )
    {
        fHandle = inHandle;
    }

    /**
     * @return the engine's number for the object
     */
    public double getHandle()
    {
        return fHandle;
    }

    /**
     * The numbers of the handles, in the same order.
     */
    public static double[] getHandlesAsDouble( HGHandle[] inHandles )
    {
        double[] values = new double[inHandles.length];
        for (int i = 0; i < inHandles.length; i++)
            values[i] = inHandles[i].getHandle();
        return values;
    }

    /**
     * One handle for each number, in the same order.
     */
    public static HGHandle[] getDoubleAsHandles( double[] inValues )
    {
        HGHandle[] handles = new HGHandle[inValues.length];
        for (int i = 0; i < inValues.length; i++)
            handles[i] = new HGHandle( inValues[i] );
        return handles;
    }

    public boolean equals( Object inOther )
    {
        return (inOther instanceof HGHandle)
            && Double.doubleToLongBits( ((HGHandle) inOther).fHandle ) == Double.doubleToLongBits( fHandle );
    }

    public int hashCode()
    {
        return Double.valueOf( fHandle ).hashCode();
    }
}
