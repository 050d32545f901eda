package com.mathworks.util;

/**
 * A window that knows its native window handle.
 */
public interface HWndProvider
{
    /** The native handle, or 0 while the window has none. */
    int getHWnd();
}
