package com.mathworks.util;

import com.mathworks.jmi.MatlabPath;

/**
 * Helpers for windows and dialogs made while the engine runs.
 */
public final class FactoryUtils
{
    private FactoryUtils() { }

    /** The folder file and folder choosers start in: the engine's current folder. */
    public static String getDirectorySeed()
    {
        String folder = MatlabPath.getCWD();
        return folder != null ? folder : System.getProperty("user.dir");
    }

    /**
     * Lets the engine handle the requests waiting for it while a thread waits for the event
     * thread. The engine here keeps no queue of its own on the waiting thread, so there is never
     * anything to handle.
     *
     * @return true if the waiting must stop because a request came in; always false here
     */
    public static boolean processPendingEvents()
    {
        return false;
    }
}
