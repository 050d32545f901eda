package com.mathworks.mwswing.desk;

/**
 * Any window that wishes to be available as a standalone element
 * of the user interface should implement this interface.  The
 * intent of this interface is to allow windows to be registered
 * in a central registry and to jump to any registered window
 * programatically.
 */
public interface DTWindowActivator {
    /**
     * Activating the window should bring the window to the front of the
     * screen.
     */
    void activate();

    /**
     * A short, unique, title of the window (e.g. for display in the
     * window menu).
     */
    String getShortTitle();

    /**
     * The name of the group this window belongs to.
     */
    String getGroupName();
}
