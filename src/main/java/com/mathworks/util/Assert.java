package com.mathworks.util;

/**
 * Checks of conditions the code relies on. They are made only while Java assertions are
 * enabled for this class ({@code java -ea}); a failed check then throws an
 * {@link AssertionError}.
 */
public final class Assert
{
    private static final boolean sEnabled = Assert.class.desiredAssertionStatus();

    private Assert() { }

    public static boolean isEnabled()
    {
        return sEnabled;
    }

    public static void _assert(boolean condition)
    {
        if (sEnabled && !condition)
            throw new AssertionError("assertion failed");
    }
}
