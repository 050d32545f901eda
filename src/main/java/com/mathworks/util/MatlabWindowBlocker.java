package com.mathworks.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the engine's own native windows (figures drawn by the host) from taking input while a
 * modal dialog shows, and frees them when it hides. Java's modality already blocks the Java
 * windows; the host's native windows have no stand-in in this program, so there is nothing
 * further to block and showing and hiding change nothing.
 */
public class MatlabWindowBlocker extends ComponentAdapter
{
    /** The dialog was shown: block the host's windows (there are none here). */
    public void componentShown(ComponentEvent event)
    {
    }

    /** The dialog was hidden: free the host's windows (there are none here). */
    public void componentHidden(ComponentEvent event)
    {
    }
}
