package com.mathworks.util;

/**
 * Marks a desktop client: a tool that the desktop shows docked in its frame or in a window of
 * its own.
 */
public interface DTClientLink
{
}
