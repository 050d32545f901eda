package com.mathworks.util;

/**
 * A desktop client: a tool that the desktop shows docked in its frame or in a window of its own.
 * The tool's frame proxy hands showing and closing on to it.
 */
public interface DTClientLink
{
    /** Shows the tool where the desktop keeps it, bringing it forward when activate is set. */
    void restore(boolean activate);

    /** Takes the tool out of the desktop. */
    void destroyAndRemove();
}
