package com.mathworks.util;

/**
 * Reports exceptions that the code recovers from, on standard error.
 */
public final class Log
{
    private Log() { }

    public static void logException(Throwable e)
    {
        e.printStackTrace();
    }
}
